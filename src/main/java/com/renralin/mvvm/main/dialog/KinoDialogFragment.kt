/*
 * setFragment has to be called before the view is created. onCreateView adds that page as a child
 * once and wires the scroll view's callbacks to it. Any later onCreateView returns the same cached
 * view.
 */
package com.renralin.mvvm.main.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renralin.R
import com.renralin.databinding.FragmentDialogBinding
import com.renralin.mvvm.main.base.BaseFragment
import com.renralin.views.TabObservableScrollViewWithAutoplay

/**
 * Shows one page (a SlideFragment) on its own layer above the others, in the dialog's scroll
 * view, which hands the page its scroll, autoplay and paging events.
 */
class KinoDialogFragment : BaseFragment<KinoDialogViewModel, FragmentDialogBinding>() {

    override fun getUI() = R.layout.fragment_dialog

    override fun getViewModelClass() = KinoDialogViewModel::class.java

    /**
     * Stays null until setFragment is called; every forward below is skipped while it is null.
     */
    private var fragment: SlideFragment? = null

    fun setFragment(fragment: SlideFragment) {
        this.fragment = fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // uiView is kept after the first call, so re-creating the view reuses it and does not add
        // the page a second time.
        if (uiView != null) return uiView
        // Without a binding there is no scroll view to host the page, so no view is returned.
        val scroll = binding?.scroll ?: return null
        uiView = binding?.root
        // A freshly generated id gives the child transaction a container to add into.
        val page = FrameLayout(scroll.context).apply { id = View.generateViewId() }
        scroll.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        fragment?.let {
            // Missing arguments default both flags to true, which are also SlideFragment's own
            // defaults.
            it.setWhite(arguments?.getBoolean("isWhite", true) ?: true)
            it.setFirstDialog(arguments?.getBoolean("isFirstDialog", true) ?: true)
            // commitAllowingStateLoss lets the add go through even after the state is saved; the
            // add is then not kept in that saved state.
            childFragmentManager.beginTransaction().add(page.id, it, "dialog").commitAllowingStateLoss()
        }
        scroll.setNeedToLoadFirstAd(true)
        // Autoplay stays off when the view model or its helper is missing.
        scroll.setAutoplay(viewModel?.networkHelper?.isAutoplay() ?: false)
        scroll.setScrollViewListener(object : TabObservableScrollViewWithAutoplay.ScrollViewListener {
            // The ad and media callbacks are left empty. Only scroll, autoplay, release,
            // stop-video and scroll-end events reach the page.
            override fun onAdShown(position: Int) {}

            override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
                fragment?.onScrollChanged(x, y, oldx, oldy)
            }

            override fun onMediaShown(position: Int) {}

            override fun onMediaHidden(position: Int) {}

            override fun onAutoplay(position: Int) {
                fragment?.onAutoplay(position)
            }

            override fun onRelease(position: Int) {
                fragment?.onRelease(position)
            }

            override fun onStopVideo(position: Int) {
                fragment?.onStopVideo(position)
            }

            override fun onScrollEnded() {
                fragment?.onScrollEnded()
            }
        })
        return uiView
    }

    /** The dialog shows its page whole: the page loads as on a sheet's full expansion. */
    override fun onResume() {
        super.onResume()
        // If the binding is gone, onSlide is not called.
        fragment?.onSlide(binding?.scroll ?: return, 1f)
    }

    /** Back closes the dialog with its page. */
    fun canBack() = true

    /**
     * Refreshing goes through onRefresh, so the page's own refresh override runs.
     */
    override fun refresh() {
        fragment?.onRefresh()
    }
}
