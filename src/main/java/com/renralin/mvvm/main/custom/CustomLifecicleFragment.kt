/*
 * Renders one server-described page and keeps its media, ads and stories in step with the fragment
 * lifecycle. onCreateView wires the autoplay scroll view and the swipe-to-refresh control. On the
 * first creation only, it copies arguments into the view model, builds a UniversalAdapter whose
 * callbacks route actions back into this fragment, and starts loading when the flags allow it.
 * setData then rebuilds the container in one of two ways: as a ViewPager2 of story screens driven
 * by currentStory, oldStory and storyDynamicHolders, or as a stack of root views. onPause,
 * onResume and setupShowingFragment all funnel into pauseOrHide and resumeOrShow, which share the
 * isPause, adPosition and isStoryTapEnabled state.
 */
package com.renralin.mvvm.main.custom

import android.Manifest
import android.app.Activity
import android.animation.Animator
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.adapters.BaseUniversalAdapter
import com.renralin.adapters.StoriesAdapter
import com.renralin.adapters.UniversalAdapter
import com.renralin.adapters.items.DynamicContainer156Holder
import com.renralin.animation.Pager2_CubeOutTransformer
import com.renralin.enums.TrendingType
import com.renralin.extentions.FindingViewType
import com.renralin.extentions.default
import com.renralin.extentions.getColorAccent
import com.renralin.extentions.getColorBrand
import com.renralin.extentions.getPx
import com.renralin.model.Type
import com.renralin.model.Type139ViewTyped
import com.renralin.model.Type140ScrollViewTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.mvvm.fullscreenvideo.FullscreenVideoActivity
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.Permissions
import com.renralin.mvvm.main.RequestCode
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import com.renralin.mvvm.main.custom_dialog.GetDataForTabsCallback
import com.renralin.mvvm.main.custom_dialog.OpenExistedPageCallback
import com.renralin.mvvm.main.custom_dialog.OpenBrowserCallback
import com.renralin.mvvm.main.custom_dialog.OpenFullVideoFromWebViewCallback
import com.renralin.util.KeyboardUtil
import com.renralin.views.TabObservableScrollViewWithAutoplay
import kotlin.math.max

/**
 * isCreated guards the one-time setup in onCreateView, so a view recreated for the same fragment
 * instance does not rebuild the adapter or reload. An adPosition of -1 means no ad is waiting to
 * be replayed; resumeOrShow consumes any other value and resets it to -1.
 */
open class CustomLifecicleFragment(
    private var isCreated : Boolean = false,
    private var isPause : Boolean = false,
    private var adPosition : Int = -1,
) : CustomObservableFragment() {

    /**
     * Each argument is read lazily on first access, so later changes to arguments are not seen. A
     * missing bundle or key falls back to the default after the elvis.
     */
    val transition : String by lazy { arguments?.getString("transition", "") ?: "" }
    val linkArg : String by lazy { arguments?.getString("url") ?: "" }
    val positionArg : Int by lazy { arguments?.getInt("position") ?: 0 }
    val enableHeaderArg : Boolean by lazy { arguments?.getBoolean("enableHeader", false) ?: false }
    /**
     * This defaults to true when the key is absent. onCreateView reads the same key with
     * getBoolean("needLoad"), which yields false when the key is absent.
     */
    val needLoadArg : Boolean by lazy { arguments?.getBoolean("needLoad", true) ?: true }
    val isTab : Boolean by lazy { arguments?.getBoolean("isTab", false) ?: false }

    /**
     * The story pager sets this to false while the user drags and back to true when it settles.
     * The adapter reads it through the isStoryTapEnabled lambda, and resumeOrShow checks it before
     * resuming a story.
     */
    var isStoryTapEnabled : Boolean = true

    /**
     * Builds or rebuilds the view. The per-view wiring (scroll listener and swipe) runs every
     * time; everything inside the isCreated block runs once per fragment instance.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the view model or binding is missing, setup is skipped entirely and whatever root
        // exists, possibly null, is returned.
        val viewModel = viewModel ?: return binding?.root
        val binding = binding ?: return binding?.root
        val context = context ?: return binding.root

        // For the expand transition, the root starts shrunk almost to nothing, pivoted at its
        // top-left corner and shifted to the click point. For example, a click at (300, 800)
        // starts the view there. setData later animates the scale and translation back to 1 and 0.
        if (transition == "expand") {

            binding.root.scaleX = 0.0001f
            binding.root.scaleY = 0.0001f
            binding.root.pivotX = 0f
            binding.root.pivotY = 0f
            val clickCenterX = arguments?.getInt("clickCenterX") ?: 0
            val clickCenterY = arguments?.getInt("clickCenterY") ?: 0
            binding.root.translationX = clickCenterX.toFloat()
            binding.root.translationY = clickCenterY.toFloat()
        }

        binding.scroll.apply {
            setNeedToLoadFirstAd(true)
            setAutoplay(viewModel.networkHelper.isAutoplay())
            setScrollViewListener(object : TabObservableScrollViewWithAutoplay.ScrollViewListener {
                override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                    val TAG = "scroll"
                    Log.i(TAG, "x=$x;" +
                            "y=$y")
                    // An item counts as showing when the viewport [y, y + displayHeight] overlaps
                    // the item's span [heightMain, heightMain + heightEl]. Example: y = 1000 and
                    // displayHeight = 2000 give a bottom of 3000. An item with heightMain 2500 and
                    // heightEl 400 satisfies 1000 < 2900 and 3000 > 2500, so it is showing.
                    val bottomCoordinate = y + displayHeight
                    viewModel.itemsWithSizes.forEach {
                        val oldValue = it.isShowing

                        it.isShowing = y < (it.heightEl + it.heightMain)
                                && bottomCoordinate > it.heightMain

                        // Only a hidden-to-shown transition updates lastVisibleItemPosition, so
                        // the last item to enter the viewport wins.
                        if (!oldValue && it.isShowing) {
                            viewModel.lastVisibleItemPosition = it.position
                        }
                    }
                }

                // Other videos are paused first, then the holder at the position is looked up. If
                // pageRv or the holder is missing, nothing more happens. In each case the start
                // action is handed to the fragment's onAutoplay. When tabPosition is -1 the holder
                // is also started directly; tab fragments rely on the handed-over lambda alone.
                override fun onAutoplay(position: Int) {
                    pauseVideoWithoutCurrent(position)
                    val holder = adapter?.getBrowseHolderByPosition(pageRv ?: return, position) ?: return
                    when (holder.type) {
                        TrendingType.MEDIA_142 -> {
                            this@CustomLifecicleFragment.onAutoplay { holder.media142Holder.onAutoplay() }
                            if (this@CustomLifecicleFragment.tabPosition != -1) return
                            holder.media142Holder.onAutoplay()
                        }
                        TrendingType.MEDIA_142_WITH_SHADOW -> {
                            this@CustomLifecicleFragment.onAutoplay { holder.mediaWithShadow142Holder.onAutoplay() }
                            if (this@CustomLifecicleFragment.tabPosition != -1) return
                            holder.mediaWithShadow142Holder.onAutoplay()
                        }
                        TrendingType.CONTAINER_141 -> {
                            this@CustomLifecicleFragment.onAutoplay { holder.container141Holder.onAutoplay() }
                            if (this@CustomLifecicleFragment.tabPosition != -1) return
                            holder.container141Holder.onAutoplay()
                        }
                        TrendingType.CONTAINER_141_WITH_SHADOW -> {
                            this@CustomLifecicleFragment.onAutoplay { holder.containerWithShadow141Holder.onAutoplay() }
                            if (this@CustomLifecicleFragment.tabPosition != -1) return
                            holder.containerWithShadow141Holder.onAutoplay()
                        }
                        else -> {
                        }
                    }
                }

                override fun onStopVideo(position: Int) {
                    // The force flag is cleared before the holder lookup, so it is reset even when
                    // no holder is found.
                    binding.scroll.setForce(false)
                    val holder = adapter?.getBrowseHolderByPosition(pageRv ?: return, position) ?: return
                    when (holder.type) {
                        TrendingType.MEDIA_142 -> {
                            holder.media142Holder.apply {
                                pauseVideo()
                                hidePlayer()
                            }
                        }
                        TrendingType.MEDIA_142_WITH_SHADOW -> {
                            holder.mediaWithShadow142Holder.apply {
                                pauseVideo()
                                hidePlayer()
                            }
                        }
                        TrendingType.CONTAINER_141 -> {
                            holder.container141Holder.apply {
                                pauseVideo()
                                hidePlayer()
                            }
                        }
                        TrendingType.CONTAINER_141_WITH_SHADOW -> {
                            holder.containerWithShadow141Holder.apply {
                                pauseVideo()
                                hidePlayer()
                            }
                        }
                        else -> {
                        }
                    }
                }

                // Forwards end-of-scroll to the adapter using rv, not pageRv as the other
                // callbacks do.
                override fun onScrollEnded() {
                    adapter?.scrollEnded(rv)
                }

                // Release logic: a holder is released when the navigation controller's current
                // position equals tabPosition. A tab fragment (tabPosition not -1) then releases
                // it again unconditionally. A non-tab fragment releases only when currentPosition
                // is also -1.
                override fun onRelease(position: Int) {
                    val holder = adapter?.getBrowseHolderByPosition(pageRv ?: return, position) ?: return
                    when (holder.type) {
                        TrendingType.MEDIA_142 -> {
                            if (viewModel.navigationController.currentPosition == tabPosition){
                                holder.media142Holder.release()
                            }
                            if (tabPosition == -1) return
                            holder.media142Holder.release()
                        }
                        TrendingType.MEDIA_142_WITH_SHADOW -> {
                            if (viewModel.navigationController.currentPosition == tabPosition){
                                holder.mediaWithShadow142Holder.release()
                            }
                            if (tabPosition == -1) return
                            holder.mediaWithShadow142Holder.release()
                        }
                        TrendingType.CONTAINER_141 -> {
                            if (viewModel.navigationController.currentPosition == tabPosition){
                                holder.container141Holder.release()
                            }
                            if (tabPosition == -1) return
                            holder.container141Holder.release()
                        }
                        TrendingType.CONTAINER_141_WITH_SHADOW -> {
                            if (viewModel.navigationController.currentPosition == tabPosition){
                                holder.containerWithShadow141Holder.release()
                            }
                            if (tabPosition == -1) return
                            holder.containerWithShadow141Holder.release()
                        }
                        else -> {
                        }
                    }
                }

                // These three callbacks do nothing in this listener. resumeOrShow still calls
                // onAdShown when adPosition holds a pending value.
                override fun onAdShown(position: Int) {
                }
                override fun onMediaHidden(position: Int) {

                }

                override fun onMediaShown(position: Int) {

                }
            })
        }
        // isSwipeRefresh decides whether the pull gesture is active. The colour, trigger distance
        // and listener are configured either way.
        if (isSwipeRefresh) enableSwipeRefresh()
        else disableSwipeRefresh()
        binding.swipe.apply {
            setColorSchemeColors(getColorAccent(context))
            // The pull distance is 250 converted by getPx, the same value used for the
            // per-scroll-view refresh layouts in setData.
            setDistanceToTriggerSync(getPx(250))
            setOnRefreshListener { refresh() }
        }
        observe()

        if (!isCreated) {
            isCreated = true

            arguments?.let {
                // An empty url marks this as a detail page, whose url, fromUrl and from come from
                // the arguments instead.
                if (url.isEmpty()) {
                    viewModel.isDetail = true
                    viewModel.url = it.getString("url").default("")
                    viewModel.fromUrl = it.getString("fromUrl").default("")
                    viewModel.from = it.getString("from").default("")
                }
                // These getBoolean calls have no default, so an absent key gives false.
                viewModel.needLoad = it.getBoolean("needLoad")
                viewModel.needLoadForParent = it.getBoolean("needLoadForParent")
                viewModel.rearNeedsTitle = it.getBoolean("rearNeedsTitle")
                viewModel.bg = it.getString("bg")
            }
            binding.viewModel = viewModel
            setScreenBackground(viewModel.bg)
            binding.rv.apply {
                layoutManager = LinearLayoutManager(this.context)
                // The adapter receives callbacks that route item actions back here. The fourth
                // positional callback ensures the link contains "?" before opening it: "page/x"
                // becomes "page/x?", while "page/x?a=1" is passed unchanged.
                adapter = UniversalAdapter(
                    mutableListOf(),
                    { pauseVideo() },
                    { pauseVideo() },
                    { viewModel.refresh(url) },
                    { link ->
                            var correctedLink = link
                            if (!correctedLink.contains("?")) correctedLink += "?"
                            viewModel.navigationController.openURL(correctedLink)
                    },
                    OpenBrowserCallback(viewModel),
                    { if (!isStoriesFragment) this@CustomLifecicleFragment.activity?.window?.apply {
                        if (it) addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        else clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                    } },
                    { url, seek, position, isHorizontal ->
                        pauseVideo()
                        val intent = Intent(this.context, FullscreenVideoActivity::class.java)
                        intent.putExtra("url", url)
                        intent.putExtra("seek", seek)
                        intent.putExtra("position", position)
                        intent.putExtra("isHorizontal", isHorizontal)
                        // The request code must match the one checked in onActivityResult. A
                        // failed start is swallowed, which leaves the video paused.
                        try { this@CustomLifecicleFragment.activity?.startActivityForResult(intent, RequestCode.FULLSCREEN) }
                        catch (e: Exception) { }
                    },
                    OpenFullVideoFromWebViewCallback(this, this@CustomLifecicleFragment),
                    { },
                    GetDataForTabsCallback(viewModel),
                    { setLocked(it) },
                    { formGroupId ->
                        viewModel.navigationController.sendDeeplink("page/validate-form", "formGroupId=$formGroupId")
                    },
                    app = this.context.applicationContext as? RenraLin,
                    isPerformanceEnable = viewModel.isPerformanceEnable,
                    loadNextPage = {
                        loadNextPage(if (it.startsWith("http")) it else remoteConfigHelper.MarsConfig().marsUrl + it)
                    },
                    scrollStarted = {
                        KeyboardUtil.hideKeyboard(this@CustomLifecicleFragment.activity)
                    },
                    ignoreStatusBar = {
                        isIgnoreStatusBar = it
                        setIgnoreStatusBarState()
                    },
                    loadTabItem = { it, itemId, parentId ->
                        loadItemTab(if (it.startsWith("http")) it else remoteConfigHelper.MarsConfig().marsUrl + it, itemId, parentId)
                    },
                    hideKeyboard = {
                        KeyboardUtil.hideKeyboard(this@CustomLifecicleFragment.activity)
                    },
                    openExistedPage = OpenExistedPageCallback(viewModel),
                    added156DynamicContainerTyped = { dynamicContainer ->
                        if (dynamicContainer != null && dynamicContainer.id.isNotBlank()) {
                            (this@CustomLifecicleFragment.activity as? MainActivity)?.also {
                                // Only containers with a non-blank id are stored in the
                                // activity-wide map. A later container with the same id replaces
                                // the earlier one.
                                it.mDynamicContainerMap?.let { map -> map[dynamicContainer.id] = dynamicContainer }
                            }
                        }
                    },
                    requestCameraPermissionFromWebView = {
                        (this@CustomLifecicleFragment.activity as? MainActivity)?.permissionHelper?.also {
                            // Camera permission is requested through the hosting MainActivity's
                            // permission helper; with another host, nothing happens.
                            it.requestPermissionsIfNeeded(this@CustomLifecicleFragment.activity as? MainActivity, Permissions.MY_PERMISSIONS_REQUEST_CAMERA, listOf(Manifest.permission.CAMERA))
                        }
                    },
                    goToNextStory = { isNext ->
                        // Switches the story pager; returns whether the tap was handled
                        var handled = false
                        val pager = binding.container.findViewById<ViewPager2>(R.id.storyViewPager)
                        if (pager != null) {
                            // The result is false when the pager or its StoriesAdapter is missing.
                            // Forward past the last page fires the current story's completion link
                            // and goes back: with itemCount 3 and currentItem 2, next is 3 ≥ 3.
                            // Backward from page 0 gives previous -1 and also goes back.
                            // currentStory is set before setCurrentItem so that onPageSelected
                            // sees oldStory differ from currentStory and treats the tap as a real
                            // page change.
                            val storiesAdapter = pager.adapter as? StoriesAdapter
                            if (storiesAdapter != null) {
                                val itemCount = storiesAdapter.itemCount
                                val currentItem = pager.currentItem
                                if (isNext) {
                                    val next = currentItem + 1
                                    if (next >= itemCount) {
                                        storyDynamicHolders.getOrNull(currentItem)?.doComplationLink()
                                        this@CustomLifecicleFragment.activity?.onBackPressed()
                                    } else {
                                        currentStory = next
                                        pager.setCurrentItem(next, true)
                                    }
                                    handled = true
                                } else {
                                    val previous = currentItem - 1
                                    if (previous >= 0 && previous < itemCount) {
                                        currentStory = previous
                                        pager.setCurrentItem(previous, true)
                                        handled = true
                                    } else if (previous < 0) {
                                        this@CustomLifecicleFragment.activity?.onBackPressed()
                                        handled = true
                                    }
                                }
                            }
                        }
                        handled
                    },
                    isStoryTapEnabled = { this@CustomLifecicleFragment.isStoryTapEnabled },
                    skeletonLoader = { url ->
                        viewModel.getLoadingData(url) { data ->
                            this@apply.handler.post { setSkeletonContainerData(url, data) }
                        }
                    }
                )
                // The fragment keeps its own typed reference to the adapter, used by the scroll
                // callbacks and setData. It is null if the cast fails.
                this@CustomLifecicleFragment.adapter = binding.rv.adapter as? UniversalAdapter
            }
            // These three conditions are checked independently, so firstLoad can be called more
            // than once here. onAnimationEnd, onSlideExpanded and a pre-Lollipop onStart call it
            // as well.
            if (needLoad()) firstLoad()
            if (viewModel.isDetail && viewModel.isPerformanceEnable) firstLoad()
            if (viewModel.needLoadForParent) {
                // Inside a RearFrontFragment, the list loses its padding and clips to it.
                if (parentFragment is RearFrontFragment) { // paddings for rear fragments
                    binding.rv.apply {
                        setPadding(0, 0, 0, 0)
                        clipToPadding = true
                    }
                }
                firstLoad()
            }
            // The mapper gets the larger of the app-wide screen height and this fragment's
            // displayHeight, plus the base URL from remote config.
            viewModel.mapper.screenHeight = max(RenraLin.screenHeight, this.displayHeight)
            viewModel.mapper.domenUrl = this.remoteConfigHelper.MarsConfig().marsUrl
        }

        binding.loadingProgress.apply {
            // An empty click listener makes the progress view clickable, so touches on it are
            // consumed instead of reaching the views beneath.
            setOnClickListener {

            }
        }
        return binding.root
    }

    /**
     * Looks up the rv inside the container. If it holds a UniversalAdapter, that adapter's last
     * item is removed before the new items are appended; otherwise nothing happens.
     */
    override fun addData(items: List<Type>) {
        binding?.container?.also {
            it.findViewById<RecyclerView>(R.id.rv)?.adapter?.apply {
                (this as? UniversalAdapter)?.apply {
                    removeLast()
                    insertData(items)
                }
            }
        }
    }

    /**
     * Replaces the page structure and rebuilds the container from scratch. Dynamic containers
     * found in the new items are first registered in the activity's map by id.
     */
    override fun setData(items: List<Type>) {
        itemsStructure.clear()
        storyDynamicHolders.clear()
        itemsStructure.addAll(items)
        val dynamicContainers = mutableListOf<Type>()
        // dynamicContainers is passed in as an output list and read right after the call. Only
        // Type156DynamicContainerTyped entries from it are registered.
        findStructureElement(itemsStructure, "", FindingViewType.VIEW_DYNAMIC_CONTAINER, dynamicContainers)
        dynamicContainers.forEach { element ->
            if (element is Type156DynamicContainerTyped) {
                (this@CustomLifecicleFragment.activity as? MainActivity)?.also {
                    it.mDynamicContainerMap?.also { map ->
                        map.put(element.id, element)
                    }
                }
            }
        }
        val mainActivity = this@CustomLifecicleFragment.activity as MainActivity
        val dynamicDataMap = mainActivity.mDynamicContainerMap
        binding?.container?.also {
            // Removing all views first keeps repeated setData calls from stacking old content.
            it.removeAllViews()
            if (isStoriesFragment) {
                activity?.apply { window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
                // Stories branch: every story screen is created and bound through the adapter up
                // front and shown by a ViewPager2. storyDynamicHolders indexes line up with page
                // indexes only when every screen yields a DynamicContainer156Holder; getOrNull
                // returns null for any index outside the list.
                val root : ViewPager2 = LayoutInflater.from(it.context).inflate(R.layout.view_pager, it, false) as ViewPager2
                var viewCollection = mutableListOf<View>()
                adapter ?.let { adapter ->
                    storiesScreenList.forEachIndexed { i, storyScreen  ->
                        with (storyScreen) {
                            val viewHolder = adapter.onCreateViewHolder(root, this.type)
                            viewHolder.baseFlexHolder?.bind(this, i)
                            (viewHolder.baseFlexHolder as? DynamicContainer156Holder)?.apply {
                                setAllMachParent()
                                storyDynamicHolders.add(this)
                            }
                            viewCollection.add(viewHolder.itemView)
                        }
                    }

                    root.adapter = StoriesAdapter(viewCollection)
                    // oldStory is aligned with currentStory before the pager is positioned, so the
                    // first idle state resumes the story with playStory rather than restarting it.
                    oldStory = currentStory
                    root.setCurrentItem(currentStory, false)
                    root.setPageTransformer(Pager2_CubeOutTransformer())


                    root.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                        // This flag is true once the user has started dragging. It lets
                        // onPageSelected act even when oldStory still equals currentStory, which
                        // tap navigation never leaves in that state.
                        var isSelectedAfterDragging = false
                        override fun onPageSelected(position: Int) {
                            super.onPageSelected(position)


                            // A selection that is neither a tap (currentStory already changed) nor
                            // a drag is ignored. Moving forward fires the completion link of the
                            // story being left, for example oldStory 1 going to position 2. Moving
                            // backward does not. Both involved stories are stopped before
                            // currentStory takes the new position.
                            if (oldStory == currentStory && isSelectedAfterDragging == false) return
                            if (oldStory < position) storyDynamicHolders.getOrNull(oldStory)?.doComplationLink()
                            storyDynamicHolders.getOrNull(oldStory)?.stopStory()
                            storyDynamicHolders.getOrNull(currentStory)?.stopStory()
                            currentStory = position
                        }

                        override fun onPageScrollStateChanged(state: Int) {
                            super.onPageScrollStateChanged(state)
                        // IDLE re-enables taps and either resumes the same story (playStory) or
                        // starts a new one (startStory), then syncs oldStory. DRAGGING pauses
                        // every story and blocks taps until the pager settles.
                        when(state) {
                                ViewPager2.SCROLL_STATE_IDLE -> {
                                    isSelectedAfterDragging = false
                                    isStoryTapEnabled = true
                                    if (oldStory == currentStory) {
                                        storyDynamicHolders.getOrNull(currentStory)?.playStory()
                                    } else {
                                        storyDynamicHolders.getOrNull(currentStory)?.startStory()
                                    }
                                    oldStory = currentStory
                                }
                            ViewPager2.SCROLL_STATE_DRAGGING -> {
                                    storyDynamicHolders.forEach {
                                        it.pauseStory()
                                    }
                                    isSelectedAfterDragging = true
                                    isStoryTapEnabled = false
                                }
                        }
                        }

                    })

                }
                it.addView(root)
                // This completes the expand transition begun in onCreateView over 400 ms. The
                // static isStoryAnimationProcess flag is true only while the animation runs; end,
                // cancel and onDestroyView all reset it.
                if (transition == "expand") {
                    binding?.apply {
                        this.root?.apply {
                            this.animate().alpha(1f).scaleX(1f).scaleY(1f)
                                .translationX(0f).translationY(0f).setDuration(400)
                                .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                    UniversalAdapter.isStoryAnimationProcess = true
                                }
                                override fun onAnimationEnd(animation: Animator) {
                                    UniversalAdapter.isStoryAnimationProcess = false
                                }
                                override fun onAnimationCancel(animation: Animator) {
                                    UniversalAdapter.isStoryAnimationProcess = false
                                }
                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            }).start()
                        }
                    }
                }
            } else {
                // Root-view branch: each item becomes a holder view added straight to the
                // container.
                isLoadingNextPage = false

                var isIgnoreStatusBar = false
                var skipAction = false
                // The deeplink skip flag is consumed here. Only the setData that follows a
                // deeplink skips the delayed item actions.
                with((activity as? MainActivity)?.viewModel) {
                    if (this != null) {
                        skipAction = this.isSkipActionAfterDeeplink
                        this.isSkipActionAfterDeeplink = false
                    }
                }
                // rootViewCount counts 139 and 140 items. setIgnoreStatusBarState runs after every
                // item processed while the count is exactly 1. For items [139, other, 140], it
                // runs after the first two items but not the third.
                var rootViewCount = 0
                items.forEachIndexed { index, item ->
                    if (item.type == TrendingType.VIEW_139.type) {
                        // This local isIgnoreStatusBar is separate from the fragment-level one set
                        // by the adapter's ignoreStatusBar callback. Only its value copied into
                        // isIgnoreSaveArea leaves this method, and a null ignoreSafeArea counts as
                        // false.
                        isIgnoreStatusBar = (item as Type139ViewTyped).ignoreSafeArea ?: false
                        isIgnoreSaveArea = isIgnoreStatusBar
                        rootViewCount++
                    } else if (item.type == TrendingType.SCROLLVIEW_140.type) {
                        isIgnoreStatusBar = (item as Type140ScrollViewTyped).ignoreSafeArea ?: false
                        isIgnoreSaveArea = isIgnoreStatusBar
                        rootViewCount++
                    }
                    // Every item gets a fresh holder. currentHolder ends up as the holder of the
                    // last item, or null when the adapter is missing.
                    val holder : BaseUniversalAdapter.BrowseItemHolder? = adapter?.onCreateViewHolder(it , item.type)
                    holder?.baseFlexHolder?.bind(item, index)
                    currentHolder = holder?.baseFlexHolder
                    if (rootViewCount == 1) setIgnoreStatusBarState()
                    val itemView = holder?.baseFlexHolder?.itemView
                    // Scroll-view items are wrapped in a new SwipeRefreshLayout with the brand
                    // colour, the same 250 trigger distance and the refresh action. Each such
                    // wrapper receives the id swipeRefreshView.
                    if (item.type == TrendingType.SCROLLVIEW_140.type) {
                        val swipeRefreshLayout : SwipeRefreshLayout = SwipeRefreshLayout(it.context)
                        swipeRefreshLayout.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        swipeRefreshLayout.id = R.id.swipeRefreshView
                        swipeRefreshLayout.addView(itemView)
                        swipeRefreshLayout.setColorSchemeColors(getColorBrand(it.context))
                        swipeRefreshLayout.setDistanceToTriggerSync(getPx(250))
                        swipeRefreshLayout.setOnRefreshListener { refresh() }
                        it.addView(swipeRefreshLayout)
                        // A non-blank action on a 139 or 140 item is opened after a delay, unless
                        // this setData follows a deeplink.
                        val scrollView = item as? Type140ScrollViewTyped
                        scrollView?.let {
                            scrollView.action?.let {
                                if (!skipAction) {
                                    openUrlAfterSomeTime(it)
                                }
                            }
                        }
                    } else {
                        it.addView(itemView)
                        val view = item as? Type139ViewTyped
                        view?.let {
                            view.action?.let {
                                if (!skipAction) {
                                    openUrlAfterSomeTime(it)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Blank URLs are ignored. Otherwise, after 2000 ms, the URL is posted to openUrl. The handler
     * uses the calling thread's looper, and the view model is read when the delay fires, so a null
     * one at that point drops the URL.
     */
    private fun openUrlAfterSomeTime(urlForRun: String) {
        if (urlForRun.isBlank()) return
        Handler().postDelayed({
            viewModel?.run {
                openUrl.postValue(urlForRun)
            }
        }, 2000)
    }

    /**
     * Loading starts once the entry animation finishes.
     */
    override fun onAnimationEnd() {
        firstLoad()
    }

    override fun onSlideExpanded() {
        super.onSlideExpanded()
        firstLoad()
    }

    override fun onStart() {
        super.onStart()

        // Below Lollipop, loading is triggered from onStart as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) firstLoad()
    }

    override fun onPause() {
        super.onPause()

        pauseOrHide()
    }

    /**
     * Order: ad lifecycle, the pause flag, then the video state is saved before playback is
     * paused. The current story is paused last. Every pause path runs through here, including
     * hiding via setupShowingFragment.
     */
    private fun pauseOrHide() {
        onLifecycleAd(isPause = true)
        isPause = true
        saveVideoState()
        pauseVideo()
        storyDynamicHolders.getOrNull(currentStory)?.pauseStory()

    }

    override fun onResume() {
        super.onResume()

        // Non-tab fragments reapply the status bar state on every resume. Showing-dependent work
        // runs only when this fragment is the one shown.
        if (!isTab) setIgnoreStatusBarState()
        if (isShowingFragment) resumeOrShow()
    }

    /**
     * Ads are notified first. In stories, keep-screen-on is set after 100 ms. A pending ad
     * position is replayed once and cleared. The current story resumes only when taps are enabled,
     * so not while a drag is in progress. While isOpenDeeplink is set, isSaveVideoState keeps its
     * value.
     */
    private fun resumeOrShow() {
        onLifecycleAd(isResume = true)
        isPause = false
        if (isStoriesFragment) {
            // keep the screen on while stories are shown, set after a short delay
            Handler(Looper.getMainLooper()).postDelayed( {
                activity?.apply { window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
            }, 100)
        }
        if (adPosition >= 0) {
            binding?.scroll?.scrollViewListener?.onAdShown(adPosition)
            adPosition = -1
        }
        if (isStoryTapEnabled) {
            storyDynamicHolders.getOrNull(currentStory)?.playStory()
        }
        if (isOpenDeeplink) return
        viewModel?.isSaveVideoState = false
    }

    /**
     * Visibility changes reuse the same pause and resume paths as the lifecycle callbacks.
     */
    override fun setupShowingFragment() {
        if (isShowingFragment) resumeOrShow() else pauseOrHide()
    }

    /**
     * The keep-screen-on flag and the static animation flag are cleared and the ads are told to
     * destroy. Videos are then released on pageRv, or on rv when pageRv is null, and the story
     * holders are dropped. All of this happens before the superclass tears down the view.
     */
    override fun onDestroyView() {
        activity?.apply { window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) }
        UniversalAdapter.isStoryAnimationProcess = false
        onLifecycleAd(isDestroy = true)
        val binding = binding ?: return
        val rv = pageRv ?: binding.rv
        pageAdapter?.releaseVideo(rv)
        storyDynamicHolders.clear()
        super.onDestroyView()
    }

    /**
     * Only a FULLSCREEN result with RESULT_OK reaches onPlay, which gets the returned intent.
     * Every other request or result code stops after the superclass call.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode.FULLSCREEN -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        onPlay(data)
                    }
                }
            }
        }
    }
}
