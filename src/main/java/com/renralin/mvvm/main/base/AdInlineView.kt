/*
 * Forwards screen lifecycle events to inline ad views by calling the ad holder stored in each
 * view's tag.
 */
package com.renralin.mvvm.main.base

import android.view.View
import com.adform.sdk.pub.views.AdInline
import com.renralin.TagInLineAd

class AdInlineView {
    fun onLifecycleAd(outputViews: List<View>, isResume: Boolean = false, isPause: Boolean = false, isDestroy: Boolean = false) {
        outputViews.forEach { view ->
            if (view !is AdInline) return@forEach
            // Flags are independent, so several true flags run in resume, pause, destroy order; a
            // tag that is not a TagInLineAd is skipped.
            if (isResume) (view.tag as? TagInLineAd?)?.adwHolder?.resumeAdw()
            if (isPause) (view.tag as? TagInLineAd?)?.adwHolder?.pauseAdw()
            if (isDestroy) (view.tag as? TagInLineAd?)?.adwHolder?.destroyAdw()
        }
    }
}
