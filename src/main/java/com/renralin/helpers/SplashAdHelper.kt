package com.renralin.helpers

import android.content.Context
import android.view.View

import com.adform.sdk.network.entities.AdformEnum
import com.adform.sdk.pub.views.AdInline
import com.renralin.model.AdBeforeAppStart

/**
 * The ad of the splash screen (the app config's adBeforeAppStart): an inline ad view for its
 * master tag id, shown by the splash fragment for the ad's duration and following its lifecycle.
 */
class SplashAdHelper {
    private var adView: AdInline? = null

    fun createAdLoader(ctx: Context?) {
        adView = ctx?.let { AdInline(it) }
    }

    /**
     * onLoaded is for the ad's load event, which the ad SDK's stand-in (stubs/lib) never sends: it
     * loads nothing.
     */
    fun initAdLoader(adBeforeAppStart: AdBeforeAppStart, onLoaded: () -> Unit) {
        adView?.apply {
            setMasterTagId(adBeforeAppStart.id?.toIntOrNull() ?: 0)
            setBannerAnimationType(AdformEnum.AnimationType.FADE)
            setModalPresentationStyle(AdformEnum.AnimationType.FADE)
        }
    }

    fun getCurrentView(): View? = adView

    fun loadAd() {
        adView?.loadAd()
    }

    fun onResume() {
        adView?.onResume()
    }

    fun onPause() {
        adView?.onPause()
    }

    fun onDestroy() {
        adView?.destroy()
        adView = null
    }
}
