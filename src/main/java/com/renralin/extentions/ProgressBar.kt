/*
 * Recolours a ProgressBar: its indeterminate drawable from either a colour resource or a colour
 * int, and its progress drawable from a colour int.
 */
package com.renralin.extentions

import android.graphics.Color.BLACK
import android.graphics.LightingColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.widget.ProgressBar

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun ProgressBar.changeColor(@ColorRes color: Int) {
    // Below API 21 the drawable is tinted through a compat wrapper and then unwrapped back into
    // place. From API 21 an SRC_IN filter replaces its colour but keeps its shape.
    if (Build.VERSION.SDK_INT < 21) {
        val drawable = DrawableCompat.wrap(indeterminateDrawable)
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, color))
        indeterminateDrawable = DrawableCompat.unwrap(drawable)
    } else {
        indeterminateDrawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN)
    }
}

fun ProgressBar.changeColorCompat(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT < 21) {
        val drawable = DrawableCompat.wrap(indeterminateDrawable)
        DrawableCompat.setTint(drawable, color)
        indeterminateDrawable = DrawableCompat.unwrap(drawable)
    } else {
        indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
}

fun ProgressBar.changeColorCompatHor(@ColorInt color: Int) {
    // Multiplying by black zeroes each pixel's RGB and adding color sets it, so every pixel takes
    // color's RGB but keeps its own alpha.
    progressDrawable.colorFilter = LightingColorFilter(BLACK, color)
}
