/*
 * Formats floats as text, dropping a zero fraction, and converts between px and dp with the system
 * display density.
 */
package com.renralin.extentions

import android.content.res.Resources

val Float.toIntIfNotFloat: String
    get() = when {
        this % 1 != 0F -> this.toString()
        else -> this.toInt().toString()
    }

val Float.toIntIfNotFloatForCard: String
    get() = when {
        // 2.5f gives "kr. 2,5" and 3.0f gives "kr. 3,-".
        this % 1 != 0F -> "kr. ${toString().replace(".", ",")}"
        else -> "kr. ${this.toInt()},-"
    }

val Float.dp: Float get() =  this / Resources.getSystem().displayMetrics.density

val Float.px: Float get() = (this * Resources.getSystem().displayMetrics.density)
