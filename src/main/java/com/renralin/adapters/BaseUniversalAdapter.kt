/*
 * Feeds a RecyclerView from a list of Type items, each carrying an integer type code that selects
 * one layout and one holder class. getItemViewType returns the item's code, and onCreateViewHolder
 * inflates the matching data-binding layout and wraps it in a BrowseItemHolder tagged with the
 * resolved TrendingType. onBindViewHolder then hands the item to whichever per-type holder that
 * tag selects. Per-type holders are built lazily inside BrowseItemHolder and receive the adapter's
 * callback properties, so the owning screen reacts to clicks, paging, video and form events
 * through those lambdas. Attach and detach hooks start or stop media, ads and paging as rows enter
 * and leave the window.
 */
package com.renralin.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import com.renralin.RenraLin
import com.renralin.R
import com.renralin.adapters.items.BaseFlexHolder
import com.renralin.adapters.items.Button144Holder
import com.renralin.adapters.items.CircleIcons161Holder
import com.renralin.adapters.items.ContentHolder
import com.renralin.adapters.items.ContentWithShadowHolder
import com.renralin.adapters.items.DynamicContainer156Holder
import com.renralin.adapters.items.EditText146Holder
import com.renralin.adapters.items.EmptyHolder
import com.renralin.adapters.items.ErrorHolder
import com.renralin.adapters.items.ExceptionHolder
import com.renralin.adapters.items.FlexContainerHolder
import com.renralin.adapters.items.FlexContainerWithShadowHolder
import com.renralin.adapters.items.FlexTab152Holder
import com.renralin.adapters.items.FlexTabs149Holder
import com.renralin.adapters.items.FlexWebView150Holder
import com.renralin.adapters.items.InlineAd166Holder
import com.renralin.adapters.items.JavaHolder
import com.renralin.adapters.items.Loading151Holder
import com.renralin.adapters.items.Media142Holder
import com.renralin.adapters.items.Media142WithShadowHolder
import com.renralin.adapters.items.NoInternetHolder
import com.renralin.adapters.items.PhoneCode165Holder
import com.renralin.adapters.items.PhoneInput164Holder
import com.renralin.adapters.items.Progress158Holder
import com.renralin.adapters.items.RateControl162Holder
import com.renralin.adapters.items.ScrollList148Holder
import com.renralin.adapters.items.ScrollView140Holder
import com.renralin.adapters.items.SkeletonLoader159ContainerHolder
import com.renralin.adapters.items.Slides160Holder
import com.renralin.adapters.items.Switch147Holder
import com.renralin.adapters.items.TimeoutHolder
import com.renralin.adapters.items.View139Holder
import com.renralin.adapters.items.ZStack157ContainerHolder
import com.renralin.databinding.ItemButton144Binding
import com.renralin.databinding.ItemCircleicons161Binding
import com.renralin.databinding.ItemContainerFlexBinding
import com.renralin.databinding.ItemContainerFlexWithShadowBinding
import com.renralin.databinding.ItemContentBinding
import com.renralin.databinding.ItemContentWithShadowBinding
import com.renralin.databinding.ItemDynamicContainer156Binding
import com.renralin.databinding.ItemEdittext146Binding
import com.renralin.databinding.ItemEmptyBinding
import com.renralin.databinding.ItemErrorBinding
import com.renralin.databinding.ItemFlexWebView150Binding
import com.renralin.databinding.ItemFlextab152Binding
import com.renralin.databinding.ItemFlextabs149Binding
import com.renralin.databinding.ItemInlineAd166Binding
import com.renralin.databinding.ItemLoading151Binding
import com.renralin.databinding.ItemMedia142Binding
import com.renralin.databinding.ItemMedia142WithShadowBinding
import com.renralin.databinding.ItemNoInternetBinding
import com.renralin.databinding.ItemPhoneCode165Binding
import com.renralin.databinding.ItemPhonenamber164Binding
import com.renralin.databinding.ItemProgress158Binding
import com.renralin.databinding.ItemRateControl162Binding
import com.renralin.databinding.ItemScrolllist148Binding
import com.renralin.databinding.ItemScrollview140Binding
import com.renralin.databinding.ItemSkeletonLoaderContainer159Binding
import com.renralin.databinding.ItemSlides160Binding
import com.renralin.databinding.ItemSwitch147Binding
import com.renralin.databinding.ItemTimeoutBinding
import com.renralin.databinding.ItemUnknownBinding
import com.renralin.databinding.ItemView139Binding
import com.renralin.databinding.ItemZStackContainer157Binding
import com.renralin.enums.TrendingType
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.Type
import com.renralin.model.Type151FlexLoading
import com.renralin.model.Type156DynamicContainerTyped

/**
 * Every behaviour hook arrives as a constructor property with a no-op default, so a caller
 * supplies only the ones its screen uses; the two story hooks default to returning false. Holders
 * copy the current value of these properties when they are first created, so replacing a var
 * callback later affects only holders built after the change. trendingItems is read by position in
 * several callbacks and must stay in step with the change notifications sent to the RecyclerView.
 * _position defaults to -1 and is handed on as positionParent to the shadowed container holder.
 */
open class BaseUniversalAdapter(
    open var trendingItems: List<Type> = mutableListOf(),
    open val playVideo: () -> Unit = {},

    open var stopAllPlayers: () -> Unit = {},
    open var tryAgain: () -> Unit = {},
    open var openUrl: (String) -> Unit = {},
    open var openBrowser: (String) -> Unit = {},
    open var screenOn: (Boolean) -> Unit = {},
    open var onFullVideo: (url: String, seek: Long, position: Int, isHorizontal: Boolean) -> Unit = { _, _, _, _ -> },
    open var openFullVideoFromWebView: (View, WebChromeClient.CustomViewCallback) -> Unit = {_, _ ->},
    open var closeFullVideoFromWebView: () -> Unit = {},

    open var getData: (groupId: String, url: String, index: Int) -> Unit = { _, _, _ -> },
    open val setLocked: (Boolean) -> Unit = {},
    open val validateForm: (String) -> Unit = {},

    open var _position: Int = -1,
    open val app: RenraLin? = null,

    open var isPerformanceEnable: Boolean = false,

    // pagination
    open var loadNextPage: (url: String) -> Unit = {},
    open var scrollStarted: () -> Unit = {},

    open var ignoreStatusBar: (Boolean) -> Unit = {},

    // 149 FlexTabs
    open var loadTabItem: (url: String, tabIndex: Int, width: Int) -> Unit = { _, _, _ -> },

    open var hideKeyboard: () -> Unit = {},

    // 156 DynamicContainer
    open var openExistedPage: (DynamicActionTyped, Int, Int) -> Unit = { _, _, _ ->},
    open var added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = { _ ->},

    // request camera permission from web-view
    open var requestCameraPermissionFromWebView: () -> Unit = {},

    // story tab interaction
    open var goToNextStory: (isNext: Boolean) -> Boolean = { _ -> false },
    open var isStoryTapEnabled: () -> Boolean = { false },

    // Skeleton loader
    open var skeletonLoader: (networkUrl: String) -> Unit = { _ -> }
) :
    RecyclerView.Adapter<BaseUniversalAdapter.BrowseItemHolder>() {

    var viewPool: RecyclerView.RecycledViewPool? = null

    // Extra state value kept on the adapter; this class only stores it and hands it back.
    var state: AdapterState = AdapterState.None
    // The property already generates JVM accessors named getState and setState, so these explicit
    // functions take different JVM names to avoid a signature clash; Kotlin callers can use either
    // the property or these functions.
    @JvmName("setAdapterState") fun setState(state: AdapterState) { this.state = state }
    @JvmName("getAdapterState") fun getState() = state

    // Binding is delegated to the per-type holder chosen by the holder's tag; when that tag has no
    // entry in baseFlexHolder, nothing is bound and the row keeps its inflated layout.
    override fun onBindViewHolder(holder: BrowseItemHolder, position: Int) {
        val item = this.trendingItems[position]

        // bind runs before the height check below, so the container holder's item already reflects
        // this position's data when its style is read.
        holder.baseFlexHolder?.bind(item, position)

        // a container with vertical "justify" alignment fills the parent's height
        if (item.type == TrendingType.CONTAINER_141.type) {
            // The safe cast means a holder whose tag does not match the item code skips the height
            // change instead of throwing.
            val containerHolder = holder.baseFlexHolder as? FlexContainerHolder
            // Only the exact string "justify" triggers the change; a null style, alignment or
            // vertical value leaves the height as inflated.
            if (containerHolder != null && containerHolder.item?.style?.align?.vertical == "justify") {
                // The existing params object is modified in place; if the block has no params yet,
                // the null-safe call does nothing.
                containerHolder.block.layoutParams?.apply {
                    this.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
    }

    // Each branch compares the raw viewType against a TrendingType code, inflates the layout for
    // it and tags the holder with TrendingType.resolve(viewType), so the holder's tag and the
    // binding's class come from the same code. A code without a branch gets the generic unknown
    // layout. If two TrendingType entries ever shared a code, the first matching branch would win.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseItemHolder {
        // v and holder are assigned exactly once in every branch, which is what lets v be a val.
        val v: View
        var holder: BrowseItemHolder
        when (viewType) {
            TrendingType.EMPTY.type -> {
                // The five status rows (empty, timeout, no internet, error, exception) inflate
                // with a null root, so the XML root's layout_ attributes are not resolved against
                // the RecyclerView and the list gives the view default layout params when it adds
                // it; every other row passes parent so its declared sizes apply.
                val binding = DataBindingUtil.inflate<ItemEmptyBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_empty, null, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.TIMEOUT.type -> {
                val binding = DataBindingUtil.inflate<ItemTimeoutBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_timeout, null, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.NO_INTERNET.type -> {
                val binding = DataBindingUtil.inflate<ItemNoInternetBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_no_internet, null, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.ERROR.type -> {
                val binding = DataBindingUtil.inflate<ItemErrorBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_error, null, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.EXCEPTION.type -> {
                // The exception row reuses the error layout and binding class; the holder is still
                // tagged EXCEPTION, so exceptionHolder is later built from an ItemErrorBinding.
                val binding = DataBindingUtil.inflate<ItemErrorBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_error, null, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.VIEW_139.type -> {
                // From here on parent is passed with attachToRoot false: the XML layout params are
                // resolved for the RecyclerView, while the RecyclerView itself adds the view.
                val binding = DataBindingUtil.inflate<ItemView139Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_view_139,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.SCROLLVIEW_140.type -> {
                val binding = DataBindingUtil.inflate<ItemScrollview140Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_scrollview_140,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.CONTAINER_141.type -> {
                // The plain container also has a special case in onBindViewHolder, where a
                // "justify" vertical alignment stretches it to the parent's height.
                val binding = DataBindingUtil.inflate<ItemContainerFlexBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_container_flex,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.CONTAINER_141_WITH_SHADOW.type -> {
                val binding = DataBindingUtil.inflate<ItemContainerFlexWithShadowBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_container_flex_with_shadow,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.MEDIA_142.type -> {
                // Plain media rows are marked as seen on attach and released on detach; the
                // shadowed variant below is only released on detach.
                val binding = DataBindingUtil.inflate<ItemMedia142Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_media_142,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.MEDIA_142_WITH_SHADOW.type -> {
                val binding = DataBindingUtil.inflate<ItemMedia142WithShadowBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_media_142_with_shadow,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.CONTENT_143.type -> {
                val binding = DataBindingUtil.inflate<ItemContentBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_content,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            TrendingType.CONTENT_143_WITH_SHADOW.type -> {
                val binding = DataBindingUtil.inflate<ItemContentWithShadowBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_content_with_shadow,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.BUTTON_144.type -> {
                val binding = DataBindingUtil.inflate<ItemButton144Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_button_144,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.EDIT_TEXT_146.type -> {
                val binding = DataBindingUtil.inflate<ItemEdittext146Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_edittext_146,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.SWITCH_147.type -> {
                val binding = DataBindingUtil.inflate<ItemSwitch147Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_switch_147,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.SCROLL_LIST_148.type -> {
                val binding = DataBindingUtil.inflate<ItemScrolllist148Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_scrolllist_148,
                    parent, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.FLEXTABS_149.type -> {
                val binding = DataBindingUtil.inflate<ItemFlextabs149Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_flextabs_149,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.FLEX_WEB_VIEW_150.type -> {
                val binding = DataBindingUtil.inflate<ItemFlexWebView150Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_flex_web_view_150,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.LOADING_151.type -> {
                // This row is the paging trigger: onViewAttachedToWindow requests the next page
                // when it appears.
                val binding = DataBindingUtil.inflate<ItemLoading151Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_loading_151,
                    parent, false
                )

                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.TAB_FLEX_152.type -> {
                val binding = DataBindingUtil.inflate<ItemFlextab152Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_flextab_152,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.DYNAMIC_CONTAINER_156.type -> {
                val binding = DataBindingUtil.inflate<ItemDynamicContainer156Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_dynamic_container_156,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.Z_STACK_157.type -> {
                val binding = DataBindingUtil.inflate<ItemZStackContainer157Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_z_stack_container_157,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.PROGRESS_158.type -> {
                val binding = DataBindingUtil.inflate<ItemProgress158Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_progress_158,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.SKELETON_LOADER_159.type -> {
                val binding = DataBindingUtil.inflate<ItemSkeletonLoaderContainer159Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_skeleton_loader_container_159,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.SLIDES_160.type -> {
                val binding = DataBindingUtil.inflate<ItemSlides160Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_slides_160,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.CIRCLE_ICONS_161.type -> {
                val binding = DataBindingUtil.inflate<ItemCircleicons161Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_circleicons_161,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.RATE_CONTROL_162.type -> {
                val binding = DataBindingUtil.inflate<ItemRateControl162Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_rate_control_162,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.PHONE_INPUT_164.type -> {
                val binding = DataBindingUtil.inflate<ItemPhonenamber164Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_phonenamber_164,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.PHONE_CODE_INPUT_165.type -> {
                val binding = DataBindingUtil.inflate<ItemPhoneCode165Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_phone_code_165,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }

            TrendingType.INLINE_AD_166.type -> {
                // The inline ad row is resumed on attach and paused on detach.
                val binding = DataBindingUtil.inflate<ItemInlineAd166Binding>(
                    LayoutInflater.from(parent.context), R.layout.item_inline_ad_166,
                    parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
            else -> {
                // Unknown codes still go through TrendingType.resolve, so the tag is whatever
                // resolve returns for that code; if it is not one of the tags listed in
                // baseFlexHolder, the row is never bound.
                val binding = DataBindingUtil.inflate<ItemUnknownBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_unknown, parent, false
                )
                v = binding.root
                holder = BrowseItemHolder(v, TrendingType.resolve(viewType), binding)
            }
        }

        return holder
    }

    override fun onViewAttachedToWindow(holder: BrowseItemHolder) {
        super.onViewAttachedToWindow(holder)
        // The work is posted to the view's message queue so it runs after the current attach and
        // layout pass rather than inside it.
        holder.view.post {
            // By the time the posted block runs, the holder may have been removed, in which case
            // adapterPosition is -1 and the block does nothing.
            if (holder.adapterPosition >= 0) {
                // The item is read again at run time rather than trusting the holder's tag, so the
                // checks below follow whatever item now sits at that position.
                val item = this.trendingItems[holder.adapterPosition]

                // reaching the loading item requests the next page once
                if (item.type == TrendingType.LOADING_151.type) {
                    // isLoading works as a once-only latch: it is set before the request, so
                    // re-attaching the same loading row, for example after scrolling away and
                    // back, does not request the page twice. Nothing in this class clears it
                    // again.
                    val typed = (item as? Type151FlexLoading)
                    if (typed != null && !typed.isLoading) {
                        typed.isLoading = true
                        // When url is null the latch is still set but neither loadNextPage nor the
                        // analytics call runs, so that loading row never requests anything; with a
                        // url, each runs exactly once per loading item.
                        typed.url?.apply {
                            loadNextPage(this)
                            AnalyticsHelper.showAnalytics(typed.analytics)
                        }
                    }
                }

                if (item.type == TrendingType.MEDIA_142.type) {
                    // Only the plain media type is marked here; the shadowed media row has no
                    // attach handling.
                    holder.media142Holder.setSeenTrailer()
                }

                if (item.type == TrendingType.INLINE_AD_166.type) {
                    // Pairs with pauseAdw in onViewDetachedFromWindow, so the inline ad is resumed
                    // each time its row enters the window.
                    holder.inlineAd166Holder.resumeAdw()
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BrowseItemHolder) {
        super.onViewDetachedFromWindow(holder)
        // Detach uses the holder's own tag rather than the item list, so it still works once the
        // row has no adapter position. Reading these holder properties creates them if bind never
        // touched them.
        when (holder.type) {
            // View139 rows unbind, both media rows release, and inline ads pause; every other type
            // needs nothing on detach.
            TrendingType.VIEW_139 -> holder.view139Holder.unbind()
            TrendingType.MEDIA_142 -> holder.media142Holder.release()
            TrendingType.MEDIA_142_WITH_SHADOW -> holder.mediaWithShadow142Holder.release()
            TrendingType.INLINE_AD_166 -> holder.inlineAd166Holder.pauseAdw()
            else -> {}
        }
    }


    // Returns the item's raw integer code; onCreateViewHolder receives this exact value and maps
    // it back through TrendingType.resolve, so a code without a branch there falls to the unknown
    // layout.
    override fun getItemViewType(position: Int): Int {
        val item = this.trendingItems[position]
        return item.type
    }

    override fun getItemCount(): Int {
        // Size of the current list; trendingItems must already hold the new items when change
        // notifications fire, or positions read above would be out of step.
        return this.trendingItems.size
    }

    fun getBrowseHolderByPosition(rv: RecyclerView, position: Int): BrowseItemHolder? {
        // findViewHolderForAdapterPosition returns null when no view is laid out for that
        // position, so callers get null for off-screen rows as well as for holders of another
        // class.
        val viewHolder = rv.findViewHolderForAdapterPosition(position)
        return if (viewHolder is BrowseItemHolder) {
            viewHolder
        } else {
            null
        }
    }

    fun getJavaHolderByPosition(rv: RecyclerView?, position: Int): JavaHolder? {
        // Same lookup as getBrowseHolderByPosition but tolerant of a null RecyclerView, then
        // narrowed to javaHolder, which exists for only six row types; every other type yields
        // null.
        val viewHolder = rv?.findViewHolderForAdapterPosition(position) ?: return null
        val browseHolder = if (viewHolder is BrowseItemHolder) {
            viewHolder
        } else {
            null
        }
        return browseHolder?.javaHolder
    }

    // Declared inner so its lazy holders can read the adapter's callback properties and pass
    // this@BaseUniversalAdapter to the factories and providers. type defaults to NONE, which has
    // no entry in baseFlexHolder or javaHolder, so a holder built with the defaults is never
    // bound.
    inner class BrowseItemHolder(
        val view: View, val type: TrendingType = TrendingType.NONE, binding: ViewDataBinding? = null) : RecyclerView.ViewHolder(view) {

        /**
         * Picks exactly one lazy holder per tag, so only the holder whose binding class matches
         * the inflated layout is ever created here; NONE and any tag not listed map to null.
         * Example: a holder tagged SWITCH_147 returns switch147Holder, and only that holder's
         * factory runs.
         */
        val baseFlexHolder: BaseFlexHolder? get() {
            return when (this.type) {
                TrendingType.EMPTY -> emptyHolder
                TrendingType.TIMEOUT -> timeoutHolder
                TrendingType.NO_INTERNET -> noInternetHolder
                TrendingType.ERROR -> errorHolder
                TrendingType.EXCEPTION -> exceptionHolder
                TrendingType.VIEW_139 -> view139Holder
                TrendingType.SCROLLVIEW_140 -> scrollView140Holder
                TrendingType.CONTAINER_141 -> container141Holder
                TrendingType.CONTAINER_141_WITH_SHADOW -> containerWithShadow141Holder
                TrendingType.MEDIA_142 -> media142Holder
                TrendingType.MEDIA_142_WITH_SHADOW -> mediaWithShadow142Holder
                TrendingType.CONTENT_143 -> content143Holder
                TrendingType.CONTENT_143_WITH_SHADOW -> contentWithShadow143Holder
                TrendingType.BUTTON_144 -> button144Holder
                TrendingType.EDIT_TEXT_146 -> editText146Holder
                TrendingType.SWITCH_147 -> switch147Holder
                TrendingType.SCROLL_LIST_148 -> scrollList148Holder
                TrendingType.FLEXTABS_149 -> flexTabs149Holder
                TrendingType.FLEX_WEB_VIEW_150 -> flexWebView150Holder
                TrendingType.LOADING_151 -> loading151Holder
                TrendingType.TAB_FLEX_152 -> tabFlex152Holder
                TrendingType.DYNAMIC_CONTAINER_156 -> dynamicContainer156Holder
                TrendingType.Z_STACK_157 -> zStackContainer157Holder
                TrendingType.PROGRESS_158 -> progress158Holder
                TrendingType.SKELETON_LOADER_159 -> skeletonLoader159Holder
                TrendingType.SLIDES_160 -> slides160Holder
                TrendingType.CIRCLE_ICONS_161 -> circleIcons161Holder
                TrendingType.RATE_CONTROL_162 -> rateControl162Holder
                TrendingType.PHONE_INPUT_164 -> phoneNumber164Holder
                TrendingType.PHONE_CODE_INPUT_165 -> phoneCode165Holder
                TrendingType.INLINE_AD_166 -> inlineAd166Holder
                else -> null
            }
        }

        /**
         * Narrower view over the same lazy holders: only these six tags return a JavaHolder, and
         * it is the same instance baseFlexHolder returns for that tag, not a second one.
         */
        val javaHolder: JavaHolder? get() {
            return when (this.type) {
                TrendingType.SCROLLVIEW_140 -> scrollView140Holder
                TrendingType.MEDIA_142 -> media142Holder
                TrendingType.MEDIA_142_WITH_SHADOW -> mediaWithShadow142Holder
                TrendingType.CONTENT_143 -> content143Holder
                TrendingType.CONTENT_143_WITH_SHADOW -> contentWithShadow143Holder
                TrendingType.BUTTON_144 -> button144Holder
                else -> null
            }
        }

        /**
         * Each holder is created on first access and then reused for the life of this row, across
         * rebinds to other items of the same type. Casts such as binding as ItemEmptyBinding and
         * binding!! throw if the binding is null or of another class, so these holders must only
         * be reached through the type-keyed getters or matching type checks.
         */
        val emptyHolder: EmptyHolder by lazy { EmptyHolder(binding as ItemEmptyBinding) }
        /**
         * Factory classes get the binding as nullable, Provider classes get it after a non-null
         * assertion; both also get the adapter, and the created object is invoked at once to
         * produce the holder.
         */
        val timeoutHolder: TimeoutHolder by lazy { TimeoutHolderFactory(binding, this@BaseUniversalAdapter)() }
        val noInternetHolder: NoInternetHolder by lazy { NoInternetHolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val errorHolder: ErrorHolder by lazy { ErrorHolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val exceptionHolder: ExceptionHolder by lazy { ExceptionHolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val view139Holder: View139Holder by lazy { View139HolderFactory(binding, this@BaseUniversalAdapter)() }
        val scrollView140Holder: ScrollView140Holder by lazy { ScrollView140HolderFactory(binding, this@BaseUniversalAdapter)() }
        /**
         * The plain container gets the adapter's callbacks as they are at creation time; a later
         * change to, for example, openUrl on the adapter does not reach this instance.
         */
        val container141Holder: FlexContainerHolder by lazy { FlexContainerHolder(binding as ItemContainerFlexBinding, stopAllPlayers, screenOn, openUrl, openBrowser, validateForm = validateForm, hideKeyboard = hideKeyboard, openExistedPage = openExistedPage, added156DynamicContainerTyped = added156DynamicContainerTyped, requestCameraPermissionFromWebView = requestCameraPermissionFromWebView, goToNextStory = goToNextStory, isStoryTapEnabled = isStoryTapEnabled, skeletonLoader = skeletonLoader) }
        /**
         * positionParent and isPerformanceEnable are read once here, so the shadowed container
         * keeps the adapter's _position and performance flag as they were when the holder was
         * first used.
         */
        val containerWithShadow141Holder: FlexContainerWithShadowHolder by lazy { FlexContainerWithShadowHolder(binding as ItemContainerFlexWithShadowBinding, stopAllPlayers, screenOn, openUrl, openBrowser, positionParent = _position, isPerformanceEnable = isPerformanceEnable, hideKeyboard = hideKeyboard, openExistedPage = openExistedPage, added156DynamicContainerTyped = added156DynamicContainerTyped, requestCameraPermissionFromWebView = requestCameraPermissionFromWebView, goToNextStory = goToNextStory, isStoryTapEnabled = isStoryTapEnabled, skeletonLoader = skeletonLoader) }
        val media142Holder: Media142Holder by lazy { Media142HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val mediaWithShadow142Holder: Media142WithShadowHolder by lazy { MediaWithShadow142HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        /**
         * Content rows receive openUrl positionally and hideKeyboard by name, and no other
         * callbacks.
         */
        val content143Holder: ContentHolder by lazy { ContentHolder(binding as ItemContentBinding, openUrl, hideKeyboard = hideKeyboard) }
        val contentWithShadow143Holder: ContentWithShadowHolder by lazy { ContentWithShadowHolder(binding as ItemContentWithShadowBinding, openUrl, hideKeyboard = hideKeyboard) }
        /**
         * The button receives openUrl and validateForm positionally, in that order.
         */
        val button144Holder: Button144Holder by lazy { Button144Holder(binding as ItemButton144Binding, openUrl, validateForm) }
        val editText146Holder: EditText146Holder by lazy { EditText146Holder(binding as ItemEdittext146Binding, validateForm = validateForm, openUrl = openUrl, hideKeyboard = hideKeyboard) }
        val switch147Holder: Switch147Holder by lazy { Switch147HolderFactory(binding, this@BaseUniversalAdapter)() }
        val scrollList148Holder: ScrollList148Holder by lazy { ScrollList148HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val flexTabs149Holder: FlexTabs149Holder by lazy { FlexTabs149HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val flexWebView150Holder: FlexWebView150Holder by lazy { FlexWebView150HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val loading151Holder: Loading151Holder by lazy { Loading151HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val tabFlex152Holder: FlexTab152Holder by lazy { TabFlex152HolderFactory(binding, this@BaseUniversalAdapter)() }
        /**
         * The dynamic container receives the same callback set as the plain container, captured at
         * creation time in the same way.
         */
        val dynamicContainer156Holder: DynamicContainer156Holder by lazy { DynamicContainer156Holder(binding as ItemDynamicContainer156Binding, stopAllPlayers, screenOn, openUrl, openBrowser, validateForm = validateForm, hideKeyboard = hideKeyboard, openExistedPage = openExistedPage, added156DynamicContainerTyped = added156DynamicContainerTyped, requestCameraPermissionFromWebView = requestCameraPermissionFromWebView, goToNextStory = goToNextStory, isStoryTapEnabled = isStoryTapEnabled, skeletonLoader = skeletonLoader) }
        val zStackContainer157Holder: ZStack157ContainerHolder by lazy { ZStack157HolderFactory(binding, this@BaseUniversalAdapter)() }
        val progress158Holder: Progress158Holder by lazy { Progress158HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val skeletonLoader159Holder: SkeletonLoader159ContainerHolder by lazy { SkeletonLoader159HolderFactory(binding, this@BaseUniversalAdapter)() }
        val slides160Holder: Slides160Holder by lazy { Slides160HolderFactory(binding, this@BaseUniversalAdapter)() }
        /**
         * Circle icons are built from their binding alone, with no adapter callbacks.
         */
        val circleIcons161Holder: CircleIcons161Holder by lazy { CircleIcons161Holder(binding as ItemCircleicons161Binding) }
        val rateControl162Holder: RateControl162Holder by lazy { RateControl162HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val phoneNumber164Holder: PhoneInput164Holder by lazy { PhoneNumber164HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        val phoneCode165Holder: PhoneCode165Holder by lazy { PhoneCode165HolderProvider(binding!!, this@BaseUniversalAdapter)() }
        /**
         * The only provider here given just the binding, without the adapter.
         */
        val inlineAd166Holder: InlineAd166Holder by lazy { InlineAd166HolderProvider(binding!!)() }
    }
}
