/*
 * Renders a type-157 item as a z-stack: each child item is built through a nested UniversalAdapter
 * and laid over the others inside one ConstraintLayout, pinned to that layout's edges by its own
 * align style. bind stores the item, wires the container click, then calls setData, which clears
 * the layout and rebuilds all children. The base holder's size, clipping and background steps are
 * overridden to work on the ShadowView wrapper, the wrap layout and the outer block. The screen
 * callbacks are mostly forwarded to the child adapter, and the player-style methods here do
 * nothing.
 */
package com.renralin.adapters.items

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.core.view.ViewCompat
import com.renralin.RenraLin
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemZStackContainer157Binding
import com.renralin.extentions.dp
import com.renralin.extentions.px
import com.renralin.extentions.setOnBlockClickListener
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type157ZStackContainerTyped
import com.renralin.views.ShadowView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

/**
 * Every callback has a no-op default, and goToNextStory and isStoryTapEnabled default to returning
 * true. openUrl is the only one this class calls itself; all of them are handed on to the child
 * adapter.
 */
class ZStack157ContainerHolder(
    val binding: ItemZStackContainer157Binding,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (Boolean) -> Unit = {},
    private val openUrl: (String) -> Unit = {},
    private val openBrowser: (String) -> Unit = {},
    private var onFullVideo: (String, Long, Int, Boolean) -> Unit = { _, _, _, _ -> },
    private val validateForm: (String) -> Unit = {},
    private val hideKeyboard: () -> Unit = {},
    private var openFullVideoFromWebView: (View, WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
    private var closeFullVideoFromWebView: () -> Unit = {},
    private val setLocked: (Boolean) -> Unit = {},
    private var scrollStarted: () -> Unit = {},
    private var openExistedPage: (DynamicActionTyped, Int, Int) -> Unit = { _, _, _ -> },
    private var added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = {},
    private var requestCameraPermissionFromWebView: () -> Unit = {},
    private var goToNextStory: (Boolean) -> Boolean = { _ -> true },
    private var isStoryTapEnabled: () -> Boolean = { true },
    private var skeletonLoader: (String) -> Unit = { _ -> },
) : ActionStyleBaseFlexHolder(binding.root, openUrl), Blinkable {
    // Set by bind to the same object as itemActionStyled, or to null when the bound item is
    // another type. Click analytics and setBackground read it.
    var item: Type157ZStackContainerTyped? = null
    // The context is null when the application context is not RenraLin. Child holders get the same
    // callbacks that this holder received.
    val adapter: UniversalAdapter = UniversalAdapter(
        stopAllPlayers = stopAllPlayers,
        openUrl = openUrl,
        openBrowser = openBrowser,
        screenOn = screenOn,
        onFullVideo = onFullVideo,
        openFullVideoFromWebView = openFullVideoFromWebView,
        closeFullVideoFromWebView = closeFullVideoFromWebView,
        setLocked = setLocked,
        validateForm = validateForm,
        app = binding.root.context?.applicationContext as? RenraLin,
        scrollStarted = scrollStarted,
        hideKeyboard = hideKeyboard,
        openExistedPage = openExistedPage,
        added156DynamicContainerTyped = added156DynamicContainerTyped,
        requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
        goToNextStory = goToNextStory,
        isStoryTapEnabled = isStoryTapEnabled,
        skeletonLoader = skeletonLoader,
    )
    // Children are added to and constrained inside this layout. It is also the padding, foreground
    // and background view below.
    val parent = binding.wrap
    // Margins and shadow go on this ShadowView, which setSize makes wider than wrap by shadowSize
    // on each side.
    override val viewForMargin: ShadowView get() {
        return binding.cardViewWrapContainer
    }

    override val viewForPadding: ConstraintLayout get() {
        return binding.wrap
    }

    override val foregroundView: ConstraintLayout get() {
        return binding.wrap
    }

    override val backgroundView: ConstraintLayout get() {
        return binding.wrap
    }

    override val block: LinearLayout get() {
        return binding.block
    }

    private var _position: Int = 0
    // itemActionStyled is set before super.bind, and setData runs last. If the cast fails, both
    // fields become null, wrap stops being clickable and setData only clears the old children.
    override fun bind(trendingItem: Type, position: Int) {
        _position = position

        item = trendingItem as? Type157ZStackContainerTyped
        itemActionStyled = item
        super.bind(trendingItem, position)

        setContainerAction(binding.wrap, itemActionStyled?.action)

        setData(item?.items)
    }

    // A null action leaves the view unclickable. Otherwise a click opens the action string as a
    // URL and sends the analytics of the item bound at click time, not at bind time.
    fun setContainerAction(view: View, act: String?) {
        if (act == null) {
            view.isClickable = false
            return
        }
        view.isClickable = true
        view.setOnBlockClickListener {
            openUrl(act)
            AnalyticsHelper.clickAnalytics(item?.analytics)
        }
    }

    // Rebuilds the stack from scratch on each call: minHeight is reset and old children are
    // removed, so a rebound holder keeps no views from its previous item. A null list adds
    // nothing. Children are added in list order, so a later child is drawn above earlier ones
    // where they overlap.
    fun setData(items: List<Type>? = ArrayList()) {
        parent.minHeight = 0
        parent.removeAllViews()

        // outer padding
        val top = item?.style?.padding?.top?.px ?: 0
        val bottom = item?.style?.padding?.bottom?.px ?: 0
        val left = item?.style?.padding?.left?.px ?: 0
        val right = item?.style?.padding?.right?.px ?: 0

        items?.forEachIndexed { index, child ->
            val childHolder = adapter.onCreateViewHolder(parent, child.type)

            // When baseFlexHolder is null, the child view is still added, just not bound.
            childHolder.baseFlexHolder?.bind(child, index)

            val view = childHolder.itemView
            parent.addView(view)

            // ConstraintSet addresses views by id, so each child gets a distinct one before it is
            // constrained.
            val id = ViewCompat.generateViewId()
            view.id = id
            // Children that are not FlexType get null aligns and fall to the else branches, which
            // place them top-left.
            val vAlign = (child as? FlexType)?.style?.align?.vertical
            val hAlign = (child as? FlexType)?.style?.align?.horizontal

            // Both anchors are the parent, so each child is tied to the parent's own edges, not
            // stacked below a sibling.
            locateViewVertically(id, vAlign, ConstraintSet.PARENT_ID, ConstraintSet.PARENT_ID)
            locateViewHorizontally(id, hAlign, ConstraintSet.PARENT_ID, ConstraintSet.PARENT_ID)
        }
    }

    override fun setBackground() {
        super.setBackground()

        val cornerRadius = itemActionStyled?.style?.cornerRadius ?: 0
        val children = item?.items
        if (children != null && children.size == 1) {
            val child = (children[0] as? FlexType)
            if (child != null) {
                val corner: Int = min(cornerRadius, min(child._height, child._width))
                if (corner != 0) {
                    corner.div(2).dp
                }
            }
        }
    }

    // Turns off every kind of clipping on the three views, so child content and shadows may draw
    // past their bounds.
    override fun setClipChildren() {
        block?.clipChildren = false
        viewForMargin?.clipChildren = false
        viewForPadding?.clipChildren = false
        block?.clipToPadding = false
        viewForMargin?.clipToPadding = false
        viewForPadding?.clipToPadding = false
        block?.clipToOutline = false
        viewForMargin?.clipToOutline = false
        viewForPadding?.clipToOutline = false
    }

    // Margins are in dp and converted with px, while _width is used as is. Example: margins of 8
    // left and 8 right with _width 300 give the block 8.px + 300 + 8.px, the ShadowView shadowSize
    // * 2 + 300 and wrap 300. A columnWidth of 0 makes all three wrap their content instead. With
    // no style it defaults to 12, so the fixed width applies.
    override fun setSize() {
        val leftShadow = itemActionStyled?.style?.margin?.left ?: 0
        val rightShadow = itemActionStyled?.style?.margin?.right ?: 0
        val topShadow = itemActionStyled?.style?.margin?.top ?: 0
        val bottomShadow = itemActionStyled?.style?.margin?.bottom ?: 0

        val width = itemActionStyled?._width ?: 0
        val columnWidth = itemActionStyled?.style?.columnWidth ?: 12f
        val verticalAlign = itemActionStyled?.style?.align?.vertical ?: "top"

        // WIDTH
        if (columnWidth == 0f) {
            // unlimited width. Size by inside elements
            block.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForMargin.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForPadding.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // plus shadow
            block.layoutParams?.width = leftShadow.px + width + rightShadow.px
            viewForMargin.layoutParams?.width = shadowSize * 2 + width
            viewForPadding.layoutParams?.width = width
        }


        // HEIGHT
        block.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewForMargin.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        viewForPadding.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // if circle then we limit height to width
        if ((itemActionStyled?.style?.cornerRadius ?: 0) > max(
                itemActionStyled?._width ?: 0,
                itemActionStyled?._height ?: 0
            ).div(2)
        ) {
            block.layoutParams?.height = topShadow.px + width + bottomShadow.px
            viewForMargin.layoutParams?.height = width
            viewForPadding.layoutParams?.height = width
        }

        // adjust size OUTER/INNER BLOCK by V align
        when (verticalAlign) {
            "top" -> {
                block.gravity = Gravity.TOP
            }
            "center" -> {
                block.gravity = Gravity.CENTER_VERTICAL
            }
            "bottom" -> {
                block.gravity = Gravity.BOTTOM
            }
            "justify" -> {
                block.layoutParams?.height = 0
                viewForMargin.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                viewForPadding.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }


    // Cloning the parent first keeps the constraints already set for earlier children, and applyTo
    // writes the merged set back, so calls for each child add up instead of replacing one another.
    // An anchor of 0 is ConstraintSet.PARENT_ID and is joined on the same edge (top to top). Any
    // other id is joined on the opposite edge. Each branch clears both vertical edges first, so no
    // earlier connection survives.
    private fun locateViewVertically(
        id: Int,
        vAlign: String?,
        locationTop: Int,
        locationBottomBlock: Int
    ) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        when (vAlign) {
            "top" -> {
                constraintSet.clear(id, TOP)
                constraintSet.clear(id, BOTTOM)
                constraintSet.connect(
                    id,
                    TOP,
                    locationTop,
                    if (locationTop == 0) TOP else BOTTOM
                )
            }
            "center" -> {
                constraintSet.clear(id, TOP)
                constraintSet.clear(id, BOTTOM)
                constraintSet.connect(id, TOP, locationTop, TOP)
                constraintSet.connect(
                    id,
                    BOTTOM,
                    locationBottomBlock,
                    if (locationBottomBlock == 0) BOTTOM else TOP
                )
            }
            "bottom" -> {
                constraintSet.clear(id, TOP)
                constraintSet.clear(id, BOTTOM)
                constraintSet.connect(
                    id,
                    BOTTOM,
                    locationBottomBlock,
                    if (locationBottomBlock == 0) BOTTOM else TOP
                )
            }
            "justify" -> {
                constraintSet.clear(id, TOP)
                constraintSet.clear(id, BOTTOM)
                constraintSet.connect(
                    id,
                    TOP,
                    locationTop,
                    if (locationTop == 0) TOP else BOTTOM
                )
                constraintSet.connect(
                    id,
                    BOTTOM,
                    locationBottomBlock,
                    if (locationBottomBlock == 0) BOTTOM else TOP
                )
                constraintSet.setVerticalBias(id, 0f)
            }
            else -> {
                constraintSet.clear(id, TOP)
                constraintSet.clear(id, BOTTOM)
                constraintSet.connect(
                    id,
                    TOP,
                    locationTop,
                    if (locationTop == 0) TOP else BOTTOM
                )
            }
        }
        constraintSet.applyTo(parent)
    }

    // Mirrors locateViewVertically on the left and right edges, with the same clone-and-apply
    // merging and the same rule for an id of 0.
    private fun locateViewHorizontally(
        id: Int,
        hAlign: String?,
        lastLeftId: Int,
        lastRightId: Int
    ) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(parent)
        when (hAlign) {
            "left" -> {
                constraintSet.clear(id, LEFT)
                constraintSet.clear(id, RIGHT)
                constraintSet.connect(
                    id,
                    LEFT,
                    lastLeftId,
                    if (lastLeftId == 0) LEFT else RIGHT
                )
            }
            "center" -> {
                constraintSet.clear(id, LEFT)
                constraintSet.clear(id, RIGHT)
                constraintSet.connect(id, LEFT, 0, LEFT)
                constraintSet.connect(id, RIGHT, 0, RIGHT)
            }
            "right" -> {
                constraintSet.clear(id, LEFT)
                constraintSet.clear(id, RIGHT)
                constraintSet.connect(
                    id,
                    RIGHT,
                    lastRightId,
                    if (lastRightId == 0) RIGHT else LEFT
                )
            }
            else -> {
                constraintSet.clear(id, LEFT)
                constraintSet.clear(id, RIGHT)
                constraintSet.connect(id, LEFT, lastLeftId, if (lastLeftId == 0) LEFT else RIGHT)

            }
        }
        constraintSet.applyTo(parent)
    }

    // The player-style members below do nothing on this holder, and play always reports false.
    val play: Boolean
        get() = false

    fun onAutoplay() {
    }

    fun pauseVideo() {
    }

    fun seekTo(seek: Long, isPlay: Boolean) {
    }

    fun hidePlayer() {
    }

    fun release() {
    }

    fun success(_deep: String) {
    }

    fun setSeenTrailer() {
    }

    fun failure(_deep: String) {
    }

    fun clickPlay() {
    }

    // Empty on purpose, so click handling goes only through setContainerAction from bind.
    override fun setAction(view: View, act: String?) {
    }

    // Holds the most recent blink coroutine. Each call launches a new one in GlobalScope and
    // replaces this reference.
    private var job: Job? = null
    // Blinks the block once over 1000 ms, on the main thread.
    override fun blink(groupId: String) {
        job = GlobalScope.launch(Dispatchers.Main) {
            blink(1000L, this@ZStack157ContainerHolder)
        }
    }
}
