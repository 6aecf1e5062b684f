package com.renralin.extentions

import android.content.Context

import com.renralin.model.AppStyles

/**
 * The app's styles from the app config, as the application (RenraLin.appStyles) holds them;
 * null under an application that has none. Brand and accent are its colors of those ids.
 */
fun Context.getAppStyles(): AppStyles? =
    applicationContext.javaClass.methods.firstOrNull { it.name == "getAppStyles" && it.parameterCount == 0 }
        ?.invoke(applicationContext) as? AppStyles

fun Context.getColorBrand(): Int = getAppStyles()?.colors.orEmpty().getColor("brand")

fun Context.getColorAccent(): Int = getAppStyles()?.colors.orEmpty().getColor("accent")
