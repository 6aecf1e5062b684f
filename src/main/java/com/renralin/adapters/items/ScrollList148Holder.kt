/*
 * Every constructor callback goes into a nested UniversalAdapter, so the blocks in the row act as
 * they would on the page, and openUrl also goes to the base class for the block's own action. bind
 * styles the block, sets up the list once, then gives the adapter the item's children.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.RenraLin
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemScrolllist148Binding
import com.renralin.model.DynamicActionTyped
import com.renralin.model.Type
import com.renralin.model.Type148ScrollListTyped
import com.renralin.model.Type156DynamicContainerTyped

/**
 * A horizontal list of blocks (148) that scrolls sideways inside the page.
 */
class ScrollList148Holder(
    val binding: ItemScrolllist148Binding,
    openUrl: (String) -> Unit = {},
    openExistedPage: (DynamicActionTyped, Int, Int) -> Unit = { _, _, _ -> },
    added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = {},
    requestCameraPermissionFromWebView: () -> Unit = {},
    goToNextStory: (Boolean) -> Boolean = { false },
    isStoryTapEnabled: () -> Boolean = { false },
    skeletonLoader: (String) -> Unit = {},
) : ActionStyleBaseFlexHolder(binding.root, openUrl) {

    // Replaced on every bind and set as itemActionStyled before super.bind runs the styling.
    var item: Type148ScrollListTyped? = null
    // One adapter per holder, kept across binds; the as? cast gives null when the application is
    // not RenraLin.
    private val adapter = UniversalAdapter(
        openUrl = openUrl, app = binding.root.context.applicationContext as? RenraLin,
        openExistedPage = openExistedPage, added156DynamicContainerTyped = added156DynamicContainerTyped,
        requestCameraPermissionFromWebView = requestCameraPermissionFromWebView, goToNextStory = goToNextStory,
        isStoryTapEnabled = isStoryTapEnabled, skeletonLoader = skeletonLoader,
    )

    override val viewForMargin: ViewGroup get() = binding.container
    override val viewForPadding: ConstraintLayout get() = binding.container
    override val foregroundView: View get() = binding.container
    override val backgroundView: View get() = binding.container
    override val block: LinearLayout get() = binding.block

    override fun bind(trendingItem: Type, position: Int) {
        item = trendingItem as Type148ScrollListTyped
        itemActionStyled = item
        super.bind(trendingItem, position)
        val list = binding.list
        // Only the first bind attaches the layout manager and adapter; a recycled holder keeps
        // them.
        if (list.adapter == null) {
            list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
            list.adapter = adapter
        }
        // toMutableList makes a new list, so the adapter's list and the item's list are separate
        // lists; null children give an empty row.
        adapter.setData(item?.items?.toMutableList() ?: mutableListOf())
    }
}
