package com.renralin.extentions

/**
 * Function forms of the px and dp properties (Int.kt, Float.kt).
 */
fun Int.getPx(): Int = px

fun Int.getDp(): Int = dp

fun Float.getPx(): Float = px
