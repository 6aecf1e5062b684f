/*
 * bind styles the page block and rebuilds its children from scratch. Each child gets a holder from
 * a nested UniversalAdapter, which receives every callback this holder was given, plus a fresh
 * view id and a place in wrap. A ConstraintSet then chains the children, and the holders list
 * keeps them in item order for unbind.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.renralin.RenraLin
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemView139Binding
import com.renralin.model.DynamicActionTyped
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.views.ShadowView

/**
 * A whole page (139): its blocks are stacked in the wrap, from the top, except those aligned to
 * the bottom, which are stacked up from the bottom edge (a button bar, for example).
 */
class View139Holder(
    val binding: ItemView139Binding,
    openUrl: (String) -> Unit = {},
    onFullVideo: (String, Long, Int, Boolean) -> Unit = { _, _, _, _ -> },
    openFullVideoFromWebView: (View, WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
    closeFullVideoFromWebView: () -> Unit = {},
    validateForm: (String) -> Unit = {},
    setLocked: (Boolean) -> Unit = {},
    scrollStarted: () -> Unit = {},
    ignoreStatusBar: (Boolean) -> Unit = {},
    hideKeyboard: () -> Unit = {},
    openExistedPage: (DynamicActionTyped, Int, Int) -> Unit = { _, _, _ -> },
    added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = {},
    requestCameraPermissionFromWebView: () -> Unit = {},
    goToNextStory: (Boolean) -> Boolean = { false },
    isStoryTapEnabled: () -> Boolean = { false },
    skeletonLoader: (String) -> Unit = {},
) : ActionStyleBaseFlexHolder(binding.root, openUrl) {

    var item: Type139ViewTyped? = null
    // Same order as items, with null where the adapter made no block holder; it is cleared on each
    // setData, so unbind reaches only the current children.
    private val holders = arrayListOf<BaseFlexHolder?>()
    // Kept across binds and used here only to create holders, one new holder per child on each
    // bind.
    private val adapter = UniversalAdapter(
        openUrl = openUrl, onFullVideo = onFullVideo, openFullVideoFromWebView = openFullVideoFromWebView,
        closeFullVideoFromWebView = closeFullVideoFromWebView, validateForm = validateForm, setLocked = setLocked,
        app = binding.root.context.applicationContext as? RenraLin, scrollStarted = scrollStarted,
        ignoreStatusBar = ignoreStatusBar, hideKeyboard = hideKeyboard, openExistedPage = openExistedPage,
        added156DynamicContainerTyped = added156DynamicContainerTyped,
        requestCameraPermissionFromWebView = requestCameraPermissionFromWebView, goToNextStory = goToNextStory,
        isStoryTapEnabled = isStoryTapEnabled, skeletonLoader = skeletonLoader,
    )

    // Margin is on the wrapper, while padding, background and foreground sit on wrap, where the
    // children are placed.
    override val viewForMargin: ShadowView get() = binding.cardViewWrapContainer
    override val viewForPadding: ConstraintLayout get() = binding.wrap
    override val foregroundView: View get() = binding.wrap
    override val backgroundView: View get() = binding.wrap
    override val block: LinearLayout get() = binding.block

    override fun bind(trendingItem: Type, position: Int) {
        item = trendingItem as Type139ViewTyped
        itemActionStyled = item
        super.bind(trendingItem, position)
        setData(item?.items ?: emptyList())
    }

    private fun setData(items: List<Type>) {
        val parent = binding.wrap
        // Every bind discards the old child views and holders; no view is reused between binds.
        parent.removeAllViews()
        holders.clear()
        val ids = items.mapIndexed { index, child ->
            val holder = adapter.onCreateViewHolder(parent, child.type).baseFlexHolder
            holder?.bind(child, index)
            holders.add(holder)
            // A child with no holder still gets an empty View, so ids matches items in length and
            // the second loop's indexes line up.
            val view = holder?.itemView ?: View(parent.context)
            // generateViewId gives an id unique at runtime, which ConstraintSet needs to address
            // each child.
            view.id = ViewCompat.generateViewId()
            parent.addView(view)
            view.id
        }
        // clone copies the constraints of the views now in wrap, including the new children,
        // before any edits.
        val set = ConstraintSet().apply { clone(parent) }
        // PARENT_ID means that no child has been placed at that edge yet.
        var topId = ConstraintSet.PARENT_ID
        var bottomId = ConstraintSet.PARENT_ID
        items.forEachIndexed { index, child ->
            val id = ids[index]
            set.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // Only a FlexType child whose style.align.vertical is exactly "bottom" joins the
            // bottom stack; anything else, including non-FlexType children, stacks from the top.
            if ((child as? FlexType)?.style?.align?.vertical == "bottom") {
                // The first bottom child pins to the parent's bottom, and each later one to the
                // top of the previous bottom child, so they stack upward in list order. For
                // example, with items A (bottom), B, C (bottom), A sits at the bottom edge, C
                // directly above A, and B under the top edge.
                set.connect(id, ConstraintSet.BOTTOM, bottomId, if (bottomId == ConstraintSet.PARENT_ID) ConstraintSet.BOTTOM else ConstraintSet.TOP)
                bottomId = id
            } else {
                // Top children chain downward: the first to the parent's top, each next one under
                // the bottom of the previous top child.
                set.connect(id, ConstraintSet.TOP, topId, if (topId == ConstraintSet.PARENT_ID) ConstraintSet.TOP else ConstraintSet.BOTTOM)
                topId = id
            }
        }
        // applyTo writes the constraints to the children; without it the connections above have no
        // effect.
        set.applyTo(parent)
    }

    /** Called when the page leaves the window: its players stop and its timers end. */
    fun unbind() {
        // Only FlexContainerHolder and VideoBaseFlexHolder children are acted on, since the safe
        // casts skip nulls and other holders; a holder that is both gets both calls.
        holders.forEach {
            (it as? FlexContainerHolder)?.unbind()
            (it as? VideoBaseFlexHolder)?.release()
        }
    }
}
