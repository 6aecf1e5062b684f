/*
 * Shows a page of typed blocks in the fragment's container and controls video playback and
 * refreshing for the list inside it. refresh either asks the view model to load url, or, when url
 * is empty, takes the pending dynamic action from MainActivity and collects its linked story
 * screens before the view model refreshes. setData builds one holder per item through the adapter,
 * records it by index in holders, and wraps scroll-view blocks in a pull-to-refresh layout whose
 * pull calls refresh. Playback state is kept in the view model: saveVideoState writes isPlay and
 * isSaveVideoState, and playVideoReturn reads them back and clears them. Many tab-aware methods
 * first act when the navigation controller's current position equals tabPosition, then act again
 * whenever tabPosition is -1.
 */
package com.renralin.mvvm.main.custom

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renralin.R
import com.renralin.adapters.AdapterState
import com.renralin.adapters.UniversalAdapter
import com.renralin.adapters.items.BaseFlexHolder
import com.renralin.adapters.items.DynamicContainer156Holder
import com.renralin.adapters.items.JavaHolder
import com.renralin.databinding.FragmentCustomBinding
import com.renralin.enums.TrendingType
import com.renralin.extentions.colorAccent
import com.renralin.extentions.hideKeyboard
import com.renralin.extentions.px
import com.renralin.extentions.show
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.mappers.Mapper
import com.renralin.model.TrendingItem
import com.renralin.model.Type
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.base.BaseFragment
import com.renralin.mvvm.main.base.GroupReplacer
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.views.Scroll
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Subclasses customise it through url, tabPosition, getFrom, isSwipeRefresh and the empty open
 * hooks. With the default tabPosition of -1, the tab-gated methods always reach their final step.
 * When the current position is also -1, they run their action twice.
 */
open class CustomFragment :
    BaseFragment<CustomViewModel, FragmentCustomBinding>(),
    GroupReplacer,
    SoundListener,
    Removable,
    Loadedable,
    Scrollable140Holder {
    override fun getViewModelClass() = CustomViewModel::class.java

    @Inject lateinit var mapper: Mapper
    @Inject lateinit var remoteConfigHelper: RemoteConfigHelper

    /**
     * Only showLoader writes this flag in this class.
     */
    var isWaitingPhoneAuthTimeOut: Boolean = false
    private var pageContainer: LinearLayout? = null

    var isOpenDeeplink = false

    /**
     * This is empty when the view model or its url is null, and an empty url sends refresh down
     * the dynamic-action path.
     */
    open val url: String
        get() = viewModel?.url.orEmpty()

    open fun getFrom(): String = "Custom"

    /**
     * -1 means the fragment is not tied to a navigation tab, so the tab-gated methods below do not
     * return early.
     */
    open val tabPosition: Int
        get() = -1
    override fun getUI() = R.layout.fragment_custom
    fun runAutoplay() {}
    fun changeCinema() {}
    open val isSwipeRefresh: Boolean get() = false

    /**
     * setData assigns this, and it keeps the wrapper made for the last scroll-view block it built.
     */
    var swipeView: SwipeRefreshLayout? = null
    var adapter: UniversalAdapter? = null

    /**
     * refresh raises currentStory by one for each screen it puts before the current one. It ends
     * as that screen's index in storiesScreenList when it starts at 0.
     */
    var oldStory = -1
    var currentStory = 0
    var isSetBg = false
    var isStoriesFragment = false
    /**
     * Screens are ordered by their prevPageId and nextPageId links, so earlier screens come first.
     */
    val storiesScreenList = mutableListOf<Type156DynamicContainerTyped>()
    val storyDynamicHolders = mutableListOf<DynamicContainer156Holder>()

    /**
     * The key is the item's index in the list passed to setData, and hide reads from this map.
     */
    val holders: HashMap<Int, BaseFlexHolder?> = HashMap()

    /**
     * Both the wrapper built by setData and the layout's own swipe view are toggled, so either one
     * can be in use.
     */
    fun enableSwipeRefresh() {
        swipeView?.isEnabled = true
        binding?.swipe?.isEnabled = true
    }

    fun disableSwipeRefresh() {
        swipeView?.isEnabled = false
        binding?.swipe?.isEnabled = false
    }

    /**
     * The scroll's autoplay, background and force flags are set before the view model reloads the
     * url.
     */
    fun setAutoplay(code: Int) {
        val viewModel = viewModel ?: return
        val binding = binding ?: return
        binding.scroll.autoplay = viewModel.networkHelper.isAutoplay(code)
        binding.scroll.setBackground(true)
        binding.scroll.setForce(false)
        viewModel.refresh(url)
    }

    fun setScrollBackgroundValue(flag: Boolean) {
        binding?.scroll?.setBackground(flag)
    }

    /**
     * Resumes autoplay when the user comes back to this screen. When a deeplink was opened, the
     * call only clears isOpenDeeplink, so that flag is consumed once. The position saved in the
     * view model wins over the scroll's current autoplay item. For example, with no saved
     * position, current item 4 and isPlay true, onAutoplay(4) runs. With isPlay false, only isPlay
     * is set to true.
     */
    fun playVideoReturn() {
        val viewModel = viewModel ?: return
        val binding = binding ?: return

        if (!isOpenDeeplink) {
            val currentPosition = viewModel.navigationController.currentPosition

            if (currentPosition == tabPosition) {
                viewModel.isSaveVideoState = false

                var localLastAutoplayPosition = viewModel.position
                if (localLastAutoplayPosition == null) {
                    localLastAutoplayPosition = binding.scroll.currentAutoplayItemPosition
                }

                // -1 means there is no autoplay item to resume.
                if (localLastAutoplayPosition == -1) return

                // The saved position is cleared so that it is used only once.
                viewModel.position = null

                if (viewModel.isPlay) {
                    binding.scroll.onAutoplay(localLastAutoplayPosition)
                } else {
                    viewModel.isPlay = true
                }
            }
            // Tab fragments stop here. Fragments with tabPosition -1 repeat the resume below.
            if (tabPosition != -1) {
                return
            }

            viewModel.isSaveVideoState = false

            var localLastAutoplayPosition = viewModel.position
            if (localLastAutoplayPosition == null) {
                localLastAutoplayPosition = binding.scroll.currentAutoplayItemPosition
            }

            if (localLastAutoplayPosition == -1) return

            viewModel.position = null

            if (viewModel.isPlay) {
                binding.scroll.onAutoplay(localLastAutoplayPosition)
            } else {
                viewModel.isPlay = true
            }
        } else {
            isOpenDeeplink = false
        }
    }

    /**
     * Reads the result extras "position", "seek" and "isSeenTrailer". A missing or negative
     * position does nothing. Otherwise the page list seeks with play set to true, and may also
     * mark the trailer as seen.
     */
    fun onPlay(data: Intent?) {
        val position = data?.getIntExtra("position", -1) ?: -1

        if (position >= 0) {
            val rv = pageRv ?: return
            pageAdapter?.seekTo(rv, position, data?.getLongExtra("seek", 0L) ?: 0L, true)

            if (data?.getBooleanExtra("isSeenTrailer", false) == true) {
                pageAdapter?.setSeenTrailer(rv, position)
            }
        }
    }

    /**
     * This uses the same gate, so isPlay is written only for the current tab, or always when
     * tabPosition is -1.
     */
    fun setPlay(isPlay: Boolean) {
        val currentPosition = viewModel?.navigationController?.currentPosition

        if (currentPosition == tabPosition) {
            viewModel?.isPlay = isPlay
        }
        if (tabPosition != -1) {
            return
        }

        viewModel?.isPlay = isPlay
    }

    /**
     * The window flag is cleared in a coroutine dispatched to the main thread, so it may run after
     * the adapter pause below. Stories screens keep the screen on.
     */
    fun pauseVideo() {
        val rv = pageRv ?: return
        GlobalScope.launch(Dispatchers.Main) {
            if (isStoriesFragment) return@launch
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        pageAdapter?.pauseVideo(rv)
    }

    /**
     * Runs once until resetSaveVideoState or playVideoReturn clears isSaveVideoState. The flag is
     * set before the position check, so a call with no autoplay item still blocks later calls.
     */
    fun saveVideoState() {
        val viewModel = viewModel ?: return
        val binding = binding ?: return

        if (viewModel.isSaveVideoState) return

        viewModel.isSaveVideoState = true

        val position = binding.scroll.currentAutoplayItemPosition

        if (position <= -1) return

        // This returns quietly when there is no page list or no holder at that position.
        val holder = pageAdapter?.getBrowseHolderByPosition(pageRv ?: return, position) ?: return

        // Only the four media and container types record their playing state. Any other type
        // leaves isPlay as it was.
        when (holder.type) {
            TrendingType.MEDIA_142 -> {
                viewModel.isPlay = holder.media142Holder.playerView?.isPlay ?: false
            }
            TrendingType.MEDIA_142_WITH_SHADOW ->
                viewModel.isPlay = holder.mediaWithShadow142Holder.playerView?.isPlay ?: false
            TrendingType.CONTAINER_141 -> {
                viewModel.isPlay = holder.container141Holder.play
            }
            TrendingType.CONTAINER_141_WITH_SHADOW -> {
                viewModel.isPlay = holder.containerWithShadow141Holder.play
            }
            else -> {}
        }
    }

    fun resetSaveVideoState() {
        viewModel?.isSaveVideoState = false
    }

    fun pauseVideoWithoutCurrent(position: Int) {
        val view = pageRv ?: return
        pageAdapter?.pauseVideoWithoutCurrent(view, position)
    }

    /**
     * viewModel.isPlay is passed as the play flag, so the seek carries the saved playing state.
     * The binding local only stops the call before the view exists.
     */
    fun seekTo(position: Int, seek: Long) {
        val viewModel = viewModel ?: return
        val binding = binding ?: return

        val currentPosition = viewModel.navigationController.currentPosition

        if (currentPosition == tabPosition) {
            pageAdapter?.seekTo(pageRv ?: return, position, seek, viewModel.isPlay)
        }
        if (tabPosition != -1) {
            return
        }

        pageAdapter?.seekTo(pageRv ?: return, position, seek, viewModel.isPlay)
    }

    /**
     * Unlike the other gated methods, this one has no -1 fallback. The block runs only when
     * currentPosition equals tabPosition, and it is skipped when the view model or controller is
     * null.
     */
    fun onAutoplay(block: () -> Unit) {
        val currentPosition = viewModel?.navigationController?.currentPosition ?: return

        if (currentPosition == tabPosition) {
            block()
        }
    }

    /**
     * Skipped once isSetBg is true.
     */
    fun setTabsBackground() {
        if (isSetBg) return
        setScreenBackground(viewModel?.bg)
    }

    override fun loadItemTab(
        itemTypeUrl: String,
        itemTypeIndex: Int,
        newWidthForTabs: Int,
    ) {
        val viewModel = viewModel ?: return

        viewModel.loadItemTab(itemTypeUrl, itemTypeIndex, newWidthForTabs)
    }

    open fun addData(items: List<Type>) {
    }

    /**
     * Replaces everything in the container, binding each item with its list index. Holders are
     * stored by that index, including null ones.
     */
    open fun setData(items: List<Type>) {
        val container = binding?.container ?: return

        container.removeAllViews()

        for ((index, item) in items.withIndex()) {
            val holder = adapter?.onCreateViewHolder(container, item.type)

            holder?.baseFlexHolder?.bind(item, index)

            holders[index] = holder?.baseFlexHolder

            var view: View? = holder?.baseFlexHolder?.itemView

            // A scroll view block gets its own pull-to-refresh wrapper
            if (item.type == TrendingType.SCROLLVIEW_140.type) {
                swipeView =
                    SwipeRefreshLayout(container.context).apply {
                        layoutParams =
                            RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                            )
                        addView(view)
                        setColorSchemeColors(container.context.colorAccent)
                        // The pull must travel 250 px-converted units before a refresh fires.
                        setDistanceToTriggerSync(250.px)
                        setOnRefreshListener {
                            refresh()
                        }
                    }

                view = swipeView
            }

            container.addView(view)
        }
    }

    /**
     * Only entries that are JavaHolder respond. Other holders and missing indexes are ignored.
     */
    fun hide(
        position: Int,
        deep: String,
        currentBlockHeight: Int,
    ) {
        (holders[position] as? JavaHolder)?.hide(deep, currentBlockHeight)
    }

    /**
     * Replaces the container's content with a single exception placeholder bound at index 0.
     * withHeaderLocal is copied onto the item.
     */
    fun showException(withHeaderLocal: Boolean = true) {
        val container = binding?.container ?: return

        container.removeAllViews()

        val item =
            TrendingItem().apply {
                type = TrendingType.EXCEPTION.type
                withHeader = withHeaderLocal
            }

        val holder = adapter?.onCreateViewHolder(container, item.type)

        holder?.baseFlexHolder?.bind(item, 0)

        container.addView(holder?.baseFlexHolder?.itemView)
    }

    /**
     * This works like showException, but the ERROR item also carries the message to display.
     */
    fun showError(
        message: String,
        withHeaderLocal: Boolean = true,
    ) {
        val container = binding?.container ?: return

        container.removeAllViews()

        val item =
            TrendingItem().apply {
                type = TrendingType.ERROR.type
                errorMessageLocal = message
                withHeader = withHeaderLocal
            }

        val holder = adapter?.onCreateViewHolder(container, item.type)

        holder?.baseFlexHolder?.bind(item, 0)

        container.addView(holder?.baseFlexHolder?.itemView)
    }

    /**
     * This is the same single-placeholder replacement, using the NO_INTERNET type.
     */
    fun showNoInternet(withHeaderLocal: Boolean = true) {
        val container = binding?.container ?: return

        container.removeAllViews()

        val item =
            TrendingItem().apply {
                type = TrendingType.NO_INTERNET.type
                withHeader = withHeaderLocal
            }

        val holder = adapter?.onCreateViewHolder(container, item.type)

        holder?.baseFlexHolder?.bind(item, 0)

        container.addView(holder?.baseFlexHolder?.itemView)
    }

    /**
     * This is the same single-placeholder replacement, using the TIMEOUT type.
     */
    fun showTimeout(withHeaderLocal: Boolean = true) {
        val container = binding?.container ?: return

        container.removeAllViews()

        val item =
            TrendingItem().apply {
                type = TrendingType.TIMEOUT.type
                withHeader = withHeaderLocal
            }

        val holder = adapter?.onCreateViewHolder(container, item.type)

        holder?.baseFlexHolder?.bind(item, 0)

        container.addView(holder?.baseFlexHolder?.itemView)
    }

    /**
     * The EMPTY placeholder is built without a header flag.
     */
    fun showEmpty() {
        val container = binding?.container ?: return

        container.removeAllViews()

        val item =
            TrendingItem().apply {
                type = TrendingType.EMPTY.type
            }

        val holder = adapter?.onCreateViewHolder(container, item.type)

        holder?.baseFlexHolder?.bind(item, 0)

        container.addView(holder?.baseFlexHolder?.itemView)
    }

    /**
     * An empty groupId is ignored. Otherwise the adapter's replaceBeginWith receives the group id
     * and the new items.
     */
    override fun replaceGroup(
        groupId: String,
        items: List<TrendingItem>,
    ) {
        if (groupId.isNotEmpty()) {
            adapter?.replaceBeginWith(groupId, items)
        }
    }

    // The deep value starts with the adapter position followed by "-"
    fun failureOnItem(_deep: String) {
        // This looks the holder up through binding.rv and the fragment's adapter, not through
        // pageRv.
        val binding = binding ?: return
        val position = _deep.split("-").firstOrNull() ?: return

        val holder = adapter?.getBrowseHolderByPosition(binding.rv, position.toInt())

        when (holder?.type) {
            // The substring drops the position and its dash. For example, "3-0-1" selects position
            // 3 and passes "0-1" on, and "12-0-1" passes "0-1" too. A non-numeric prefix makes
            // toInt throw.
            TrendingType.CONTAINER_141 -> holder.container141Holder.failure(_deep.substring(position.length + 1 until _deep.length))
            TrendingType.CONTAINER_141_WITH_SHADOW ->
                holder.containerWithShadow141Holder.failure(_deep.substring(position.length + 1 until _deep.length))
            TrendingType.BUTTON_144 -> holder.button144Holder.failure()
            else -> {}
        }
    }

    /**
     * Mirrors failureOnItem. Containers get the rest of the deep value, while BUTTON_144 gets no
     * argument.
     */
    fun successOnItem(_deep: String) {
        val binding = binding ?: return
        val position = _deep.split("-").firstOrNull() ?: return

        val holder = adapter?.getBrowseHolderByPosition(binding.rv, position.toInt())

        when (holder?.type) {
            TrendingType.CONTAINER_141 -> holder.container141Holder.success(_deep.substring(position.length + 1 until _deep.length))
            TrendingType.CONTAINER_141_WITH_SHADOW ->
                holder.containerWithShadow141Holder.success(_deep.substring(position.length + 1 until _deep.length))
            TrendingType.BUTTON_144 -> holder.button144Holder.success()
            else -> {}
        }
    }

    /**
     * Reports that no items were removed.
     */
    override fun removeItems(groupId: String): Int = 0

    /**
     * This removes the last item from the container's list, and only when that list uses a
     * UniversalAdapter.
     */
    fun emptyData() {
        val container = binding?.container ?: return

        container.findViewById<RecyclerView>(R.id.rv)?.let {
            (it.adapter as? UniversalAdapter)?.removeLast()
        }
    }

    /**
     * Forwards to the page adapter under the same tab gate. The binding local only stops the call
     * before the view exists.
     */
    override fun gain() {
        val viewModel = viewModel ?: return
        val binding = binding ?: return

        val currentPosition = viewModel.navigationController.currentPosition

        if (currentPosition == tabPosition) {
            pageAdapter?.gain(pageRv)
        }
        if (tabPosition != -1) {
            return
        }

        pageAdapter?.gain(pageRv)
    }

    /**
     * This is the counterpart of gain and uses the same gate, calling loss on the page adapter.
     */
    override fun loss() {
        val viewModel = viewModel ?: return
        val binding = binding ?: return

        val currentPosition = viewModel.navigationController.currentPosition

        if (currentPosition == tabPosition) {
            pageAdapter?.loss(pageRv)
        }
        if (tabPosition != -1) {
            return
        }

        pageAdapter?.loss(pageRv)
    }

    /**
     * Switches binding.rv to match_parent, and requestLayout applies it. setRvWCHeight switches it
     * back to wrap_content.
     */
    fun setRvMPHeight() {
        binding?.rv?.layoutParams?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        binding?.rv?.requestLayout()
    }

    fun setRvWCHeight() {
        binding?.rv?.layoutParams?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding?.rv?.requestLayout()
    }

    /**
     * This does nothing unless the parent fragment is Lockable.
     */
    fun setLocked(flag: Boolean) {
        (parentFragment as? Lockable)?.setLocked(flag)
    }

    /**
     * The adapter is set to Loading before any load starts. The empty-url path requires the host
     * to be MainActivity, because the cast throws otherwise.
     */
    override fun refresh() {
        super.refresh()

        val viewModel = viewModel ?: return
        val binding = binding ?: return

        adapter?.setState(AdapterState.Loading)

        if (url.isEmpty()) {
            // The pending action moves into the view model and is cleared on the activity, so a
            // later refresh cannot take it again.
            viewModel.mDynamicActionTyped = (activity as MainActivity).mDynamicActionTyped
            (activity as MainActivity).mDynamicActionTyped = null
            val page = viewModel.mDynamicActionTyped?.page
            // Only view and scroll-view pages give items to search. Any other page type searches
            // an empty list.
            val items =
                when (page) {
                    is Type139ViewTyped -> page.items
                    is Type140ScrollViewTyped -> page.items
                    else -> listOf()
                }
            val currentContainer = if (page != null) findStoryTypeDynamicContainer(items) else null

            if (currentContainer != null) {
                isStoriesFragment = true
                storiesScreenList.add(currentContainer)
                val containerMap = (activity as MainActivity).mDynamicContainerMap

                // Collect the story screens linked before and after the current one
                var prevPageId = currentContainer.dynamicAction?.prevPageId

                // The walk stops at an id missing from the map or at a linked entry with no story
                // container. For example, if C links back to B and B links back to A, the list
                // becomes A, B, C and currentStory rises by 2.
                while (prevPageId != null) {
                    val linkedContainer = containerMap[prevPageId] ?: break
                    val container = findStoryTypeDynamicContainer(listOf(linkedContainer)) ?: break
                    currentStory++
                    storiesScreenList.add(0, container)
                    prevPageId = container.dynamicAction?.prevPageId
                }

                var nextPageId = currentContainer.dynamicAction?.nextPageId

                while (nextPageId != null) {
                    val linkedContainer = containerMap[nextPageId] ?: break
                    val container = findStoryTypeDynamicContainer(listOf(linkedContainer)) ?: break
                    storiesScreenList.add(container)
                    nextPageId = container.dynamicAction?.nextPageId
                }
            }

            viewModel.refreshDynamicActionTyped()
        } else {
            viewModel.refresh(url)
        }

        // The keyboard is hidden after the load has been requested on either path.
        context?.hideKeyboard(binding.root)
    }

    /**
     * Also records whether the wait is for the phone-auth timeout.
     */
    fun showLoader(isWaitingPhoneTimeOut: Boolean = false) {
        binding?.loadingProgress?.show(true)
        isWaitingPhoneAuthTimeOut = isWaitingPhoneTimeOut
    }

    fun hideLoader() {
        binding?.loadingProgress?.show(false)
    }

    open fun initFcmToken() {
    }

    /**
     * Refreshes only when this tab is current. A null controller compares unequal to any
     * tabPosition.
     */
    fun refreshTop() {
        val currentPosition = viewModel?.navigationController?.currentPosition

        if (currentPosition == tabPosition) {
            refresh()
        }
    }

    fun refreshFollowing() {
    }

    override fun enableHeader(): Boolean = true

    override fun onSlideExpanded() {
        pauseVideo()
    }

    override fun onSlideCollapsed() {
    }

    open fun isShowEmpty(): Boolean = false

    /**
     * isLoadingNextPage is set before the adapter null check, so a call without an adapter still
     * blocks later ones here. The adapter shows PageLoading before the view model fetches the url.
     */
    override fun loadNextPage(url: String) {
        if (isLoadingNextPage) {
            return
        }

        isLoadingNextPage = true

        val adapter = adapter ?: return
        adapter.setState(AdapterState.PageLoading)
        viewModel?.getData(url)
    }

    open fun initPure() {
    }

    override fun needLoad(): Boolean = false

    /**
     * Refreshes only while the adapter is still in the Loading state.
     */
    fun refreshIfNoData() {
        if (adapter?.getState() == AdapterState.Loading) {
            refresh()
        }
    }

    /**
     * isLoaded makes the first load happen once.
     */
    override fun firstLoad() {
        if (isLoaded) return
        isLoaded = true
        refresh()
    }

    fun getPageContainer(): LinearLayout? = pageContainer

    fun setPageContainer(pageContainer: LinearLayout?) {
        this.pageContainer = pageContainer
    }

    /**
     * Finds the list inside swipeRefreshView in the container. A list near the top scrolls
     * smoothly, and a deep one jumps. For example, a first fully visible row of 3 scrolls
     * smoothly, while 40 jumps. A non-linear layout manager counts as 0 and scrolls smoothly.
     */
    override fun setScrollPositionToStart() {
        val container: LinearLayout = binding?.container ?: return
        val swipe = container.findViewById<SwipeRefreshLayout?>(R.id.swipeRefreshView) ?: return
        val rv = swipe.findViewById<RecyclerView?>(R.id.rv) ?: return
        val firstVisible = (rv.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
        if (firstVisible < 10) {
            rv.smoothScrollToPosition(0)
        } else {
            rv.scrollToPosition(0)
        }
    }

    /**
     * Only a page that has already loaded successfully is marked for reload.
     */
    fun needRefresh() {
        val viewModel = viewModel ?: return

        when (adapter?.getState()) {
            AdapterState.Success -> {
                viewModel.needReload = true
            }
            else -> {
            }
        }
    }

    /**
     * With a null adapter nothing happens. In Success it refreshes only when marked, and clears
     * the mark first. Any other state always refreshes.
     */
    fun reload() {
        val viewModel = viewModel ?: return

        when (adapter?.getState() ?: return) {
            AdapterState.Success -> {
                if (viewModel.needReload) {
                    viewModel.needReload = false
                    refresh()
                }
            }
            else -> {
                refresh()
            }
        }
    }

    fun updatePhoto() {
        refresh()
    }

    fun changeUserName() {
        refresh()
    }

    /**
     * Reloads the url directly, without setting Loading or taking the dynamic-action path that
     * refresh uses.
     */
    fun changeTitle() {
        val viewModel = viewModel ?: return

        viewModel.refresh(url)
    }

    fun sendDateMixpanel() {
    }

    /**
     * This is the layout's own list, which failureOnItem, successOnItem and the height setters
     * use.
     */
    val rv: RecyclerView?
        get() = binding?.rv

    /** The list of the page's rows: setData shows the root block in the container, and its list holds them. */
    val pageRv: RecyclerView?
        get() = binding?.container?.findViewById(R.id.rv) ?: binding?.rv
    /**
     * This is null when there is no page list or its adapter is not a UniversalAdapter, and the
     * playback calls that use it then do nothing.
     */
    val pageAdapter: UniversalAdapter?
        get() = pageRv?.adapter as? UniversalAdapter

    val scroll: Scroll?
        get() = binding?.scroll
}
