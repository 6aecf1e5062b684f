package com.renralin.mvvm.main.base

import android.content.DialogInterface
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import com.renralin.extentions.changeColorCompat
import com.renralin.extentions.getColorAccent
import com.renralin.extentions.getColorBrand

/** Colours the buttons of a shown dialog with the app's brand colour. */
fun AlertDialog.setTextColorBrand() = setButtonsColor(context.getColorBrand())

/** Colours the buttons of a shown dialog with the app's accent colour. */
fun AlertDialog.setTextColorAccent() = setButtonsColor(context.getColorAccent())

private fun AlertDialog.setButtonsColor(color: Int) {
    listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)
        .forEach { getButton(it)?.setTextColor(color) }
}

fun ProgressBar.setProgressBarColor(color: Int) = changeColorCompat(color)
