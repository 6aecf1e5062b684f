/*
 * Hosts up to two child SlideFragments: a rear one in rearContainer and a front one in
 * frontContainer, inside a bottom sheet built on scroll2. Calls for permissions, activity results,
 * sound, forms, data, blinking and refresh are passed on to whichever child implements the
 * matching interface, usually rear first and then front. The rearFragment and frontFragment fields
 * must be set before onCreateView, which adds them as child fragments. onViewCreated then reads
 * the arguments, connects the scroll listener to the front and calls setFrontFragment, which sets
 * up the swipe gesture and the sheet callback; onStart moves the sheet from hidden to its first
 * resting state. The sheet reaching hidden, or collapsed after it has been expanded, sets back and
 * calls the navigation controller's goBack, while canBack hides the sheet on the first back press.
 */
package com.renralin.mvvm.main.rearfront

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.renralin.R
import com.renralin.adapters.items.Blinkable
import com.renralin.databinding.FragmentDialogRearFrontBinding
import com.renralin.extentions.getDp
import com.renralin.extentions.getPx
import com.renralin.extentions.gone
import com.renralin.extentions.margin
import com.renralin.model.Type
import com.renralin.mvvm.main.base.BaseFragment
import com.renralin.mvvm.main.base.FormFragment
import com.renralin.mvvm.main.base.MyBottomSheetBehavior
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.mvvm.main.base.ValidateFormFragment
import com.renralin.mvvm.main.custom.CustomFragment
import com.renralin.mvvm.main.custom.GetDatable
import com.renralin.mvvm.main.custom.Lockable
import com.renralin.mvvm.main.custom.Refreshable
import com.renralin.mvvm.main.custom.Removable
import com.renralin.mvvm.main.custom.ReturnableState
import com.renralin.mvvm.main.custom.Scrollable
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog
import com.renralin.mvvm.main.dialog.SlideFragment
import com.renralin.util.KeyboardUtil
import com.renralin.views.TabObservableScrollViewWithAutoplay

import java.math.BigDecimal
import java.math.RoundingMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each interface method is relayed to the children through safe casts, so a child without that
 * interface is skipped without error; getBody, refresh and cleanAndRefresh consult only the front.
 */
class RearFrontFragment : BaseFragment<RearFrontViewModel, FragmentDialogRearFrontBinding>(), SoundListener,
    Removable,
    GetDatable,
    ValidateFormFragment,
    FormFragment,
    Refreshable,
    ReturnableState,
    Blinkable,
    Lockable,
    Scrollable {
    override fun getUI(): Int {
        return R.layout.fragment_dialog_rear_front
    }

    override fun getViewModelClass(): Class<RearFrontViewModel> {
        return RearFrontViewModel::class.java
    }

    /**
     * Behavior of the scroll2 sheet, assigned in setFrontFragment; while it is null, canBack
     * returns true and the state changes in onStart, expandFront and setLocked do nothing.
     */
    private var behavior: MyBottomSheetBehavior<*>? = null

    /**
     * Set when the sheet callback treats collapsed or hidden as a dismissal; canBack then returns
     * true instead of hiding the sheet again. Nothing here clears it.
     */
    var back = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
    }

    /**
     * Assigned by the caller before the view is built; onCreateView adds each non-null child to
     * its container, tagged "rear" and "front".
     */
    var rearFragment: SlideFragment? = null
    var frontFragment: SlideFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (binding == null) {
            return binding?.root
        }
        // A view that already exists is returned as it is, so the children are not added to their
        // containers a second time.
        if (uiView != null) return uiView
        uiView = binding?.root
        // Resizes the front container whenever the root's bottom edge moves; onDestroyView removes
        // it again.
        uiView?.addOnLayoutChangeListener(onLayoutChangeListener)

        rearFragment?.let { fragment ->
            val ft = childFragmentManager.beginTransaction()
            ft.add(R.id.rearContainer, fragment, "rear")
            // Each add goes on the child back stack; commitAllowingStateLoss lets the commit
            // proceed even after the state has been saved.
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        }
        frontFragment?.let { fragment ->
            val ft = childFragmentManager.beginTransaction()
            ft.add(R.id.frontContainer, fragment, "front")
            ft.addToBackStack(null)
            ft.commitAllowingStateLoss()
        }
        // With no front, the rear is shown fully opaque and the scroll that would host the front
        // is hidden.
        if (frontFragment == null) {
            binding?.rearContainer?.setAlpha(1f)
            binding?.scroll?.gone()
        }

        val activity = activity
        var paddingTop = 0
        var rootLayout: RelativeLayout?
        if (activity != null) {
            rootLayout = activity.findViewById(R.id.root_layout)
            paddingTop = rootLayout?.paddingTop ?: 0
        }

        if (paddingTop == 0) {
            binding?.cardViewContainer?.margin(0, getDp(getStatusBarHeight()), 0, -20)
        } else {
            binding?.cardViewContainer?.margin(0, 0, 0, -20)
        }
        return uiView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return

        // Missing arguments default to white and first dialog with dismissal enabled;
        // isFirstDialog later selects the start colour in getColorValue, and the dismiss flag
        // locks the sheet.
        setWhite(arguments?.getBoolean("isWhite", true) ?: true)
        setFirstDialog(arguments?.getBoolean("isFirstDialog", true) ?: true)
        setDisabledDismiss(arguments?.getBoolean("disableDismiss", false) ?: false)

        rearFragment?.refresh()
        // The black status is requested only when a rear exists.
        rearFragment?.let {
            viewModel?.setBlackStatus(true)
        }
        binding.scroll?.let { scroll ->
            if (arguments?.getBoolean("isCollapsed") == true) {
                scroll.setMaxDisplayHeight(getPx(200))
            }
            scroll.setNeedToLoadFirstAd(true)
            scroll.setAutoplay(viewModel?.networkHelper?.isAutoplay() ?: false)
            // Scroll, autoplay, release, stop-video and scroll-end events go to the front; the ad
            // and media shown or hidden callbacks are ignored.
            scroll.setScrollViewListener(object : TabObservableScrollViewWithAutoplay.ScrollViewListener {
                override fun onAdShown(position: Int) {

                }

                override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                    frontFragment?.onScrollChanged(
                        x,
                        y,
                        oldx,
                        oldy
                    )
                }

                override fun onMediaShown(position: Int) {

                }

                override fun onMediaHidden(position: Int) {

                }

                override fun onAutoplay(position: Int) {
                    frontFragment?.onAutoplay(position)
                }

                override fun onRelease(position: Int) {
                    frontFragment?.onRelease(position)
                }

                override fun onStopVideo(position: Int) {
                    frontFragment?.onStopVideo(position)
                }

                override fun onScrollEnded() {
                    frontFragment?.onScrollEnded()
                }
            })
        }
        setFrontFragment()
    }

    override fun onDestroyView() {
        // Removes the listener that onCreateView attached to the cached uiView.
        uiView?.removeOnLayoutChangeListener(onLayoutChangeListener)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results go only to the front, whereas activity results below reach both
        // children.
        frontFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        rearFragment?.onActivityResult(requestCode, resultCode, data)
        frontFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun refresh(url: String) {
        (rearFragment as? Refreshable)?.refresh(url)
        (frontFragment as? Refreshable)?.refresh(url)
    }

    fun setStatusBar() {
        if (activity == null) {
            return
        }

        if (binding == null) {
            return
        }
    }

    override fun setDynamicContainerState(dynamicContainerId: String, dynamicContainerState: String) {
        (frontFragment as? CustomPageFragmentDialog)?.setDynamicContainerState(dynamicContainerId,
            dynamicContainerState)
    }

    override fun setSkeletonContainerData(skeletonContainerId: String, skeletonContainerData: List<Type>) {
        (frontFragment as? CustomPageFragmentDialog)?.setSkeletonContainerData(skeletonContainerId, skeletonContainerData)
    }

    /**
     * Reads the window attributes, sets or clears the given bits and assigns the attributes back
     * so the window applies them. For example, bits 0x4 turn flags 0x1 into 0x5 when on, and turn
     * 0x5 back into 0x1 when off. Returns early without an activity window.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val win: Window? = activity?.window
        val winParams: WindowManager.LayoutParams? = win?.attributes
        if (winParams == null) {
            return
        }
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win?.attributes = winParams
    }

    /**
     * Only the bottom edge matters: a bottom growing from 1800 to 1920 calls
     * setFrontHeightWithoutNavigationBar, and a shrinking one calls setFrontHeight; at present
     * both set the same height.
     */
    val onLayoutChangeListener = View.OnLayoutChangeListener { _, _, top, _, bottom, _, _, _, oldBottom ->
        if (bottom != oldBottom) {
            if (bottom != oldBottom) {
                if (bottom > oldBottom) {
                    setFrontHeightWithoutNavigationBar()
                } else {
                    setFrontHeight()
                }
            }
        }
    }

    /**
     * Returns before any sheet setup when the front, binding or view model is missing, which
     * leaves behavior null.
     */
    fun setFrontFragment() {
        val frontFragment = frontFragment ?: return
        val binding = binding ?: return
        val viewModel = viewModel ?: return
        setBgColor()

        // Launched on the main dispatcher, so the gesture wiring runs after this method has
        // returned.
        GlobalScope.launch(Dispatchers.Main) {
            // Becomes true when the swipe triggers goBack and is never reset, so the fade tracking
            // and the goBack call happen at most once per setFrontFragment call.
            var isBack = false
            val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    velocityX: Float,
                    velocityY: Float,
                ): Boolean {
                    Log.i("swipe", "e1.y: ${e1?.y ?: 0}, e2: ${e2?.y ?: 0}")
                    return true
                }

                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    distanceX: Float,
                    distanceY: Float,
                ): Boolean {
                    Log.i("scrollAAA", "e1.y: ${e1?.y ?: 0}, e2: ${e2?.y ?: 0}")
                    // Downward drag fades the three views: hideRate = distance / displayHeight. A
                    // 400 px drag on a 2000 px display gives 0.2, so alpha is 0.8. An upward drag
                    // makes distance negative and pushes alpha above 1.
                    val firstPointY = e1?.y ?: 0f
                    val secondPointY = e2?.y ?: 0f
                    val distance = secondPointY - firstPointY
                    val hideRate = distance / displayHeight
                    if (!isBack) {
                        binding.rearContainer.setAlpha(1 - hideRate)
                        binding.frontContainer.setAlpha(1 - hideRate)
                        binding.scroll.setAlpha(1 - hideRate)
                    }

                    // A drag beyond getPx(100) leaves through the navigation controller.
                    if (distance > getPx(100) && !isBack) {
                        isBack = true
                        viewModel.navigationController.goBack()
                    }

                    return true
                }

                override fun onDown(e: MotionEvent?): Boolean {
                    return true
                }
            })
            // Every touch on bgSwipe goes to the detector and is also sent to the rear container,
            // so the rear still reacts to it. Only ACTION_DOWN returns true, which keeps the rest
            // of the gesture coming to this view.
            binding.bgSwipe.setOnTouchListener { _, event ->
                gestureDetector.onTouchEvent(event)
                binding.rearContainer.dispatchTouchEvent(event)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        return@setOnTouchListener true
                    }
                    // When the finger lifts without triggering back, the rear, scroll and front
                    // each fade back to full opacity over 500 ms on a linear curve.
                    MotionEvent.ACTION_UP -> {
                        if (!isBack) {
                            GlobalScope.launch(Dispatchers.Main) {
                                binding.rearContainer.animate()
                                    .setInterpolator(LinearInterpolator()).apply {
                                        duration = 500
                                    }
                                    .alpha(1f)
                                    .start()
                            }

                            GlobalScope.launch(Dispatchers.Main) {
                                binding.scroll.animate()
                                    .setInterpolator(LinearInterpolator()).apply {
                                        duration = 500
                                    }
                                    .alpha(1f)
                                    .start()
                            }

                            GlobalScope.launch(Dispatchers.Main) {
                                binding.frontContainer.animate()
                                    .setInterpolator(LinearInterpolator()).apply {
                                        duration = 500
                                    }
                                    .alpha(1f)
                                    .start()
                            }
                        }
                    }
                }
                return@setOnTouchListener false
            }
        }

        // Records whether the sheet has been expanded at least once; onStateChanged uses it to
        // tell the first collapsed rest from a later collapse that dismisses.
        var isExpanded = false
        behavior = (MyBottomSheetBehavior.from(binding.scroll2) as? MyBottomSheetBehavior<*>)
        // The sheet starts hidden, skips the collapsed state when there is no rear, can be hidden,
        // and is locked when dismissal is disabled.
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        behavior?.setSkipCollapsed(rearFragment == null)
        behavior?.setHideable(true)
        behavior?.setLocked(isDisabledDismiss())
        behavior?.run {
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded). bg
                // takes the offset as its alpha; below 0 the rear and sheet fade with it (-0.3
                // gives 0.7); above 0 both stay opaque.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    Log.i("slideOffset", "$slideOffset")
                    binding.bg.setAlpha(slideOffset)
                    val isWhite = frontFragment.isWhite()
                    if (slideOffset <= 0) {
                        binding.rearContainer.setAlpha(1 + slideOffset)
                        binding.scroll2.setAlpha(1 + slideOffset)
                    } else {
                        binding.rearContainer.setAlpha(1f)
                        binding.scroll2.setAlpha(1f)
                        // A white front starts the grey ramp at "ff", any other at "00"; both end
                        // at "66".
                        if (isWhite) {
                            getColorValue(slideOffset, "ff", "66")
                        } else {
                            getColorValue(slideOffset, "00", "66")
                        }
                    }

                    frontFragment.onSlide(bottomSheet, slideOffset)
                }

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // The sheet's first rest over the rear is collapsed: the front shows (and loads) there.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED && !isExpanded) return frontFragment.onSlideCollapsed()
                    // Reaching collapsed after being expanded, or hidden, counts as a dismissal. The
                    // keyboard is closed, any brightness override the front applied is reset, and
                    // back is set so canBack lets the next back press through.
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        KeyboardUtil.hideKeyboard(activity)
                        if (frontFragment.isBright()) {
                            activity?.window?.attributes?.let {
                                it.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                                activity?.window?.attributes = it
                            }
                        }
                        back = true
                        viewModel.navigationController.goBack()
                        frontFragment.onSlideDown()
                    }
                    // Expanding removes the height cap, clears the screen height and recomputes
                    // ads from zero, after both children are told.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        isExpanded = true
                        rearFragment?.onSlideExpanded()
                        frontFragment.onSlideExpanded()
                        binding.scroll.setMaxDisplayHeight(-1)
                        binding.scroll.setScreenHeight(0)
                        binding.scroll.calculateAd(0, 0, 0, 0)
                    }
                }
            })
        }

        setFrontHeight()

        // With no rear, the sheet is locked whenever the scroll is away from its top (scrollY not
        // 0) and unlocked at the top.
        if (rearFragment == null) {
            binding.scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                behavior?.setLocked(scrollY != 0)
            })
        }
    }

    /**
     * Both two-character strings are turned into grey levels as 15 * first + second - 1, using
     * getHexValue. With isFirstDialog, "ff" to "66" gives start 255 and end 111; an offset of 0.5
     * gives 255 - 144 * 0.5 = 183, so the result is rgb(183,183,183). "00" gives 15, so that case
     * climbs as 15 + 96 * offset. Without isFirstDialog the start also uses endColor, so the value
     * stays 111.
     */
    fun getColorValue(slideOffset: Float, startColor: String, endColor: String): Int {
        val startHex = if (isFirstDialog) startColor else endColor
        val start = ((15 * getHexValue(startHex.slice(0..0))) + getHexValue(startHex.slice(1..1))) - 1
        val end = ((15 * getHexValue(endColor.slice(0..0))) + getHexValue(endColor.slice(1..1))) - 1
        // The offset is rounded to two decimals with HALF_EVEN through BigDecimal of its string
        // form, so 0.505 becomes 0.50.
        val slideOffsetValue = BigDecimal(slideOffset.toString()).setScale(2, RoundingMode.HALF_EVEN).toFloat()
        return if (start > end) {
            val value = "${(start - (start - end) * slideOffsetValue).toInt()}"
            Log.i("slideOffsetValue", value)
            Color.rgb(value.toInt(), value.toInt(), value.toInt())
        } else {
            val value = "${(start + (end - start) * slideOffsetValue).toInt()}"
            Color.rgb(value.toInt(), value.toInt(), value.toInt())
        }
    }

    /**
     * Maps the lowercase hex digits 0–9 and a–f to 1–16, one more than their hex value; any other
     * string, uppercase included, gives 1.
     */
    fun getHexValue(value: String): Int {
        var hexValue = 1
        when (value) {
            "0" -> hexValue = 1
            "1" -> hexValue = 2
            "2" -> hexValue = 3
            "3" -> hexValue = 4
            "4" -> hexValue = 5
            "5" -> hexValue = 6
            "6" -> hexValue = 7
            "7" -> hexValue = 8
            "8" -> hexValue = 9
            "9" -> hexValue = 10
            "a" -> hexValue = 11
            "b" -> hexValue = 12
            "c" -> hexValue = 13
            "d" -> hexValue = 14
            "e" -> hexValue = 15
            "f" -> hexValue = 16
        }
        return hexValue
    }

    override fun onStart() {
        super.onStart()
        // The loaded flag limits the entrance to the first onStart. Later starts keep the sheet's
        // current state.
        if (isLoaded()) return
        setLoaded(true)
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        // After 200 ms the hidden sheet moves to expanded when there is no rear and to collapsed
        // otherwise, so it slides in rather than appearing already in place.
        GlobalScope.launch(Dispatchers.Main) {
            delay(200)
            behavior?.setState(if (rearFragment == null) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED)
        }
    }

    /**
     * Returns true with no behavior, a hidden sheet or back already set. Otherwise it hides the
     * sheet and returns false, which consumes this press; the hidden state then runs the dismissal
     * path in onStateChanged, which sets back.
     */
    fun canBack(): Boolean {
        if (behavior == null) {
            return true
        }
        if (behavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            return true
        }
        if (back) {
            return back
        }
        behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        return false
    }

    override fun refresh() {
        frontFragment?.onRefresh()
    }

    override fun cleanAndRefresh() {
        frontFragment?.cleanAndRefresh()
    }

    fun setBgColor() {
        if (binding == null) {
            return
        }
    }

    fun getAppHeight(): Int {
        return displayHeight
    }

    /**
     * Expands the sheet, sets the peek height to -1 and turns on skipCollapsed, so a later drag
     * down goes straight to hidden.
     */
    fun expandFront() {
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior?.setPeekHeight(-1)
        behavior?.setSkipCollapsed(true)
    }

    fun pauseVideo() {
        (rearFragment as? CustomFragment)?.pauseVideo()
        (frontFragment as? CustomPageFragmentDialog)?.pauseVideo()
    }

    /**
     * The front container is made 1 px taller than getAppHeight, and requestLayout applies the new
     * height.
     */
    fun setFrontHeight() {
        binding?.let {
            it.frontContainer?.layoutParams?.height = getAppHeight() + getPx(1)
        }
        binding?.let {
            it.frontContainer?.requestLayout()
        }
    }

    fun setFrontHeightWithoutNavigationBar() {
        setFrontHeight()
    }

    override fun gain() {
        (rearFragment as? SoundListener)?.gain()
        (frontFragment as? SoundListener)?.gain()
    }

    override fun loss() {
        (rearFragment as? SoundListener)?.loss()
        (frontFragment as? SoundListener)?.loss()
    }

    /**
     * The rear's count is discarded; the result is the front's count, or 0 when the front is not
     * Removable.
     */
    override fun removeItems(groupId: String): Int {
        (rearFragment as? Removable)?.removeItems(groupId)
        return (frontFragment as? Removable)?.removeItems(groupId) ?: 0
    }

    override fun getData(url: String, deep: String, removedHeight: Int, group: String) {
        (rearFragment as? GetDatable)?.getData(url, deep, removedHeight, group)
        (frontFragment as? GetDatable)?.getData(url, deep, removedHeight, group)
    }

    override fun getStringData(url: String) {
        (rearFragment as? GetDatable)?.getStringData(url)
        (frontFragment as? GetDatable)?.getStringData(url)
    }

    override fun validate(formGroupId: String) {
        (rearFragment as? ValidateFormFragment)?.validate(formGroupId)
        (frontFragment as? ValidateFormFragment)?.validate(formGroupId)
    }

    override fun getBody(formId: String): String {
        // Falls back to "{}" when the front does not implement FormFragment.
        return (frontFragment as? FormFragment)?.getBody(formId) ?: "{}"
    }

    override fun returnState(deep: String) {
        (rearFragment as? ReturnableState)?.returnState(deep)
        (frontFragment as? ReturnableState)?.returnState(deep)
    }

    override fun blink(groupId: String) {
        (rearFragment as? Blinkable)?.blink(groupId)
        (frontFragment as? Blinkable)?.blink(groupId)
    }

    override fun setLocked(flag: Boolean) {
        // Has no effect before setFrontFragment has created the behavior.
        behavior?.setLocked(flag)
    }

    override fun setScroll(flag: Boolean) {
        // Switches nested scrolling of the front scroll on or off.
        binding?.scroll?.setNestedScrollingEnabled(flag)
    }
}
