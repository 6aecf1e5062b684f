/*
 * Reads text, icon, spacing and colour styles from a map keyed by style names, and falls back to
 * defaults when a key is absent.
 */
package com.renralin.extentions

import android.graphics.Color

import com.google.gson.Gson
import com.renralin.model.Font
import com.renralin.model.StyleColor

fun <K, V> Map<K, V>.getTextSize(key: K): Float {
    // A key that itself starts with "{" is parsed directly as the Font JSON instead of being
    // looked up.
    val value = if (key.toString().startsWith("{")) {
        key.toString()
    } else this[key]?.toString().default("{}")
    val g = Gson()
    val font = g.fromJson(value, Font::class.java)
    return font.size?.toFloat() ?: 14f
}

fun <K, V> Map<K, V>.getWeight(key: K): String {
    val value = if (key.toString().startsWith("{")) {
        key.toString()
    } else this[key]?.toString().default("{}")
    val g = Gson()
    val font = g.fromJson(value, Font::class.java)
    return font.weight ?: "regular"
}

fun <K, V> Map<K, V>.getIconSize(key: K): Int {
    // The value's string form must be an integer, otherwise toInt throws. A missing key gives 14
    // converted to px.
    return this[key]?.toString()?.toInt()?.px ?: 14.px
}

fun <K, V> Map<K, V>.getColor(key: K): Int {
    return when {
        // Any "#" key is parsed as is, so a nine-character key is read in Android's #AARRGGBB
        // order, unlike the stored-value path below.
        key.toString().startsWith("#") -> {
            Color.parseColor(key.toString())
        }
        key.toString() == "transparent" -> 0
        else -> {
            // A value that is not a StyleColor, or whose light string lacks a leading "#", falls
            // back to black.
            val colorValue = ((this[key] as? StyleColor)?.light ?: "").takeIf { it.startsWith("#") } ?: "#000000"
            when {
                colorValue.length == 9 -> {
                    // #RRGGBBAA is reordered to #AARRGGBB for Color.parseColor
                    val r = colorValue.substring(1..2)
                    val g = colorValue.substring(3..4)
                    val b = colorValue.substring(5..6)
                    val a = colorValue.substring(7..8)
                    Color.parseColor("#$a$r$g$b")
                }
                else -> {
                    Color.parseColor(colorValue)
                }
            }
        }
    }
}

fun <K, V> Map<K, V>.getMargin(key: K): Int {
    // Unlike getHeight, the margin is returned without px conversion and defaults to 0.
    return this[key]?.toString()?.toInt() ?: 0
}

fun <K, V> Map<K, V>.getHeight(key: K): Int {
    return this[key]?.toString()?.toInt()?.px ?: 1.px
}
