package com.renralin.extentions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.renralin.model.StyleColor

/**
 * Call forms of the extensions in this package for callers that pass the receiver as the first
 * argument.
 */
fun getPx(dp: Int): Int = dp.px

fun getDp(px: Int): Int = px.dp

fun default(value: String?, d: String): String = value.default(d)

fun getColor(colors: List<StyleColor>, key: String): Int = colors.getColor(key)

fun getDisplayHeight(ctx: Context): Int = ctx.getDisplayHeight()

fun gone(view: View) = view.gone()

fun visible(view: View) = view.visible()

fun margin(view: View, left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) =
    view.margin(left, top, right, bottom)

/**
 * Focuses the view and opens the soft keyboard for it.
 */
fun showKeyboard(view: View) {
    view.requestFocus()
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun getColorBrand(ctx: Context): Int = ctx.getColorBrand()

fun getColorAccent(ctx: Context): Int = ctx.getColorAccent()
