/*
 * Converts Ints between px and dp, truncating toward zero, and pads to two digits.
 */
package com.renralin.extentions

import android.content.res.Resources

val Int.dp: Int get() =  (this / Resources.getSystem().displayMetrics.density).toInt()
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()
fun Int.performance(isPerformanceEnable: Boolean) = if (isPerformanceEnable) this else this.px
/**
 * 5 gives "05", while 0, 10 and negative numbers stay unchanged.
 */
fun Int.withZero(): String = if (this in 1..9) "0$this" else "$this"
