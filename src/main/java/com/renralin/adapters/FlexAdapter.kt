/*
 * Feeds a RecyclerView from a list of Type models and picks one holder class per model by the
 * integer in its type field. Each holder gets its inflated data-binding layout and a subset of the
 * host's callbacks. For each row, control runs from getItemViewType (read the type), through
 * onCreateViewHolder (map it to a layout and holder), to onBindViewHolder (give the holder its
 * model and index). The list is the only state the three steps share: setData and clear swap it
 * and refresh every row, while changeData swaps it without telling the RecyclerView. Callbacks and
 * flags are read when a holder is created, not when it is bound.
 */
package com.renralin.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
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
import com.renralin.adapters.items.FlexContainerHolder
import com.renralin.adapters.items.FlexContainerWithShadowHolder
import com.renralin.adapters.items.FlexTabs149Holder
import com.renralin.adapters.items.InlineAd166Holder
import com.renralin.adapters.items.Loading151Holder
import com.renralin.adapters.items.Media142Holder
import com.renralin.adapters.items.Media142WithShadowHolder
import com.renralin.adapters.items.PhoneCode165Holder
import com.renralin.adapters.items.PhoneInput164Holder
import com.renralin.adapters.items.Progress158Holder
import com.renralin.adapters.items.ScrollList148Holder
import com.renralin.adapters.items.SkeletonLoader159ContainerHolder
import com.renralin.adapters.items.Slides160Holder
import com.renralin.adapters.items.Switch147Holder
import com.renralin.adapters.items.UnknownHolder
import com.renralin.adapters.items.ZStack157ContainerHolder
import com.renralin.databinding.ItemButton144Binding
import com.renralin.databinding.ItemCircleicons161Binding
import com.renralin.databinding.ItemContainerFlexBinding
import com.renralin.databinding.ItemContainerFlexWithShadowBinding
import com.renralin.databinding.ItemContentBinding
import com.renralin.databinding.ItemContentWithShadowBinding
import com.renralin.databinding.ItemDynamicContainer156Binding
import com.renralin.databinding.ItemEdittext146Binding
import com.renralin.databinding.ItemFlextabs149Binding
import com.renralin.databinding.ItemInlineAd166Binding
import com.renralin.databinding.ItemLoading151Binding
import com.renralin.databinding.ItemMedia142Binding
import com.renralin.databinding.ItemMedia142WithShadowBinding
import com.renralin.databinding.ItemPhoneCode165Binding
import com.renralin.databinding.ItemPhonenamber164Binding
import com.renralin.databinding.ItemProgress158Binding
import com.renralin.databinding.ItemScrolllist148Binding
import com.renralin.databinding.ItemSkeletonLoaderContainer159Binding
import com.renralin.databinding.ItemSlides160Binding
import com.renralin.databinding.ItemSwitch147Binding
import com.renralin.databinding.ItemUnknownBinding
import com.renralin.databinding.ItemZStackContainer157Binding
import com.renralin.enums.TrendingType
import com.renralin.model.DynamicActionTyped
import com.renralin.model.Type
import com.renralin.model.Type156DynamicContainerTyped

/**
 * Every constructor argument has a default: lambdas do nothing, goToNextStory answers false and
 * isStoryTapEnabled answers true, so an adapter built with no arguments still creates and binds
 * rows. The var callbacks, position and isPerformanceEnable are copied into a holder only inside
 * onCreateViewHolder. Reassigning one later therefore reaches only holders created after the
 * change, and recycled holders keep the old function reference. position defaults to -1 and is
 * forwarded only to the shadowed 141 container, as positionParent.
 */
class FlexAdapter(
    private var trendingItems: List<Type> = emptyList(),
    var stopAllPlayers: () -> Unit = {},
    var tryAgain: () -> Unit = {},
    var openUrl: (url: String) -> Unit = {},
    var openBrowser: (url: String) -> Unit = {},
    var screenOn: (isOn: Boolean) -> Unit = {},
    val setLocked: (isLocked: Boolean) -> Unit = {},
    private val validateForm: (formId: String) -> Unit = {},
    var position: Int = -1,
    val app: RenraLin? = null,
    var isPerformanceEnable: Boolean = false,
    var hideKeyboard: () -> Unit = {},
    var openExistedPage: (action: DynamicActionTyped, centerX: Int, centerY: Int) -> Unit = { _,_,_ -> },
    var added156DynamicContainerTyped: (dynamicContainer: Type156DynamicContainerTyped) -> Unit = {},
    var requestCameraPermissionFromWebView: () -> Unit = {},
    var goToNextStory: (isNext: Boolean) -> Boolean = {_ -> false},
    var isStoryTapEnabled: () -> Boolean = {true},
    var skeletonLoader: (url: String) -> Unit = {}
) : RecyclerView.Adapter<BaseFlexHolder>() {

    // Returns the same list reference the adapter reads from, not a snapshot, so a later setData,
    // changeData or clear is not reflected in a list obtained earlier.
    fun getData(): List<Type> {
        return trendingItems
    }

    // Swaps the backing list with no notify call. getItemCount and getItemViewType answer from the
    // new list straight away, but rows already on screen keep their old binding. The caller must
    // send the matching notify call itself, or the RecyclerView can ask for positions the new list
    // does not have.
    fun changeData(trendingItems: List<Type>) {
        this.trendingItems = trendingItems
    }

    // The lint rule is suppressed because a full refresh is the intended effect here, not a
    // missing diff.
    @SuppressLint("NotifyDataSetChanged")
    fun setData(trendingItems: List<Type>) {
        this.trendingItems = trendingItems
        // Invalidates every position and view type, so each visible row goes through
        // getItemViewType and onBindViewHolder again, and new types get fresh holders.
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clear() {
        // A new empty list rather than reusing the old one, so a list handed out by getData before
        // this call keeps its contents; getItemCount is 0 afterwards.
        this.trendingItems = ArrayList()
        notifyDataSetChanged()
    }

    // The RecyclerView created this holder for the view type that getItemViewType returned at the
    // same position. That is why the model passed here matches the holder class, as long as the
    // list was not swapped without a notify. The index is passed as well, so the holder knows its
    // row.
    override fun onBindViewHolder(holder: BaseFlexHolder, position: Int) =
        holder.bind(trendingItems[position], position)

    // viewType is the raw type integer from getItemViewType, compared against the constants of
    // TrendingType; the first matching branch wins. Every branch inflates with attachToRoot false,
    // because the RecyclerView adds the item view to the parent itself. Each cast names the
    // binding class that data binding generates for that layout, so pairing a layout with the
    // wrong binding throws a ClassCastException at creation time.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFlexHolder {
        return when (viewType) {
            // Container branches such as this one get the full callback set, so a container holder
            // can pass on the same function references this adapter was given. stopAllPlayers,
            // screenOn, openUrl and openBrowser are passed by position, so their order must match
            // the holder's constructor. openUrl and openBrowser share one type, so swapping them
            // would still compile.
            TrendingType.CONTAINER_141.type -> {
                FlexContainerHolder((DataBindingUtil.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), R.layout.item_container_flex, parent, false
                ) as ItemContainerFlexBinding),
                    stopAllPlayers,
                    screenOn,
                    openUrl,
                    openBrowser,
                    validateForm = validateForm,
                    hideKeyboard = hideKeyboard,
                    openExistedPage = openExistedPage,
                    added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader
                )
            }
            // This is the only branch that receives position and isPerformanceEnable. Inside this
            // method, position means the adapter field, not a row index, because
            // onCreateViewHolder has no position parameter. It does not receive validateForm,
            // unlike the plain 141 container.
            TrendingType.CONTAINER_141_WITH_SHADOW.type -> {
                FlexContainerWithShadowHolder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_container_flex_with_shadow,
                        parent,
                        false
                    ) as ItemContainerFlexWithShadowBinding),
                    stopAllPlayers,
                    screenOn,
                    openUrl,
                    openBrowser,
                    positionParent = position,
                    isPerformanceEnable = isPerformanceEnable,
                    hideKeyboard = hideKeyboard,
                    openExistedPage = openExistedPage,
                    added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader
                )
            }
            // Media holders get only the player, screen and URL callbacks, by position in that
            // order.
            TrendingType.MEDIA_142.type -> {
                Media142Holder((DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.item_media_142,
                    parent,
                    false
                ) as ItemMedia142Binding),
                    stopAllPlayers,
                    screenOn,
                    openUrl
                )
            }
            // Same three callbacks as the plain media branch, with the shadowed layout and
            // binding.
            TrendingType.MEDIA_142_WITH_SHADOW.type -> {
                Media142WithShadowHolder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_media_142_with_shadow,
                        parent,
                        false
                    ) as ItemMedia142WithShadowBinding),
                    stopAllPlayers,
                    screenOn,
                    openUrl
                )
            }
            // Content rows get openUrl by position and hideKeyboard by name, and nothing else.
            TrendingType.CONTENT_143.type -> {
                ContentHolder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_content,
                        parent,
                        false
                    ) as ItemContentBinding),
                    openUrl,
                    hideKeyboard = hideKeyboard
                )
            }
            // Mirrors the plain content branch with the shadowed layout.
            TrendingType.CONTENT_143_WITH_SHADOW.type -> {
                ContentWithShadowHolder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_content_with_shadow,
                        parent,
                        false
                    ) as ItemContentWithShadowBinding),
                    openUrl,
                    hideKeyboard = hideKeyboard
                )
            }
            // Buttons get openUrl and validateForm by position; validateForm takes a form id
            // string.
            TrendingType.BUTTON_144.type -> {
                Button144Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_button_144,
                        parent,
                        false
                    ) as ItemButton144Binding),
                    openUrl,
                    validateForm
                )
            }
            // Each text change in this field goes through validateForm.
            TrendingType.EDIT_TEXT_146.type -> {
                EditText146Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_edittext_146,
                        parent,
                        false
                    ) as ItemEdittext146Binding),
                    validateForm = validateForm,
                    openUrl = openUrl,
                    hideKeyboard = hideKeyboard
                )
            }
            // Each change goes through validateForm here too.
            TrendingType.SWITCH_147.type -> {
                Switch147Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_switch_147,
                        parent,
                        false
                    ) as ItemSwitch147Binding),
                    validateForm = validateForm,
                    hideKeyboard = hideKeyboard
                )
            }
            // The scroll list receives the nested-navigation callbacks but not stopAllPlayers,
            // screenOn, openBrowser, validateForm or hideKeyboard.
            TrendingType.SCROLL_LIST_148.type -> {
                ScrollList148Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_scrolllist_148,
                        parent,
                        false
                    ) as ItemScrolllist148Binding),
                    openUrl,
                    openExistedPage = openExistedPage,
                    added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader
                )
            }
            // Tabs receive only openUrl.
            TrendingType.FLEXTABS_149.type -> {
                FlexTabs149Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_flextabs_149,
                        parent,
                        false
                    ) as ItemFlextabs149Binding),
                    openUrl = openUrl
                )
            }
            // Receives only setLocked, the one callback this adapter passes to no other holder.
            TrendingType.LOADING_151.type -> {
                Loading151Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), R.layout.item_loading_151, parent, false
                    ) as ItemLoading151Binding),
                    setLocked = setLocked
                )
            }
            // Same argument list as the plain 141 container branch, in the same order.
            TrendingType.DYNAMIC_CONTAINER_156.type -> {
                DynamicContainer156Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_dynamic_container_156,
                        parent,
                        false
                    ) as ItemDynamicContainer156Binding),
                    stopAllPlayers,
                    screenOn,
                    openUrl,
                    openBrowser,
                    validateForm = validateForm,
                    hideKeyboard = hideKeyboard,
                    openExistedPage = openExistedPage,
                    added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader
                )
            }
            // The z-stack container is built with the same callbacks as the 156 and 141 branches.
            TrendingType.Z_STACK_157.type -> {
                ZStack157ContainerHolder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_z_stack_container_157,
                        parent,
                        false
                    ) as ItemZStackContainer157Binding),
                    stopAllPlayers,
                    screenOn,
                    openUrl,
                    openBrowser,
                    validateForm = validateForm,
                    hideKeyboard = hideKeyboard,
                    openExistedPage = openExistedPage,
                    added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader
                )
            }
            // A shorter list than the containers: it stops at openExistedPage and leaves out
            // added156DynamicContainerTyped, the camera permission request, the story callbacks
            // and skeletonLoader.
            TrendingType.PROGRESS_158.type -> {
                Progress158Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_progress_158,
                        parent,
                        false
                    ) as ItemProgress158Binding),
                    stopAllPlayers,
                    screenOn,
                    openUrl,
                    openBrowser,
                    validateForm = validateForm,
                    hideKeyboard = hideKeyboard,
                    openExistedPage = openExistedPage
                )
            }
            // Gets the full container callback set, including skeletonLoader, which takes a url
            // string.
            TrendingType.SKELETON_LOADER_159.type -> {
                SkeletonLoader159ContainerHolder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_skeleton_loader_container_159,
                        parent,
                        false
                    ) as ItemSkeletonLoaderContainer159Binding),
                    stopAllPlayers,
                    screenOn,
                    openUrl,
                    openBrowser,
                    validateForm = validateForm,
                    hideKeyboard = hideKeyboard,
                    openExistedPage = openExistedPage,
                    added156DynamicContainerTyped = added156DynamicContainerTyped,
                    requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                    goToNextStory = goToNextStory,
                    isStoryTapEnabled = isStoryTapEnabled,
                    skeletonLoader = skeletonLoader
                )
            }
            // Slides receive only openUrl, passed by name.
            TrendingType.SLIDES_160.type -> {
                Slides160Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_slides_160,
                        parent,
                        false
                    ) as ItemSlides160Binding),
                    openUrl = openUrl
                )
            }
            // Built from the binding alone; no callback reaches this holder.
            TrendingType.CIRCLE_ICONS_161.type -> {
                CircleIcons161Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_circleicons_161,
                        parent,
                        false
                    ) as ItemCircleicons161Binding)
                )
            }
            // Each change goes through validateForm here too.
            TrendingType.PHONE_INPUT_164.type -> {
                PhoneInput164Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_phonenamber_164,
                        parent,
                        false
                    ) as ItemPhonenamber164Binding),
                    validateForm = validateForm
                )
            }
            // Like the phone input branch, only validateForm is wired in.
            TrendingType.PHONE_CODE_INPUT_165.type -> {
                PhoneCode165Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_phone_code_165,
                        parent,
                        false
                    ) as ItemPhoneCode165Binding),
                    validateForm = validateForm
                )
            }
            // Built from the binding alone, with no callbacks.
            TrendingType.INLINE_AD_166.type -> {
                InlineAd166Holder(
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_inline_ad_166,
                        parent,
                        false
                    ) as ItemInlineAd166Binding)
                )
            }
            else -> {
                // Any type integer not listed above lands here, including new server types. The
                // holder receives viewType itself, so a row still gets a view instead of the
                // create call failing.
                UnknownHolder(
                    viewType,
                    (DataBindingUtil.inflate(
                        LayoutInflater.from(parent.context),
                        R.layout.item_unknown,
                        parent,
                        false
                    ) as ItemUnknownBinding)
                )
            }
        }
    }


    // Indexes the current list directly, so a position past its end throws
    // IndexOutOfBoundsException. The model's type integer is reused unchanged as the RecyclerView
    // view type, so two models with the same type share one recycled pool of holders.
    override fun getItemViewType(position: Int) = trendingItems[position].type
    // The row count always follows the list now held, which is 0 after clear.
    override fun getItemCount() = trendingItems.size
}
