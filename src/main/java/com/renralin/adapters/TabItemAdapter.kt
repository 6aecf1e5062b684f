/*
 * Shows tab titles in a RecyclerView, tracks the selected tab and asks the caller to load tab
 * content. Each row wraps a title view made by flexAdapter as a CONTENT_143 holder. That view is
 * styled from the tab style's selected or normal state and sized in twelfths of parentWidthTabs. A
 * tap or setCurrentTab flips isSelected on the old and new items, rebinds both rows and calls
 * loadContent. Rows of type 154 show only a progress bar and request their url when attached.
 */
package com.renralin.adapters

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.renralin.R
import com.renralin.enums.TrendingType
import com.renralin.extentions.getColor
import com.renralin.mappers.Mapper
import com.renralin.model.AppStyles
import com.renralin.model.FlexAlign
import com.renralin.model.StyleColor
import com.renralin.model.TabStyleState
import com.renralin.model.Type143Content
import com.renralin.model.TypeTabItemTyped

class TabItemAdapter(
    private var tabItems: List<TypeTabItemTyped>,
    private val appStyle: AppStyles?,
    private val tabStyle: TabStyleState?,
    private val flexAdapter: FlexAdapter,
    private var currentSelectedPosition: Int, // номер текущей вкладки
    private val selectTab:(Int)->Unit = {position -> },
    var loadTabItem: (url: String, index: Int, parentWidth:Int)->Unit = {_,_,_ ->},
    val parentWidthContent: Int,
    val parentWidthTabs: Int) : RecyclerView.Adapter<TitleTabItemHolder>() {


    var isWidthEnabled: Boolean = false

    // Runs during construction, so currentSelectedPosition must already index tabItems, and the
    // loadTabItem given to the constructor receives the first request.
    init {
        loadContent()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleTabItemHolder {
        // Every row gets its own title holder; binding moves its view into contentTabItem.
        val titleHolder = flexAdapter.onCreateViewHolder(parent, TrendingType.CONTENT_143.type)
        val itemBinding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_flex_tabs_item, null, false)

        return TitleTabItemHolder(titleHolder, itemBinding.root)
    }

    override fun onBindViewHolder(holder: TitleTabItemHolder, position: Int) {
        val tabItem = tabItems[position]
        val progressBar = holder.itemView.findViewById<ProgressBar>(R.id.progressBar)
        val contentTabItem = holder.itemView.findViewById<FrameLayout>(R.id.contentTabItem)

        // Clearing contentTabItem drops a title left by an earlier bind of this recycled holder;
        // positionItem is kept for onViewAttachedToWindow.
        if (tabItem.type == 154) { //прогрессбар

            holder.positionItem = position
            contentTabItem.removeAllViews()
            progressBar.visibility = View.VISIBLE
            return
        }

        val t143 = Type143Content(title = tabItem.title ?: "")
        t143.type = TrendingType.CONTENT_143.type

        // Style is chosen on each bind, so notifying a row after isSelected changes redraws it.
        t143.style = if (tabItem.isSelected) this.tabStyle?.selected else this.tabStyle?.normal
        var width = t143.style?.columnWidth ?: 0f
        if (width > 0) {
            // column width is measured in twelfths of the tabs width
            val twelfth = parentWidthTabs / 12
            val tabWidth = (twelfth * width).toInt()
            val layoutParams = contentTabItem.layoutParams
            if (tabWidth != 0) {
                layoutParams.width = tabWidth
                t143._width = tabWidth
                t143.style?.columnWidth = width
                t143.style?.align = FlexAlign("center", null)
            } else {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        } else {
            val layoutParams = contentTabItem.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        Mapper.setAlign(t143)
        t143.tSize = t143.style?.font?.size ?: 17f
        t143.tStyle = if (t143.style?.font?.weight == "bold") Typeface.BOLD else Typeface.NORMAL
        // Falls back to black when colors is null or not a MutableList, or when getColor gives
        // null.
        t143.tColor = (this.appStyle?.colors as? MutableList<StyleColor>)?.getColor(t143.style?.font?.color ?: "") ?: Color.BLACK



        holder.positionItem = position
        holder.titleHolder.bind(t143, position)
        holder.titleHolder.itemView.setOnClickListener { view ->
            tabItems[currentSelectedPosition].apply {
                isSelected = false
            }
            tabItems[position].apply {
                isSelected = true
            }
            notifyItemChanged(currentSelectedPosition)
            notifyItemChanged(position)
            // Must be set before loadContent, which reads it to pick the tab to load.
            currentSelectedPosition = position
            selectTab(position)
            loadContent()
        }
        // addView throws if the child already has a parent, so the title view added on an earlier
        // bind is removed first.
        contentTabItem.removeAllViews()
        contentTabItem.addView(holder.titleHolder.itemView)
        progressBar.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return tabItems.size
    }

    override fun onViewAttachedToWindow(holder: TitleTabItemHolder) {
        super.onViewAttachedToWindow(holder)
        // guards against a position that is no longer in the list
        if (holder.positionItem >= tabItems.size) return
        val tabItem = tabItems[holder.positionItem]
        // isLoading stops a row from requesting again each time it reattaches.
        if (tabItem.type == 154 && ! tabItem.isLoading) {
            tabItem.isLoading = true
            tabItem.url?.let {
                loadTabItem(it, TitleTabItemHolder.INDEX_ITEMS_FOR_TITLE, - 1)
            }
        }

    }


    // Same change as a tap but without selectTab; reselecting the current tab does nothing.
    fun setCurrentTab(position: Int){
        if (position == currentSelectedPosition) {
            return
        }

        tabItems[currentSelectedPosition].apply {
            isSelected = false
        }
        tabItems[position].apply {
            isSelected = true
        }
        notifyItemChanged(currentSelectedPosition)
        notifyItemChanged(position)

        currentSelectedPosition = position
        loadContent()
    }


    private fun loadContent() {
        val tabItem = tabItems[currentSelectedPosition]

        // isLoading is not cleared in this adapter, so each tab's url is sent from here at most
        // once.
        if (tabItem.type == 154) return
        if (tabItem.isLoading) {
            return
        }

        tabItem.isLoading = true
        tabItems[currentSelectedPosition].url?.let {
            loadTabItem.invoke(it, currentSelectedPosition, parentWidthContent)
        }
    }

    fun enableWidthMode() {
        isWidthEnabled = true
        this.notifyDataSetChanged()
    }



}
