/*
 * Watches the layout of an Activity's decor view to estimate the keyboard height as screen height
 * minus the bottom of the visible window frame. Each layout pass pads contentView's bottom by that
 * height, or zero when it is hidden, and reports the value through onChange. Listening starts only
 * after enable is called, and disable removes the listener.
 */
package com.renralin.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

class KeyboardUtilKtx(act: Activity, private val onChange: (Int) -> Unit) {
    private var isEnable = false
    private val decorView: View
    var contentView: View? = null
    var onGlobalLayoutListener =
            ViewTreeObserver.OnGlobalLayoutListener {
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val keyboardHeight = decorView.context.resources.displayMetrics.heightPixels - rect.bottom
                if (keyboardHeight != 0) {
                    // Padding is set only when it differs, and the other sides are forced to 0.
                    if (contentView == null || contentView?.paddingBottom != keyboardHeight) {
                        contentView?.setPadding(0, 0, 0, keyboardHeight)
                    }
                } else {
                    if (contentView == null || contentView?.paddingBottom != 0) {
                            contentView?.setPadding(0, 0, 0, 0)
                    }
                }
                onChange(keyboardHeight)
            }

    fun enable() {
        isEnable = true
        decorView.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    fun disable() {
        decorView.viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    init {
        decorView = act.window.decorView
    }
}
