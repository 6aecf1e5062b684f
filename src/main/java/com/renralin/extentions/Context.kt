/*
 * Context helpers for the screen height in pixels, hiding the soft keyboard and parsing color
 * strings.
 */
package com.renralin.extentions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.renralin.model.StyleColor

fun Context.getDisplayHeight(): Int = resources.displayMetrics.heightPixels

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * color as "#RRGGBB", "#RRGGBBAA" or "transparent"; fallback where it can't be read.
 */
fun Context.parseCustomColor(color: String, fallback: String): Int =
    try {
        // With an empty color list, getColor has to read the string itself instead of looking up
        // an app color id.
        listOf<StyleColor>().getColor(color)
    } catch (e: IllegalArgumentException) {
        // Only an IllegalArgumentException leads here, and one thrown while reading the fallback
        // is not caught.
        listOf<StyleColor>().getColor(fallback)
    }
