/*
 * Binds a skeleton container item in a list, showing a shimmer placeholder while the item's url is
 * pending. bind stores the item, lets the base class apply its style, then builds child views
 * through an internal UniversalAdapter that shares this holder's callbacks. It also hands the url
 * to skeletonLoader and tags the root view so the loaded result can find this holder. loadedData
 * clears the url, stores the new items in the first nested container, rebuilds the children and
 * hides the shimmer. setSize sizes the block, margin and padding views from the item's margin,
 * width, corner radius and vertical alignment.
 */
package com.renralin.adapters.items

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.WebChromeClient
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.facebook.shimmer.Shimmer
import com.renralin.RenraLin
import com.renralin.TagSkeletonContainerWithData
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemSkeletonLoaderContainer159Binding
import com.renralin.extentions.px
import com.renralin.model.DynamicActionTyped
import com.renralin.model.Type
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type159SkeletonContainerTyped
import com.renralin.views.ShadowView

import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SkeletonLoader159ContainerHolder(
    val binding: ItemSkeletonLoaderContainer159Binding,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (Boolean) -> Unit = {},
    private val openUrl: (url: String) -> Unit = {},
    private val openBrowser: (url: String) -> Unit = {},
    private var onFullVideo: (url: String, seek: Long, position: Int, isHorizontal: Boolean) -> Unit = { url: String, seek: Long, position: Int, isHorizontal: Boolean -> },
    private val validateForm: (formId: String) -> Unit = {},
    private val hideKeyboard: () -> Unit = {},
    private var openFullVideoFromWebView: (view: View, callback: WebChromeClient.CustomViewCallback) -> Unit = { view: View, callback: WebChromeClient.CustomViewCallback -> },
    private var closeFullVideoFromWebView: () -> Unit = {},
    private val setLocked: (lock: Boolean) -> Unit = {},
    private var scrollStarted: () -> Unit = {},
    private var openExistedPage: (dynamicAction: DynamicActionTyped, centerX: Int, centerY: Int) -> Unit = { _, _, _ -> },
    private var added156DynamicContainerTyped: (item: Type156DynamicContainerTyped) -> Unit = { _ -> },
    private var requestCameraPermissionFromWebView: () -> Unit = {},
    private var goToNextStory: (nextStory: Boolean) -> Boolean = { _ -> false },
    private var isStoryTapEnabled: () -> Boolean = { true },
    private var skeletonLoader: (url: String) -> Unit = { _ -> }
) : ActionStyleBaseFlexHolder(binding.root, openUrl), Blinkable {
    // Null when the bound Type is not a Type159SkeletonContainerTyped; setData then gets null and
    // adds no children.
    var item: Type159SkeletonContainerTyped? = null
    val play: Boolean
        get() = false
    val adapter: UniversalAdapter
    // Holds the position passed to the last bind.
    private var _position = 0

    // Widths add margins outside the content, for example width 300 with left and right margins 8
    // gives a block of 300 + 8.px + 8.px and a margin view of 300 + shadowSize * 2. A missing
    // columnWidth counts as 12, so only an explicit 0 switches to wrap content.
    override fun setSize() {
        val left = itemActionStyled?.style?.margin?.left ?: 0
        val right = itemActionStyled?.style?.margin?.right ?: 0
        val top = itemActionStyled?.style?.margin?.top ?: 0
        val bottom = itemActionStyled?.style?.margin?.bottom ?: 0
        val width = itemActionStyled?._width ?: 0
        val cellWidth = itemActionStyled?.style?.columnWidth ?: 12f

        if (cellWidth == 0f) {
            block.layoutParams?.width = WRAP_CONTENT
            viewForMargin.layoutParams?.width = WRAP_CONTENT
            viewForPadding.layoutParams?.width = WRAP_CONTENT
        } else {
            block.layoutParams?.width = width + left.px + right.px
            viewForMargin.layoutParams?.width = width + shadowSize * 2
            viewForPadding.layoutParams?.width = width
        }
        val height = itemActionStyled?._height ?: 0
        val align = itemActionStyled?.style?.align?.vertical ?: "top"
        // Heights are reset to WRAP_CONTENT first, so a recycled holder keeps no height from a
        // previous round or justify item.
        block.layoutParams?.height = WRAP_CONTENT
        viewForMargin.layoutParams?.height = WRAP_CONTENT
        viewForPadding.layoutParams?.height = WRAP_CONTENT
        val radius = itemActionStyled?.style?.cornerRadius ?: 0
        // A corner radius over half the size makes the shape round, so the height follows the width
        if (radius > (max(width, height) / 2)) {
            block.layoutParams?.height = width + top.px + bottom.px
            viewForMargin.layoutParams?.height = width
            viewForPadding.layoutParams?.height = width
        }
        // An alignment outside these four values leaves the block's gravity as it was.
        when (align) {
            "top" -> block.gravity = Gravity.TOP
            "bottom" -> block.gravity = Gravity.BOTTOM
            "center" -> block.gravity = Gravity.CENTER_VERTICAL
            "justify" -> {
                // A zero height leaves the block's height to its parent's layout, while the inner
                // views fill whatever it gets.
                block.layoutParams?.height = 0
                viewForMargin.layoutParams?.height = MATCH_PARENT
                viewForPadding.layoutParams?.height = MATCH_PARENT
            }
        }
    }

    // Empty overrides keep the base class from applying its own background and child clipping to
    // this container.
    override fun setBackground() {}
    override fun setClipChildren() {}

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        this.item = trendingItem as? Type159SkeletonContainerTyped
        // Set before super.bind so the base styling and setSize read this item's style.
        itemActionStyled = item
        super.bind(trendingItem, position)
        // Children are built before the url check, so the skeleton placeholders are visible under
        // the shimmer while loading.
        setData(item?.items)
        item?.url?.let { url ->
            binding.root.tag = TagSkeletonContainerWithData(url, this)
            skeletonLoader(url)
        }
        // A null url means nothing is pending, so the shimmer is hidden. Otherwise it is shown
        // again (a recycled holder may have hidden it) and pulses with a 1200 ms alpha highlight
        // until loadedData hides it.
        if (item?.url == null) {
            binding.shimmerViewContainer.hideShimmer()
        } else {
            val shimmer =
                Shimmer.AlphaHighlightBuilder()
                    .setDuration(1200)
                    .build()
            binding.shimmerViewContainer.setShimmer(shimmer)
            binding.shimmerViewContainer.showShimmer(true)
        }
    }

    // Removing all views first makes each call replace the children instead of appending. Each
    // child gets a holder from the shared adapter for its type and is bound with its index in the
    // list.
    fun setData(items: List<Type>? = mutableListOf()) {
        parent.removeAllViews()
        items?.forEachIndexed { index, it ->
            val viewHolder = adapter.onCreateViewHolder(parent, it.type)
            val flexHolder = viewHolder.baseFlexHolder
            flexHolder?.bind(it, index)
            parent.addView(viewHolder.itemView)
        }
    }

    fun loadedData(items: List<Type> = mutableListOf()) {
        // Clearing the url makes a later bind of the same item hide the shimmer instead of
        // requesting the data again.
        item?.url = null
        // Only the first nested item is updated, and only when it is a Type141ContainerTyped;
        // otherwise the model keeps its old items while the views still show the new ones.
        val skeletonList = item?.items?.getOrNull(0) as? Type141ContainerTyped
        skeletonList?.items = items
        setData(items)
        binding.shimmerViewContainer.hideShimmer()
    }

    override val block: LinearLayout
        get() = binding.block
    override val viewForMargin: ShadowView
        get() = binding.cardViewWrapContainer
    override val viewForPadding: ConstraintLayout
        get() = binding.wrap
    override val foregroundView: ConstraintLayout
        get() = binding.wrap
    override val backgroundView: ConstraintLayout
        get() = binding.wrap
    // Children from setData go into the same wrap view that serves as the padding, foreground and
    // background view.
    val parent: ConstraintLayout
        get() = binding.wrap

    // Holds the most recently launched blink coroutine; each blink call overwrites it.
    private var job: Job? = null

    // groupId is not used; the coroutine runs on the main thread and calls the blink(1000)
    // overload.
    override fun blink(groupId: String) {
        job =
            GlobalScope.launch(Dispatchers.Main) {
                this@SkeletonLoader159ContainerHolder.blink(1000)
            }
    }

    fun release() {}
    fun pauseVideo() {}
    fun seekTo(seek: Long, isPlay: Boolean) {}
    override fun setAction(view: View, act: String?) {}
    fun failure(_deep: String) {}
    fun success(_deep: String) {}
    fun setSeenTrailer() {}
    fun onAutoplay() {}
    fun clickPlay() {}
    fun hidePlayer() {}

    init {
        // Children built by setData share these callbacks. external is null when the application
        // is not a RenraLin.
        adapter =
            UniversalAdapter(
                openUrl = openUrl,
                openBrowser = openBrowser,
                stopAllPlayers = stopAllPlayers,
                screenOn = screenOn,
                onFullVideo = onFullVideo,
                openFullVideoFromWebView = openFullVideoFromWebView,
                closeFullVideoFromWebView = closeFullVideoFromWebView,
                hideKeyboard = hideKeyboard,
                app = binding.root.context.applicationContext as? RenraLin,
                setLocked = setLocked,
                validateForm = validateForm,
                scrollStarted = scrollStarted,
                openExistedPage = openExistedPage,
                added156DynamicContainerTyped = added156DynamicContainerTyped,
                requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
                goToNextStory = goToNextStory,
                isStoryTapEnabled = isStoryTapEnabled,
                skeletonLoader = skeletonLoader
            )
    }
}
