package com.renralin.extentions

import android.content.Context

import com.renralin.model.AppStyles

/**
 * Property forms of the functions in AppStyles.kt.
 */
val Context.appStyles: AppStyles? get() = getAppStyles()

val Context.colorBrand: Int get() = getColorBrand()

val Context.colorAccent: Int get() = getColorAccent()
