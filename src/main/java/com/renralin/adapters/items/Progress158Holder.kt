/*
 * Shows a story-style progress bar inside a styled, optionally clickable card, and fills it with
 * an ObjectAnimator that moves the bar's progress from 0 to 1000. bind either builds a timed
 * animator from the item's duration, when the item has an id, or sets a fixed fill from the item's
 * progress fraction; setVideoTime builds one from a length in milliseconds instead. The start,
 * stop, play and pause methods share the flags isNeedStarted, isReady, isProgressStarted and
 * isListenerWorking. A start asked for before any animator exists is carried out as soon as bind
 * or setVideoTime creates one, and end callbacks fire only while the listener flag is set. setSize
 * and setBackground apply the item's margins, width, vertical alignment and corner radius to the
 * block, card and wrap views.
 */
package com.renralin.adapters.items

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import com.google.android.material.card.MaterialCardView
import com.renralin.RenraLin
import com.renralin.TagProgressBar158WithHolder
import com.renralin.adapters.UniversalAdapter
import com.renralin.databinding.ItemProgress158Binding
import com.renralin.extentions.appStyles
import com.renralin.extentions.getColor
import com.renralin.extentions.px
import com.renralin.extentions.setOnBlockClickListener
import com.renralin.helpers.AnalyticsHelper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.Type
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.model.Type158ProgressTyped
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every constructor callback has a default, most of them no-ops, and they are handed on to the
 * nested UniversalAdapter; openUrl also goes to the base class and is the one setContainerAction
 * calls on a click.
 */
class Progress158Holder(
    val binding: ItemProgress158Binding,
    private val stopAllPlayers: () -> Unit = {},
    private val screenOn: (on: Boolean) -> Unit = { on ->  },
    private val openUrl: (String) -> Unit = { url -> },
    private val openBrowser: (String) -> Unit = { url ->  },
    private val onFullVideo: (url: String, seek: Long, position: Int, isHorizontal: Boolean) -> Unit
    = { url, seek, position, isHorizontal -> },
    private val validateForm: (formId: String) -> Unit = { formId -> },
    private val hideKeyboard : () -> Unit = {},
    private val openFullVideoFromWebView: (view: View, customViewCallback: WebChromeClient.CustomViewCallback) -> Unit = { view, callback -> },
    private val closeFullVideoFromWebView: () -> Unit = {},
    private val setLocked: (Boolean) -> Unit = {},
    private val scrollStarted: () -> Unit = {},
    private val openExistedPage: (action: DynamicActionTyped, x: Int, y: Int) -> Unit = { _,_,_ -> },
    private val added156DynamicContainerTyped: (item: Type156DynamicContainerTyped) -> Unit = {_ -> },
    private val requestCameraPermissionFromWebView: () -> Unit = { },
    private val goToNextStory: (isNext: Boolean) -> Boolean = { _ ->  false},
    private val isStoryTapEnabled: () -> Boolean = { false },
    private val skeletonLoader: (String) -> Unit = { _ ->  }
) : ActionStyleBaseFlexHolder(binding.root, openUrl), Blinkable
{
    private var _position: Int = 0

    // Set by bind to the bound item when it is a Type158ProgressTyped, otherwise null; its id
    // chooses between timed and fixed mode, and its analytics are sent with container clicks.
    var item: Type158ProgressTyped? = null
    // Null until bind with a duration or setVideoTime runs, which is why every control method
    // reaches it through a safe call; each of those two paths drops the previous animator before
    // building a new one.
    private var animator: ObjectAnimator? = null
    // Gates onEnded in the end listeners: startProgressStory and playProgressStory set it, while
    // pauseProgressStory and stopProgressStory clear it.
    private var isListenerWorking: Boolean = false
    // Lets playProgressStory choose between resuming a paused run and starting a fresh one;
    // stopProgressStory clears it, pausing does not.
    private var isProgressStarted: Boolean = false
    // Records that a start was asked for. Nothing in this class clears it, so after the first
    // start every animator later built by bind or setVideoTime starts at once.
    private var isNeedStarted: Boolean = false
    // Becomes true once an animator has been built. Until then startProgressStory only records the
    // request in isNeedStarted and leaves the actual start to bind or setVideoTime.
    private var isReady: Boolean = false
    // Holds the coroutine launched by the latest blink call.
    private var job: Job? = null

    val parent: ConstraintLayout = binding.wrap

    // The adapter gets the same callbacks as this holder. The application context is cast to
    // RenraLin, and the cast yields null when the application is of another type.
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
        openExistedPage = openExistedPage,
        hideKeyboard = hideKeyboard,
        added156DynamicContainerTyped = added156DynamicContainerTyped,
        requestCameraPermissionFromWebView = requestCameraPermissionFromWebView,
        goToNextStory = goToNextStory,
        isStoryTapEnabled = isStoryTapEnabled,
        skeletonLoader = skeletonLoader
    )

    // Margins go on the outer card, while padding, foreground and background all resolve to the
    // same wrap layout inside it.
    override val viewForMargin: MaterialCardView get() = binding.cardViewWrapContainer
    override val viewForPadding: ConstraintLayout get() = binding.wrap
    override val foregroundView: ConstraintLayout get() = binding.wrap
    override val backgroundView: ConstraintLayout get() = binding.wrap
    override val block: LinearLayout get() = binding.block

    // The styled item is assigned before the base bind runs, so that call works with this item
    // rather than the one left from an earlier bind.
    override fun bind(trendingItem: Type, position: Int) {
        this._position = position
        // Any other Type leaves item null, which falls into the fixed branch below: null progress
        // becomes 1.0, so the bar is drawn full.
        this.item = trendingItem as? Type158ProgressTyped

        itemActionStyled = this.item

        super.bind(trendingItem, position)

        itemActionStyled?.style?.font?.color?.let { color ->
            binding.progressBarStory.let {
                // mutate gives this bar its own drawable state, so the tint does not spread to
                // other views built from the same drawable resource.
                val drawable = it.progressDrawable.mutate()
                // SRC_IN keeps the drawable's shape and replaces its colour. When the style colour
                // name cannot be resolved through the app styles, white is used.
                drawable.setColorFilter(
                    binding.progressBarStory.context.appStyles?.colors?.getColor(color) ?: Color.parseColor("#FFFFFF"),
                    PorterDuff.Mode.SRC_IN
                )

                // The mutated drawable is set back on the bar so that the tinted copy is the one
                // it draws.
                it.progressDrawable = drawable
            }
        }

        // With an action, the wrap opens it on click; without one, the wrap is made non-clickable.
        setContainerAction(binding.wrap, itemActionStyled?.action)

        // A non-blank id selects timed mode driven by the animator; a blank or missing id selects
        // a static bar.
        if(!this.item?.id.isNullOrBlank()) {
            binding.root.setTag(TagProgressBar158WithHolder(this.item?.id, this))
            // The duration is turned into a whole number of seconds and multiplied by 1000 below,
            // so 5 gives a 5000 ms run. A null duration keeps any previous animator and leaves
            // isReady as it was.
            item?.duration?.toInt()?.let {
                // A running animator from an earlier bind is dropped with its listeners, so it
                // neither keeps moving this bar nor delivers a stale end.
                animator?.removeAllListeners()
                animator?.cancel()
                // The fixed branch scales to the same 0 to 1000 range, so both modes fill the bar
                // against that same scale.
                animator = ObjectAnimator.ofInt(
                    binding.progressBarStory,
                    "progress",
                    0,
                    1000
                ).setDuration(1000L * it)

                // A null interpolator makes the animator linear, so the bar fills at a constant
                // rate and its fill is proportional to the elapsed time.
                animator?.interpolator = null

                isReady = true
                // If a start was already asked for, for example before this bind, the new animator
                // begins immediately.
                if (isNeedStarted) animator?.start()
            }
        }
        else
        {
            // The progress fraction is scaled to the 0 to 1000 range, so 0.25 gives 250 and a
            // missing value gives a full bar of 1000.
            binding.progressBarStory.progress = ((this.item?.progress ?: 1.0f) * 1000).toInt()
        }
    }

    // Adds the listener only to the animator that exists right now: with no animator nothing is
    // attached, and the next bind or setVideoTime removes it. Each call adds one more listener, so
    // two calls make onEnded run twice per end.
    fun setEndIndicate( onEnded: () -> Unit = {})
    {
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The flag is read when the end arrives, not when the listener was added, so the
                // state at that moment decides whether onEnded runs.
                if(isListenerWorking) {
                    onEnded()
                }
            }
        })
    }

    fun onAutoplay() {

    }

    fun clickPlay() {

    }

    fun success(_deep: String) {
    }

    fun failure(_deep: String) {
    }

    fun hidePlayer() {

    }

    fun setSeenTrailer() {

    }

    val play: Boolean
        get() = false

    fun seekTo(seek: Long, isPlay: Boolean) {

    }

    fun stopProgressStory()
    {
        // This flag is cleared before cancel because cancelling also delivers onAnimationEnd.
        // Without the flag, stopping a story would fire onEnded as if it had finished. A cancelled
        // animator cannot resume, so the next play starts the bar again from 0.
        isListenerWorking = false
        isProgressStarted = false
        animator?.cancel()
    }

    // Marks the story as started and listening, and records the request in isNeedStarted so that
    // it survives until an animator exists.
    fun startProgressStory()
    {
        isProgressStarted = true
        isListenerWorking = true
        isNeedStarted = true
        if(isReady) animator?.start()
    }

    // After a pause, isProgressStarted is still set, so the bar resumes from where it stopped.
    // After a stop, or before any start, it takes the start path instead and runs from 0.
    fun playProgressStory()
    {
        if(isProgressStarted)
        {
            isListenerWorking = true

            animator?.resume()
        }
        else
        {
            startProgressStory()
        }
    }

    // Clearing the flag here keeps onEnded quiet while paused. isProgressStarted stays set, so the
    // next playProgressStory resumes instead of restarting.
    fun pauseProgressStory()
    {
        isListenerWorking = false
        animator?.pause()
    }

    fun pauseVideo() {

    }

    private fun locateViewVertically(viewId: Int, vAlign: String?, locationTop: Int, locationBottomBlock: Int)
    {
        ConstraintSet().apply {
            clone(parent)
            when(vAlign)
            {
                "justify" -> {
                    clear(viewId, TOP)
                    clear(viewId, BOTTOM)

                    connect(
                        viewId,
                        TOP,
                        locationTop,
                        if(locationTop == 0) TOP else BOTTOM
                    )

                    connect(
                        viewId,
                        BOTTOM,
                        locationBottomBlock,
                        if(locationBottomBlock == 0) BOTTOM else TOP
                    )

                    setVerticalBias(viewId, 0.0f)
                }
                "center" -> {
                    clear(viewId, TOP)
                    clear(viewId, BOTTOM)

                    connect(
                        viewId,
                        TOP,
                        locationTop,
                        if(locationTop == 0) TOP else BOTTOM
                    )

                    connect(
                        viewId,
                        BOTTOM,
                        locationBottomBlock,
                        if(locationBottomBlock == 0) BOTTOM else TOP
                    )
                }
                "top" -> {
                    clear(viewId, TOP)
                    clear(viewId, BOTTOM)

                    connect(
                        viewId,
                        TOP,
                        locationTop,
                        if(locationTop == 0) TOP else BOTTOM
                    )

                }
                "bottom" -> {
                    clear(viewId, TOP)
                    clear(viewId, BOTTOM)

                    connect(
                        viewId,
                        BOTTOM,
                        locationBottomBlock,
                        if(locationBottomBlock == 0) BOTTOM else TOP
                    )
                }
                else -> {
                    clear(viewId, TOP)
                    clear(viewId, BOTTOM)

                    connect(
                        viewId,
                        TOP,
                        locationTop,
                        if(locationTop == 0) TOP else BOTTOM
                    )

                }
            }

            applyTo(parent)
        }
    }

    private fun locateViewHorizontally(viewId: Int, hAlign: String?, lastLeftId: Int, lastRightId: Int)
    {
        ConstraintSet().apply {
            clone(parent)
            when(hAlign)
            {
                "center" -> {
                    clear(viewId, LEFT)
                    clear(viewId, RIGHT)

                    connect(
                        viewId,
                        LEFT,
                        PARENT_ID,
                        LEFT
                    )

                    connect(
                        viewId,
                        RIGHT,
                        PARENT_ID,
                        RIGHT
                    )
                }
                "left" -> {
                    clear(viewId, LEFT)
                    clear(viewId, RIGHT)

                    connect(
                        viewId,
                        LEFT,
                        lastLeftId,
                        if(lastLeftId == 0) LEFT else RIGHT
                    )
                }
                "right" -> {
                    clear(viewId, LEFT)
                    clear(viewId, RIGHT)

                    connect(
                        viewId,
                        RIGHT,
                        lastRightId,
                        if(lastRightId == 0) RIGHT else LEFT
                    )
                }
                else -> {
                    clear(viewId, LEFT)
                    clear(viewId, RIGHT)

                    connect(
                        viewId,
                        LEFT,
                        lastLeftId,
                        if(lastLeftId == 0) LEFT else RIGHT
                    )
                }
            }

            applyTo(parent)
        }
    }

    override fun setAction(view: View, act: String?) {

    }

    // Example: a time of 15000 gives a 15-second fill from 0 to 1000.
    fun setVideoTime(time:Long, onEnded: () -> Unit = {})
    {
        // This replaces any animator from bind, which is dropped as in bind. Here the duration is
        // taken as given in milliseconds.
        animator?.removeAllListeners()
        animator?.cancel()
        animator = ObjectAnimator.ofInt(
            binding.progressBarStory,
            "progress",
            0,
            1000
        ).setDuration(time)

        animator?.interpolator = null

        // Unlike bind, this path attaches its own end listener, so onEnded is wired to the new
        // animator without a call to setEndIndicate; it still fires only while isListenerWorking
        // is set.
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if(isListenerWorking) {
                    onEnded()
                }
            }
        })

        // As in bind, a start asked for earlier takes effect as soon as this animator exists.
        isReady = true
        if (isNeedStarted) animator?.start()

    }

    // A non-null action makes the view clickable. Each click opens the action through openUrl and
    // then sends the current item's analytics.
    fun setContainerAction(view: View, act: String?) {
        if (act != null) {
            view.isClickable = true

            view.setOnBlockClickListener {
                openUrl(act)
                AnalyticsHelper.clickAnalytics(this.item?.analytics)
            }
        } else {
            view.isClickable = false
        }
    }

    override fun setBackground() {
        super.setBackground()
        // The radius is read as a style value and converted with px; a missing radius gives square
        // corners.
        binding.cardViewWrapContainer.setRadius((itemActionStyled?.style?.cornerRadius?:0).px.toFloat())
    }

    // A columnWidth of exactly 0 makes the block, card and wrap wrap their content. A missing
    // columnWidth counts as 12, so it takes the fixed-width branch.
    override fun setSize() {
        val leftMargin = itemActionStyled?.style?.margin?.left ?: 0
        val rightMargin = itemActionStyled?.style?.margin?.right ?: 0
        val topMargin = itemActionStyled?.style?.margin?.top ?: 0
        val bottomMargin = itemActionStyled?.style?.margin?.bottom ?: 0

        val commonWidth = itemActionStyled?._width ?: 0

        if(itemActionStyled?.style?.columnWidth ?: 12f == 0f)
        {
            block.layoutParams?.width = LayoutParams.WRAP_CONTENT
            viewForMargin.layoutParams?.width = LayoutParams.WRAP_CONTENT
            viewForPadding.layoutParams?.width = LayoutParams.WRAP_CONTENT
        }
        else
        {
            // commonWidth is used as it is, while the margins are converted with px; for example,
            // a width of 300 with 8 and 8 margins at a factor of 2 gives a block width of 332.
            block.layoutParams?.width = commonWidth + leftMargin.px + rightMargin.px
            viewForMargin.layoutParams?.width = commonWidth
            viewForPadding.layoutParams?.width = commonWidth
            // The progress bar's width is set only in this branch; in the wrap branch it keeps
            // whatever width it had before.
            binding.progressBarStory.layoutParams?.width = commonWidth
        }

        // Alignment defaults to top. Heights are reset to wrap first because a holder can be
        // rebound, and a previous justify bind would otherwise leave its zero and match-parent
        // heights in place.
        val vAlign = itemActionStyled?.style?.align?.vertical ?: "top"
        block.layoutParams?.height = LayoutParams.WRAP_CONTENT
        viewForMargin.layoutParams?.height = LayoutParams.WRAP_CONTENT
        viewForPadding.layoutParams?.height = LayoutParams.WRAP_CONTENT
        when(vAlign)
        {
            "top" -> run {
                block.gravity = Gravity.TOP
            }
            "center" -> run {
                block.gravity = Gravity.CENTER_VERTICAL
            }
            "bottom" -> run {
                block.gravity = Gravity.BOTTOM
            }
            "justify" -> run {
                // Justify sets the block's height to 0 and has the card and wrap match their
                // parents, so the stretched height comes from how the block's own parent sizes a
                // zero height.
                block.layoutParams?.height = 0
                viewForMargin.layoutParams?.height = LayoutParams.MATCH_PARENT
                viewForPadding.layoutParams?.height = LayoutParams.MATCH_PARENT
            }
        }
    }

    fun release() {

    }

    // After a one-second delay on the main thread, this calls the Blinkable blink with 1000 and
    // this holder, except when the item's id equals the string tested below; the groupId argument
    // is not read.
    override fun blink(groupId: String) {
        job = GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            if(item?.id != "5")
            {
                blink(1000, this@Progress158Holder)
            }
        }
    }
}
