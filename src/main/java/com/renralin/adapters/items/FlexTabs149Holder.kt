/*
 * The holder keeps the bound item and its list position. An inner TabsAdapter draws each tab in a
 * FrameLayout, asking a private UniversalAdapter to create and bind the block for that tab's
 * content. A tap calls select, which rewrites isSelected across all tabs and calls getData with
 * childrenGroupId, the tab's action and the holder's position.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.RenraLin
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemFlextabs149Binding
import com.renralin.model.FlexTabTyped
import com.renralin.model.Type
import com.renralin.model.Type149FlexTabsTyped

/**
 * Flex tabs (149): a row of tabs, each drawn as its normal or, when chosen, its selected block.
 * Choosing a tab marks it selected (and no other), redraws the row and loads the items at the tab's
 * action through getData, which go after this block in its list (replacing its childrenGroupId's).
 * A newly bound block loads its selected tab (the first when none is).
 */
class FlexTabs149Holder(
    val binding: ItemFlextabs149Binding,
    private val getData: (String, String, Int) -> Unit = { _, _, _ -> },
    private val openUrl: (String) -> Unit = {},
) : ActionStyleBaseFlexHolder(binding.root, openUrl) {

    // Shared with TabsAdapter, which reads its items on every count and bind.
    var item: Type149FlexTabsTyped? = null
    // Used here only through onCreateViewHolder, as a factory for the tabs' content blocks; the
    // as? cast gives null when the application is not RenraLin.
    private val blocks = UniversalAdapter(openUrl = openUrl, app = binding.root.context.applicationContext as? RenraLin)
    private val tabsAdapter = TabsAdapter()

    override val viewForMargin: ViewGroup get() = binding.container
    override val viewForPadding: ConstraintLayout get() = binding.container
    override val foregroundView: View get() = binding.container
    override val backgroundView: View get() = binding.container
    override val block: LinearLayout get() = binding.block

    // Stays -1 until the first bind; select forwards it to getData.
    private var position = -1

    override fun bind(trendingItem: Type, position: Int) {
        // Compared by identity: rebinding the same item object keeps the current tab and loads
        // nothing, while a different object, even an equal one, loads again.
        val isNew = item !== trendingItem
        item = trendingItem as Type149FlexTabsTyped
        this.position = position
        itemActionStyled = item
        super.bind(trendingItem, position)
        // The layout manager and adapter are attached once per holder; later binds only refresh.
        if (binding.tabs.adapter == null) {
            binding.tabs.layoutManager = LinearLayoutManager(binding.tabs.context, RecyclerView.HORIZONTAL, false)
            binding.tabs.adapter = tabsAdapter
        }
        tabsAdapter.notifyDataSetChanged()
        // indexOfFirst gives -1 when no tab is selected, and maxOf turns that into 0. For example,
        // tabs [false, true, false] call select(1) and [false, false] call select(0); with no
        // tabs, getOrNull(0) is null and nothing loads.
        if (isNew) select(maxOf(0, trendingItem.items.indexOfFirst { it.isSelected }))
    }

    private fun select(index: Int) {
        val tabs = item?.items ?: return
        // Every tab is rewritten, so exactly one is selected when index is in range and none when
        // it is out of range.
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == index }
        tabsAdapter.notifyDataSetChanged()
        // A tab with a null or empty action only changes the highlight and fetches nothing; a null
        // childrenGroupId is sent as an empty string.
        tabs.getOrNull(index)?.action?.takeIf { it.isNotEmpty() }?.let { getData(item?.childrenGroupId.orEmpty(), it, position) }
    }

    private inner class TabsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = item?.items?.size ?: 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val frame = holder.itemView as FrameLayout
            // Frames are recycled across tabs, so the previous block view is removed before a new
            // one is added.
            frame.removeAllViews()
            val tab: FlexTabTyped = item?.items?.getOrNull(position) ?: return
            // A selected tab falls back to its normal block when it has no selected one; with no
            // normal block the frame stays empty.
            val content = (if (tab.isSelected) tab.selected ?: tab.normal else tab.normal) ?: return
            // Each bind creates a new holder for the tab's content; none is kept between binds.
            val tabHolder = blocks.onCreateViewHolder(frame, content.type)
            tabHolder.baseFlexHolder?.bind(content, position)
            frame.addView(tabHolder.itemView)
            // adapterPosition is read at tap time, so the tab's current row is used. If the row is
            // gone it is -1 (NO_POSITION): no tab matches, every isSelected is cleared and
            // getOrNull(-1) loads nothing.
            frame.setOnClickListener { select(holder.adapterPosition) }
        }
    }
}
