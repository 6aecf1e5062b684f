/*
 * Styling helpers that colour edit texts, progress bars and dialog buttons with the app's brand or
 * accent colour. Each flag-taking helper does nothing when its flag is false, so the view keeps
 * its themed colours.
 */
package com.renralin.mvvm.main.base

import android.os.Build
import android.widget.EditText
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.renralin.extentions.changeColorCompat
import com.renralin.extentions.colorAccent
import com.renralin.extentions.getColorBrand

/** Text selection in the app's brand colour. */
fun isHighlightColorBrand(editText: EditText, isBrand: Boolean) {
    if (isBrand) editText.highlightColor = editText.context.getColorBrand()
}

/** Hint in the app's accent colour. */
fun isHintColorAccent(editText: EditText, isAccent: Boolean) {
    if (isAccent) editText.setHintTextColor(editText.context.colorAccent)
}

/** Cursor and selection handles in the app's brand colour (API 29+, where they can be reached). */
fun setHandlesColor(editText: EditText, isBrand: Boolean) {
    // The cursor and handle getters used below exist only from API 29 (Q), so older devices keep
    // their default handles.
    if (!isBrand || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    val color = editText.context.getColorBrand()
    // listOfNotNull skips any handle the view has no drawable for. mutate gives this view its own
    // drawable state, so the tint does not spread to other views that share the drawable.
    listOfNotNull(
        editText.textCursorDrawable, editText.textSelectHandle,
        editText.textSelectHandleLeft, editText.textSelectHandleRight
    ).forEach { it.mutate().setTint(color) }
}

/**
 * Hands the colour to changeColorCompat, which does the tinting.
 */
fun ProgressBar.setProgressBarColor(color: Int) = changeColorCompat(color)

fun AlertDialog.setTextColorBrand() = setButtonsColor(context.getColorBrand())

fun AlertDialog.setTextColorAccent() = setButtonsColor(context.colorAccent)

/**
 * Brand and accent dialogs share this step and differ only in the colour passed in.
 */
private fun AlertDialog.setButtonsColor(color: Int) {
    // getButton yields null for a button the dialog lacks, and the safe call skips it, so a dialog
    // with one button is fine.
    listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
        .forEach { getButton(it)?.setTextColor(color) }
}
