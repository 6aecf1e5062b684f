/*
 * Shows one of several states of a dynamic container and, when its action type is "storyTap",
 * plays those states as a story. setData finds the state whose id matches item.state, or the only
 * state, and inflates its container through a nested UniversalAdapter into the wrap layout. It
 * also stretches the container when the vertical alignment is "justify". setupStoryComponents then
 * looks up a progress bar and an optional video by view tags among the freshly added views, so
 * every state change runs setData before setupStoryComponents. Touches pause the story and taps
 * step through the states; the end of the progress bar moves to the next state, or hands off to
 * the host through goToNextStory once the last state is done.
 */
package com.renralin.adapters.items

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import com.renralin.RenraLin
import com.renralin.R
import com.renralin.TagDynamicContainerWithData
import com.renralin.TagMediaForStoriesWithHolder
import com.renralin.TagProgressBar158WithHolder
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemDynamicContainer156Binding
import com.renralin.enums.TrendingType
import com.renralin.extentions.px
import com.renralin.extentions.setOnBlockClickListener
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.DynamicStateTyped
import com.renralin.model.FlexType
import com.renralin.model.Type
import com.renralin.model.Type141ContainerTyped
import com.renralin.model.Type142Media
import com.renralin.model.Type143Content
import com.renralin.model.Type146EditText
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type157ZStackContainerTyped
import com.renralin.model.Type160SlidersTyped
import com.renralin.views.ShadowView
import com.renralin.views.card.ColumnConstraintLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Most constructor callbacks are only forwarded to the nested adapter. goToNextStory receives true
 * for forward and false for back, and a false result makes a tap resume the current story.
 * isStoryTapEnabled is checked on every touch event.
 */
class DynamicContainer156Holder(
    val binding: ItemDynamicContainer156Binding,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (on: Boolean) -> Unit = {},
    private val openUrl: (url: String) -> Unit = {},
    private val openBrowser: (url: String) -> Unit = {},
    private var onFullVideo: (url: String?, seek: Long, position: Int, isHorizontal: Boolean) -> Unit = { _, _, _, _ -> },
    private val validateForm: (formId: String) -> Unit = {},
    private val hideKeyboard: () -> Unit = {},
    private var openFullVideoFromWebView: (viewFullScreen: View, customViewCallback: WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
    private var closeFullVideoFromWebView: () -> Unit = {},
    private val setLocked: (Boolean) -> Unit = {},
    private var scrollStarted: () -> Unit = {},
    private var openExistedPage: (DynamicActionTyped, x: Int, y: Int) -> Unit = { _, _, _ -> },
    private var added156DynamicContainerTyped: (Type156DynamicContainerTyped) -> Unit = {},
    private var requestCameraPermissionFromWebView: () -> Unit = {},
    private var goToNextStory: (isGoNext: Boolean) -> Boolean = { _ -> false },
    private var isStoryTapEnabled: () -> Boolean = { true },
    private var skeletonLoader: (String) -> Unit = {},
) : ActionStyleBaseFlexHolder(binding.root, openUrl), Blinkable {

    override val viewForMargin: ShadowView
        get() = binding.cardViewWrapContainer

    // Padding, foreground and background all resolve to the same wrap layout, which is also the
    // parent for state content.
    override val viewForPadding: ConstraintLayout
        get() = binding.wrap

    override val foregroundView: ConstraintLayout
        get() = binding.wrap

    override val backgroundView: ConstraintLayout
        get() = binding.wrap

    override val block: LinearLayout
        get() = binding.block

    // setData clears and refills this layout, and the story touch listener is attached to it.
    val parent: ConstraintLayout = binding.wrap
    // Null when bind receives a type other than Type156DynamicContainerTyped; setData then leaves
    // the layout empty.
    var item: Type156DynamicContainerTyped? = null
    // Holds only the most recent blink coroutine.
    private var job: Job? = null
    // Set by setupStoryComponents from view tags and null when the current state has no matching
    // progress bar.
    var progressBarStoryHolder: Progress158Holder? = null
    var videoStoryHolder: Media142BaseHolder? = null
    private var _position: Int = 0
    // One adapter per holder builds the views for each state's container; app is null when the
    // application context is not RenraLin.
    val adapter = UniversalAdapter(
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
        skeletonLoader = skeletonLoader
    )

    // item and itemActionStyled are assigned before super.bind runs. setData comes before
    // setupStoryComponents because the lookup searches the views setData has just added.
    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        item = trendingItem as? Type156DynamicContainerTyped
        itemActionStyled = item
        super.bind(trendingItem, position)
        setContainerAction(parent, item?.dynamicAction)
        setData()
        item?.let {
            // The tag stores the container id together with this holder, so the holder can be
            // found from the root view.
            if (it.id != null) binding.root.tag =
                TagDynamicContainerWithData(it.id!!, this@DynamicContainer156Holder)
        }

        setupStoryComponents()
    }

    private fun setupStoryComponents() {
        // setData has just removed the earlier state's views, so their progress bar and video are
        // stopped and let go: a state without them never restarts the old ones.
        progressBarStoryHolder?.stopProgressStory()
        progressBarStoryHolder = null
        this.videoStoryHolder?.pauseVideoStory()
        this.videoStoryHolder?.clearVideoRss()
        this.videoStoryHolder = null
        // Only a "storyTap" action turns the container into a story; any other action clears the
        // story touch handling.
        if (this.item?.dynamicAction?.type == "storyTap") {
            val progressBarId = item?.dynamicAction?.progressBar
            val progressBarView =
                parent.findViewWithTag<View>(TagProgressBar158WithHolder(progressBarId))
            val progressBarTag = progressBarView?.tag as? TagProgressBar158WithHolder
            val progressBarHolder = progressBarTag?.progress158Holder
            if (progressBarHolder != null) {
                progressBarStoryHolder = progressBarHolder
                val videoStoryId = progressBarHolder.item?.targetId
                // A progress bar without a targetId is a timed story: its end alone advances, and
                // nothing in this method starts it.
                if (videoStoryId == null) {
                    progressBarHolder.setEndIndicate {
                        this.item?.dynamicAction?.let { action ->
                            goToNextByTimeDetected(action.completion)
                        }
                    }
                } else {
                    val videoStoryView =
                        parent.findViewWithTag<View>(TagMediaForStoriesWithHolder(videoStoryId))
                    val videoStoryTag = videoStoryView?.tag as? TagMediaForStoriesWithHolder
                    val videoStoryHolder = videoStoryTag?.media142BaseHolder
                    if (videoStoryHolder != null) {
                        this.videoStoryHolder = videoStoryHolder

                        // Once the video knows its duration, the progress bar drives the story
                        videoStoryHolder.setWaitingDuration {
                            progressBarHolder.setEndIndicate {
                                this.item?.dynamicAction?.let { action ->
                                    goToNextByTimeDetected(action.completion)
                                }
                            }
                            progressBarHolder.startProgressStory()
                        }
                    }
                }
            }
            // The listener is installed even when no progress bar was found; pause and play then
            // do nothing through the null holders.
            setupTouchListener()
        } else {
            // A reused holder drops the story touches of an earlier story item.
            binding.wrap.setOnTouchListener(null)
        }
    }

    // Called when the progress bar ends. If a next state exists, the holder swaps to it, re-links
    // the story parts and starts them. Otherwise it asks the host for the next story and opens the
    // completion link. Example: with states [a, b, c] and state c, getNextState is null, so
    // goToNextStory(true) runs and then openUrl(completion). The inequality check also treats a
    // next state whose id equals the current one as the end.
    fun goToNextByTimeDetected(complation: String?) {
        var isGoNext = false
        getNextState()?.let {
            if (it != item?.state) {
                isGoNext = true
                item?.state = it
                setData()
                setupStoryComponents()
                startStory()

            }
        }

        if (!isGoNext) {
            goToNextStory(true)
            if (complation != null) {
                openUrl(complation)
            }
        }
    }

    // Clipping is turned off on all three layers, so shadows and children drawn outside their
    // bounds stay visible.
    override fun setClipChildren() {
        block.clipChildren = false
        viewForMargin.clipChildren = false
        viewForPadding.clipChildren = false
        block.clipToPadding = false
        viewForMargin.clipToPadding = false
        viewForPadding.clipToPadding = false
        block.clipToOutline = false
        viewForMargin.clipToOutline = false
        viewForPadding.clipToOutline = false
    }

    // Down pauses the story. An up within 300 ms counts as a tap and moves to the previous or next
    // state. A longer press just resumes, so holding pauses. Returning false leaves the event to
    // the view's own handling. Because setContainerAction marks the view clickable, the view still
    // takes ACTION_DOWN and later ACTION_UP arrives here.
    private fun setupTouchListener() {
        binding.wrap.setOnTouchListener(object : View.OnTouchListener {
            // Per-listener start time of the last ACTION_DOWN, used to tell a tap from a hold.
            private var timeStartEvent: Long = 0
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (!isStoryTapEnabled()) return false
                when (event.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        timeStartEvent = System.currentTimeMillis()
                        pauseStory()
                    }

                    // A parent that takes the gesture over sends cancel instead of up.
                    MotionEvent.ACTION_CANCEL -> playStory()

                    MotionEvent.ACTION_UP -> {
                        // Example: down at 1000 ms and up at 1250 ms is a tap; up at 1400 ms only
                        // resumes.
                        if (System.currentTimeMillis() - timeStartEvent < 300) {
                            item?.let {
                                val displayFullWidth = it.displayFullWidth
                                // rawX is a screen coordinate, so it is compared with half the
                                // display width rather than the view width. Example: with
                                // displayFullWidth 1080, rawX 400 is the left side and goes back.
                                val isLeftSide = event.rawX < displayFullWidth / 2
                                val next = if (isLeftSide) getPrevState() else getNextState()
                                if (next != null && next != item?.state) {
                                    item?.let { item ->
                                        stopStory()
                                        clearVideoRss()
                                        item.state = next

                                        setData()
                                        setupStoryComponents()
                                        startStory()
                                    }
                                } else if (!(if (isLeftSide) goToNextStory(false) else goToNextStory(
                                        true
                                    ))
                                ) playStory()
                            }
                        } else {
                            playStory()
                        }
                    }
                }
                // false lets the view's normal touch handling continue after each event.
                return false
            }
        })
    }

    // A null action makes the view non-clickable; otherwise it becomes clickable.
    fun setContainerAction(view: View, act: DynamicActionTyped?) {
        if (act == null) {
            view.isClickable = false
            return
        }
        view.isClickable = true
        // For "storyTap" the view stays clickable but gets no click listener (a reused view drops
        // an earlier item's). Taps are handled by the touch listener.
        if (act.type == "storyTap") return view.setOnClickListener(null)
        // The click passes the root's on-screen centre. Example: root at (100, 200) with size
        // 300×400 gives (250, 400).
        view.setOnBlockClickListener {
            val location = IntArray(2)
            binding.root.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            val centerX = x + binding.root.width / 2
            val centerY = y + binding.root.height / 2

            openExistedPage(act, centerX, centerY)
            // Analytics are sent after openExistedPage has been called.
            AnalyticsHelper.clickAnalytics(item?.analytics)
        }
    }

    // removeAllViews runs first, so the layout holds at most one state container at a time.
    fun setData() {
        parent.removeAllViews()
        item?.let {
            var dynamicState: DynamicStateTyped? = null
            val curstate = it.state
            if (curstate != null) {
                // The loop does not stop at a match, so with duplicate ids the last matching state
                // wins.
                it.states?.forEach { state ->
                    if (curstate == state.id) {
                        dynamicState = state
                    }
                }
            }
            // With states [x] and item.state null or unknown, x is shown. With two or more states
            // and no match, nothing is shown.
            if (dynamicState == null && it.states?.size == 1) dynamicState = it.states?.get(0)

            dynamicState?.container?.let { container ->
                val itemHolder = adapter.onCreateViewHolder(parent, container.type)
                itemHolder.baseFlexHolder?.bind(container, 0)
                val view = itemHolder.itemView
                parent.addView(view)
                // The generated id lets ConstraintSet refer to the added view.
                val baseId = ViewCompat.generateViewId()
                view.id = baseId

                val flexType = container as? FlexType
                val align = flexType?.style?.align?.vertical
                if (align == "justify") {
                    if (container is Type142Media) {
                        val set = ConstraintSet()
                        set.clone(parent)
                        // The bias only affects the view if it is constrained both top and bottom
                        // inside the wrap layout.
                        set.setVerticalBias(baseId, 0.5f)
                        set.applyTo(parent)
                    }
                    if (container is Type143Content) {
                        val set = ConstraintSet()
                        set.clone(parent)
                        set.setVerticalBias(baseId, 0.5f)
                        set.applyTo(parent)
                    }
                    // For edit text, the field and the outer view get height 0 and the inner
                    // container matches its parent. Gravity TOP keeps the text at the top of the
                    // taller field.
                    if (container is Type146EditText) {
                        val editText = view.findViewById<EditText>(R.id.edit_text)
                        editText?.gravity = Gravity.TOP
                        editText?.layoutParams?.height = 0
                        val tempContainer =
                            view.findViewById<ColumnConstraintLayout>(R.id.container)
                        tempContainer?.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                        view.layoutParams?.height = 0
                    }
                    // The inner block is stretched to full height unless one of its children is a
                    // slider that justifies vertically itself. Example: children [text, slider
                    // with "justify"] leave the height unchanged.
                    if (container is Type141ContainerTyped) {
                        ((itemHolder.baseFlexHolder as? FlexContainerHolder)?.let { holder ->
                            var isHaveSlider = false
                            holder.item?.items?.forEach { item ->
                                if (item.type == TrendingType.SLIDES_160.type) {
                                    val align =
                                        (item as? Type160SlidersTyped)?.style?.align?.vertical
                                    if (align == "justify") isHaveSlider = true
                                }
                            }
                            if (!isHaveSlider) holder.block.layoutParams?.height =
                                ViewGroup.LayoutParams.MATCH_PARENT
                        })
                    }


                    // Same rule as for Type141ContainerTyped, applied to the z-stack holder.
                    if (container is Type157ZStackContainerTyped) {
                        ((itemHolder.baseFlexHolder as? ZStack157ContainerHolder)?.let { holder ->
                            var isHaveSlider = false
                            holder.item?.items?.forEach { item ->
                                if (item.type == TrendingType.SLIDES_160.type) {
                                    val align =
                                        (item as? Type160SlidersTyped)?.style?.align?.vertical
                                    if (align == "justify") isHaveSlider = true
                                }
                            }
                            if (!isHaveSlider) holder.block.layoutParams?.height =
                                ViewGroup.LayoutParams.MATCH_PARENT
                        })
                    }
                }
            }
        }
    }

    // Returns the id after the current state's first match. It returns null when there is no
    // current state, no state list, no match, or the match is last. Example: [a, b, c] with b
    // gives c.
    fun getNextState(): String? {
        val state = item?.state

        if (state != null) {
            val states = item?.states ?: return null
            states.withIndex().forEach { (index, current) ->
                if (state == current.id && states.size > (index + 1)) {
                    return states.getOrNull(index + 1)?.id
                }
            }
        }

        return null
    }

    // Walks the reversed list; because both lists have the same size, the bound check means the
    // match is not the first state. Example: [a, b, c] with b → reversed [c, b, a], match at index
    // 1 → a; with a, the match is at index 2 and 3 > 3 fails → null.
    fun getPrevState(): String? {
        val state = item?.state

        if (state != null) {
            val states = item?.states ?: return null
            val reversedStates = states.reversed()
            reversedStates.withIndex().forEach { (index, current) ->
                if (state == current.id && states.size > (index + 1)) {
                    return reversedStates.getOrNull(index + 1)?.id
                }
            }
        }

        return null
    }


    private fun createView(index: Int, item: Type): View {
        val holder = adapter.onCreateViewHolder(parent, item.type)
        holder.baseFlexHolder?.bind(item, index)
        return holder.itemView
    }

    override fun setBackground() {
        super.setBackground()
        itemActionStyled?.style?.cornerRadius?.toInt()
    }

    // A columnWidth of 0 means wrap content. A missing value defaults to 12, so the explicit width
    // path is used.
    override fun setSize() {
        val paddingLeft = itemActionStyled?.style?.margin?.left ?: 0
        val paddingRight = itemActionStyled?.style?.margin?.right ?: 0
        val width = itemActionStyled?._width ?: 0
        val columnWidth = itemActionStyled?.style?.columnWidth ?: 12F
        if (columnWidth == 0F) {
            block.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForMargin.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            viewForPadding.layoutParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            // Example: margins 8 and 8 with _width 300 give block = 8.px + 300 + 8.px. The shadow
            // view gets 300 + 2 × shadowSize, and the padding view gets 300.
            block.layoutParams?.width = paddingLeft.px + width + paddingRight.px
            viewForMargin.layoutParams?.width = width + (shadowSize * 2)
            viewForPadding.layoutParams?.width = width

        }
        // Missing alignment counts as "top"; any unlisted value leaves the block's gravity
        // unchanged.
        val gravity = itemActionStyled?.style?.align?.vertical ?: "top"
        when (gravity) {
            "top" -> block.gravity = Gravity.TOP
            "center" -> block.gravity = Gravity.CENTER_VERTICAL
            "bottom" -> block.gravity = Gravity.BOTTOM
            "justify" -> {
                // "justify" gives the block height 0 and makes both inner layers fill it.
                block.layoutParams?.height = 0
                viewForMargin.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                viewForPadding.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    // Forces all three layers to match their parent's height.
    fun setAllMachParent() {
        block.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        viewForMargin.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        viewForPadding.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    // Pause and play keep the current point; startStory and stopStory are used around a state
    // switch.
    fun pauseStory() {
        progressBarStoryHolder?.pauseProgressStory()
        videoStoryHolder?.pauseVideoStory()
    }

    fun playStory() {
        progressBarStoryHolder?.playProgressStory()
        videoStoryHolder?.playVideoStory()
    }

    // Calls startProgressStory rather than playProgressStory, and is used right after a new state
    // has been linked.
    fun startStory() {
        progressBarStoryHolder?.startProgressStory()
        videoStoryHolder?.playVideoStory()
    }

    fun stopStory() {
        progressBarStoryHolder?.stopProgressStory()
        videoStoryHolder?.stopVideoStory()
    }

    fun clearVideoRss() {
        videoStoryHolder?.clearVideoRss()
    }

    override fun setAction(view: View, act: String?) {

    }

    // Setting the current state again does nothing. Otherwise the story is stopped and re-linked
    // but not started. A state with a video still starts its progress bar when the duration
    // callback fires.
    fun setDynamicState(state: String) {
        if (item?.state == state) return
        item?.state = state
        stopStory()
        setData()
        setupStoryComponents()
    }

    // Opens the action's completion link if there is one; otherwise does nothing.
    fun doComplationLink() {
        item?.dynamicAction?.completion?.let {
            openUrl(it)
        }
    }

    fun setSeenTrailer() {

    }

    fun failure(_deep: String) {

    }

    fun success(_deep: String) {

    }

    fun getPlay(): Boolean {
        return false


    }

    fun seekTo(seek: Long, isPlay: Boolean) {

    }

    fun onAutoplay() {

    }

    fun clickPlay() {

    }

    fun hidePlayer() {

    }

    fun pauseVideo() {

    }

    fun release() {

    }

    // Fades wrap to half opacity over 500 ms, then back to full over the next 500 ms. The
    // coroutine runs on the main dispatcher.
    override fun blink(groupId: String) {
        val animateDuration = 1000L
        job = GlobalScope.launch(Dispatchers.Main) {
            binding.wrap.animate().alpha(0.5f).setDuration(animateDuration / 2).start()
            delay(animateDuration / 2)
            binding.wrap.animate().alpha(1f).setDuration(animateDuration / 2).start()
        }
    }


}
