package com.renralin.extentions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup

fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.showOrGone(visible: Boolean) = show(visible)

fun View.showOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * Margins in dp; a view whose layout params have no margins is left as it is.
 */
fun View.margin(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(left.px, top.px, right.px, bottom.px)
        layoutParams = it
    }
}

private const val BLOCK_CLICK_INTERVAL = 500L
private var lastBlockClick = 0L

/**
 * A click listener that drops taps coming less than half a second after the last one it took (on
 * any block), so a double tap opens one page.
 */
fun View.setOnBlockClickListener(action: () -> Unit) {
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastBlockClick >= BLOCK_CLICK_INTERVAL) {
            lastBlockClick = now
            action()
        }
    }
}

fun Drawable.setColorFilter(color: Int) {
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}
