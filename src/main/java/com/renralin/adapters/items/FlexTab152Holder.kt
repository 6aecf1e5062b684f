/*
 * Shows a horizontal tab strip, a RecyclerView driven by TabItemAdapter, above a ViewPager whose
 * pages are filled with holders that FlexAdapter creates for each tab's items. Every bind rebuilds
 * the pager and its page map from scratch, and it links the two widgets: tapping a tab moves the
 * pager, and swiping the pager updates the strip. When a Loading151 holder inside a page is shown,
 * it calls loadTabItem with a url, a tab index and a width. The results come back through
 * setTabItemContent, which either appends tabs or extends one tab's page. The layouts map, keyed
 * by tab index, is the shared state that links the built pages to those later updates.
 */
package com.renralin.adapters.items

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.doOnPreDraw
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagTabItemWithData
import com.renralin.adapters.FlexAdapter
import com.renralin.adapters.TabItemAdapter
import com.renralin.adapters.TitleTabItemHolder
import com.renralin.databinding.FragmentCollectionObjectBinding
import com.renralin.databinding.ItemFlextab152Binding
import com.renralin.enums.TrendingType
import com.renralin.extentions.getPx
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.Type
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type152TabFlexTyped
import com.renralin.model.TypeTabItemTyped
import com.renralin.model.TabStyleState
import com.renralin.stores.TabItemResponseHolder

/**
 * The constructor callbacks are handed to FlexAdapter for the nested holders. loadTabItem is also
 * called directly by the loading listeners wired up below.
 */
class FlexTab152Holder(
    val binding: ItemFlextab152Binding,
    private val stopAllPlayers:()->Unit = {},
    private val screenOn:(Boolean)->Unit = {},
    private val openBrowser:(String)->Unit = {},
    private val validateForm:(String)->Unit = {},
    private var openUrl: (String) -> Unit = { },
    private var loadTabItem: (String, Int, Int) -> Unit = { _, _, _ -> },
    private val hideKeyboard:()->Unit = {}
) : ActionStyleBaseFlexHolder(binding.root) {

    // Set true only while the user drags the pager, so that onPageSelected can tell a swipe from a
    // tab tap.
    var isDragging = false
    var item: Type152TabFlexTyped? = null
    // Assigned in bind. The title branch of setTabItemContent reads it, so calling that branch
    // before any bind throws UninitializedPropertyAccessException.
    private lateinit var viewPager: ViewPager
    private var tabItemAdapter: TabItemAdapter? = null
    var tabStyle: TabStyleState? = null
    // Here it serves only as a holder factory through onCreateViewHolder, and it is also passed to
    // TabItemAdapter. app becomes null when the application context is not a RenraLin.
    val flexAdapter =  FlexAdapter(
        stopAllPlayers = stopAllPlayers,
        openUrl = openUrl,
        openBrowser = openBrowser,
        screenOn = screenOn,
        validateForm = validateForm,
        app = binding.root.context?.applicationContext as? RenraLin,
        hideKeyboard = hideKeyboard
    )
    var _position = -1
    // Maps a tab index to that page's item container. instantiateItem fills it, while onMeasure
    // and setTabItemContent read it. destroyItem leaves entries in place, so only bind empties it.
    val layouts =  mutableMapOf<Int, View>()
    override val viewForMargin: RecyclerView get() {
        return binding.parentRecyclerView
    }

    // No view is offered for padding. setPadding below pads the tab strip directly.
    override val viewForPadding: Nothing? get() {
        return null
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

    // The cast throws ClassCastException for any other Type. itemActionStyled is set before
    // super.bind so the base class sees this block.
    override fun bind(item: Type, position: Int) {
        _position = position
        this.item = item as Type152TabFlexTyped
        itemActionStyled = this.item
        super.bind(item, position)
        (binding.root).setTag(TagTabItemWithData(this))

        tabStyle = this.item?.tabStyle
        tabTypeItems = item.tabs
        selectTabPosition()

        // Picks the first tab flagged isSelected, or 0 when none is. For example, flags [false,
        // true, true] give 1.
        var currentTab = 0
        if (tabTypeItems.isNotEmpty()) {
            for ((index, tabItem) in tabTypeItems.withIndex()) {
                if (tabItem.isSelected) {
                    currentTab = index
                    break
                }
            }

            // This is the width known at bind time, which is 0 if the strip has not been laid out
            // yet. The pre-draw hook below updates only the field, not the value already given to
            // TabItemAdapter.
            widthRecyclerView = binding.parentRecyclerView.width

            val width = item._width

            val paddingLeft = itemActionStyled?.style?.padding?.left ?: 0
            val paddingRight = itemActionStyled?.style?.padding?.right ?: 0

            val marginLeft = itemActionStyled?.style?.margin?.left ?: 0
            val marginRight = itemActionStyled?.style?.margin?.right ?: 0

            // Content width is the block width minus converted horizontal padding and margin. For
            // example, _width 1000 with converted paddings 40 + 40 and margins 20 + 20 gives 880.
            val currentWidth = width - getPx(paddingLeft) - getPx(paddingRight) - getPx(marginLeft) - getPx(marginRight)

            // The selectTab lambda reads viewPager only when a tab is tapped, and by then this
            // bind has assigned the new pager. With no tabs, no new adapter is created here.
            tabItemAdapter = TabItemAdapter(
                tabTypeItems, appStyle, tabStyle, flexAdapter, currentTab,
                selectTab = {
                    viewPager.setCurrentItem(it, true)
                },
                loadTabItem = loadTabItem,
                parentWidthTabs = widthRecyclerView,
                parentWidthContent = currentWidth
            )
            binding.parentRecyclerView.adapter = tabItemAdapter
        }

        binding.parentRecyclerView.doOnPreDraw {
            widthRecyclerView = it.width
        }

        // The pager and pages of an earlier bind are dropped, so a recycled holder shows one pager.
        binding.viewPagerContainer.removeAllViews()
        layouts.clear()

        // The pager takes the height of the current page, not the tallest page. It falls back to
        // the default measure when that page has not been built yet.
        viewPager = object : ViewPager(binding.viewPagerContainer.context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                var heightSpec = heightMeasureSpec
                val view = layouts[viewPager.getCurrentItem()]
                if (view == null) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
                    return
                }

                view.let {
                    // A height spec of 0 is UNSPECIFIED mode, so the page reports its natural
                    // height at the pager's width. That height is then forced as EXACTLY on the
                    // pager.
                    it.measure(widthMeasureSpec, 0)
                    val h = it.measuredHeight
                    heightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                }

                super.onMeasure(widthMeasureSpec, heightSpec)
            }
        }
        viewPager.id = ViewCompat.generateViewId()

        viewPager.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return tabTypeItems.size
            }

            // Each call inflates a new page and binds a holder for every item of the tab, using
            // the item's index as its position. RecyclerView recycling is bypassed here.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val inflater = LayoutInflater.from(binding.root.context)
                val binding = DataBindingUtil.inflate<FragmentCollectionObjectBinding>(
                    inflater,
                    R.layout.fragment_collection_object,
                    container,
                    false
                )
                binding.root.id = ConstraintLayout.generateViewId()

                val tabTypeItem = tabTypeItems.get(position)
                if (tabTypeItem.items.isNotEmpty()) {
                    binding.containerTabFlexItem.removeAllViews()
                    for ((index, item) in tabTypeItem.items.withIndex()) {
                        val holder: BaseFlexHolder =
                            flexAdapter.onCreateViewHolder(
                                binding.containerTabFlexItem,
                                item.type
                            )
                        holder.bind(item, index)
                        // The listener forwards the url, this page's tab index and the block's
                        // _width (or -1 when item is null). It ignores an empty url or a negative
                        // index.
                        if (item.type == TrendingType.LOADING_151.type) {
                            (holder as? Loading151Holder)?.setShowListener(
                                    loadingShowListener = { tabPosition: Int, urlLoading: String ->
                                        if (urlLoading.isNotEmpty() && tabPosition >= 0) {
                                            loadTabItem.invoke(
                                                urlLoading,
                                                tabPosition,
                                                this@FlexTab152Holder.item?._width ?: -1
                                            )
                                        }
                                    },
                                    tabPosition = position,
                                    displayHeight = displayHeight,
                                )
                        }
                        binding.containerTabFlexItem.addView(holder.itemView)
                    }
                }

                // Registers the page so onMeasure and setTabItemContent can find it by tab index.
                layouts[position] = binding.containerTabFlexItem
                container.addView(binding.containerTabFlexItem)
                return binding.containerTabFlexItem
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // Only the view is detached. Its layouts entry stays, so later content updates
                // still reach it.
                container.removeView(`object` as View?)
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                // The page object returned by instantiateItem is the view itself.
                return view == `object`
            }
        }

        // This runs before the listener is attached, so the initial page triggers no analytics and
        // no strip update. The strip is scrolled to it explicitly instead.
        viewPager.currentItem = currentTab
        binding.parentRecyclerView.layoutManager?.scrollToPosition(currentTab)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    ViewPager.SCROLL_STATE_IDLE -> {
                        isDragging = false
                    }
                    ViewPager.SCROLL_STATE_DRAGGING -> {
                        isDragging = true
                    }
                }
            }

            // A tap reaches here through selectTab without dragging, so the strip is scrolled only
            // after a swipe. The block's analytics fire on every page change. requestLayout reruns
            // onMeasure for the new page's height.
            override fun onPageSelected(newItem: Int) {
                tabItemAdapter?.setCurrentTab(newItem)
                if (isDragging) {
                    isDragging = false
                    binding.parentRecyclerView.layoutManager?.scrollToPosition(newItem)
                }
                AnalyticsHelper.clickAnalytics(item.analytics)
                viewPager.requestLayout()
            }
        })
        binding.viewPagerContainer.addView(viewPager)
    }

    // Reads the real display height in pixels from the default display. If no WindowManager is
    // returned, the metrics keep their default 0.
    val displayHeight: Int
        get() {
            val displayHeight: Int
            if (binding == null) {
                return 0
            }

            val display = (binding.root.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.defaultDisplay
            val displayMetrics = DisplayMetrics()
            display?.getRealMetrics(displayMetrics)

            displayHeight = displayMetrics.heightPixels

            return displayHeight
        }

    // Replaced by item.tabs on each bind. setTabItemContent changes it in place only when it is a
    // MutableList.
    var tabTypeItems: List<TypeTabItemTyped> = ArrayList()

    var widthRecyclerView: Int = 0

    // For the title index, the response must hold exactly one Type152TabFlexTyped. Its first tab
    // replaces the last existing tab, and the rest are appended. Any other index extends that
    // tab's page with the returned items.
    fun setTabItemContent(tabDataResponseHolder: TabItemResponseHolder) {
        if (tabDataResponseHolder.tabIndex == TitleTabItemHolder.INDEX_ITEMS_FOR_TITLE) {
            val tabs = tabTypeItems as? MutableList<TypeTabItemTyped> ?: return
            // This is the last index, not the size, so at least one tab must already exist. For
            // example, with 3 tabs, tabsSize is 2.
            val tabsSize = tabs.lastIndex
            val dataItem = tabDataResponseHolder.items
            if (dataItem.size != 1)  return

            val item = dataItem[0] as? Type152TabFlexTyped ?: return
            item.tabs.forEachIndexed { index, it ->
                if (index == 0) {
                    // The replacement page is redrawn only if it was already built and the new tab
                    // has items. Otherwise only the list entry changes.
                    tabs[tabsSize] = it
                    val view = layouts[tabsSize]
                    if (it.items.isNotEmpty()) {
                        (view as? LinearLayout)?.let { wrap ->
                            wrap.removeAllViews()
                            it.items.forEach { item ->
                                val holder = flexAdapter.onCreateViewHolder(
                                    wrap,
                                    item.type
                                )

                                // The holder is bound with the response's tab index as its
                                // position, not the item's index.
                                holder.bind(item, tabDataResponseHolder.tabIndex)
                                wrap.addView(holder.itemView)
                            }
                        }
                    }

                } else {
                    tabs.add(it)
                }
            }

            // Continuing the example, 3 old tabs plus a 4-tab response give 6 tabs. That calls
            // notifyItemChanged(2) and notifyItemRangeInserted(3, 3).
            tabItemAdapter?.notifyItemChanged(tabsSize)

            if (tabs.size > tabsSize + 1) {
                tabItemAdapter?.notifyItemRangeInserted(tabsSize + 1, tabs.size - (tabsSize + 1))
            }

            viewPager.adapter?.notifyDataSetChanged()
            // Recomputes the strip width rule, because the tab count may have crossed 3.
            selectTabPosition()

        } else {
            // A single VIEW_139 or SCROLLVIEW_140 wrapper is unwrapped, so its children are added
            // instead of the wrapper.
            if (tabDataResponseHolder.items.size == 1) {
                val item = tabDataResponseHolder.items[0]
                if (item.type == TrendingType.VIEW_139.type) {
                    (item as? Type139ViewTyped)?.items?.let {
                        tabDataResponseHolder.items = it
                    }
                }

                if (item.type == TrendingType.SCROLLVIEW_140.type) {
                    (item as? Type140ScrollViewTyped)?.items?.let {
                        tabDataResponseHolder.items = it
                    }
                }
            }

            val view = layouts[tabDataResponseHolder.tabIndex]

            // An index outside tabTypeItems throws here. The url is cleared even when the page
            // view is missing.
            val tab = tabTypeItems[tabDataResponseHolder.tabIndex]
            tab.url = null

            (view as? LinearLayout)?.let { wrap ->
                if (tab.items.isEmpty()) {
                    tab.items = tabDataResponseHolder.items
                    wrap.removeAllViews()
                } else {
                    (tab.items as? MutableList<Type>)?.let { list ->
                        list.removeLast()
                        list.addAll(tabDataResponseHolder.items)
                        wrap.removeViewAt(wrap.childCount - 1)
                    }
                }

                tabDataResponseHolder.items.forEach {item ->
                    val holder: BaseFlexHolder =
                        flexAdapter.onCreateViewHolder(
                            wrap,
                            item.type
                        )

                    holder.bind(item, tabDataResponseHolder.tabIndex)
                    if (item.type == TrendingType.LOADING_151.type) {
                        (holder as? Loading151Holder)?.setShowListener(
                            loadingShowListener = { tabPosition: Int, urlLoading: String ->
                                if (urlLoading?.isNotEmpty() == true && tabPosition >= 0) {
                                    val paddingLeft =
                                        this.item?.style?.padding?.left ?: 0
                                    val paddingRight =
                                        this.item?.style?.padding?.right ?: 0

                                    val marginLeft =
                                        this.item?.style?.margin?.left ?: 0
                                    val marginRight =
                                        this.item?.style?.margin?.right ?: 0

                                    // Only the block width, or -1 when item is null, is sent with
                                    // the url and tab index.
                                    val width = this.item?._width ?: -1
                                    loadTabItem.invoke(
                                        urlLoading,
                                        tabPosition,
                                        width
                                    )
                                }
                            },
                            tabPosition = tabDataResponseHolder.tabIndex,
                            displayHeight = displayHeight,
                        )
                    }

                    wrap.addView(holder.itemView)
                }
            }
        }
    }

    // Sets the strip width from the tab count: 3 or fewer tabs use WRAP_CONTENT, and 4 or more use
    // MATCH_PARENT.
    private fun selectTabPosition() {
        if (tabTypeItems.size <= 3) {
            binding.parentRecyclerView.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            binding.parentRecyclerView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    override fun setSize() {
    }

    // Style padding goes on the tab strip, converted with getPx, with 0 used for any side that is
    // absent.
    override fun setPadding() {
        val paddingLeft = itemActionStyled?.style?.padding?.left ?: 0
        val paddingRight = itemActionStyled?.style?.padding?.right ?: 0
        val paddingTop = itemActionStyled?.style?.padding?.top ?: 0
        val paddingBottom = itemActionStyled?.style?.padding?.bottom ?: 0

        with(binding.parentRecyclerView) {
            setPadding(getPx(paddingLeft), getPx(paddingTop), getPx(paddingRight), getPx(paddingBottom))
        }
    }

    override fun setAction(view: View, act: String?) {
    }
}
