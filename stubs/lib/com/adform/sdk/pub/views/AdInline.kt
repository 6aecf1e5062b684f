// Stand-in for the Adform advertising SDK's inline ad view (com.adform.sdk.pub.views.AdInline),
// which no registry serves. Ad services are not rebuilt: this view keeps its settings and loads
// nothing, so it stays empty.
package com.adform.sdk.pub.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.adform.sdk.interfaces.AdClickListener
import com.adform.sdk.network.entities.AdformEnum
import com.adform.sdk.utils.AdSize

open class AdInline @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private var masterTagId = 0
    private var adSize: AdSize? = null
    private var isResumed = false
    private var clickListener: AdClickListener? = null

    fun setMasterTagId(id: Int) { masterTagId = id }
    fun setAdSize(size: AdSize) { adSize = size }
    fun setBannerAnimationType(type: AdformEnum.AnimationType) {}
    fun setModalPresentationStyle(type: AdformEnum.AnimationType) {}
    fun setAdClickListener(listener: AdClickListener?) { clickListener = listener }
    fun onResume() { isResumed = true }
    fun onPause() { isResumed = false }
    /** No ad service here: nothing is loaded. */
    fun loadAd() {}
    fun destroy() {
        isResumed = false
        clickListener = null
    }
}
