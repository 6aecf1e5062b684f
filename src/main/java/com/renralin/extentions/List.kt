/*
 * Turns colour keys into Android colour ints, either from hex literals or by id from a StyleColor
 * list, and looks up backgrounds by id.
 */
package com.renralin.extentions

import android.graphics.Color

import com.renralin.model.StyleBackgrounds
import com.renralin.model.StyleColor

fun List<StyleColor>.getColor(key: String): Int {
    return when {
        key.startsWith("#") && key.length == 7 -> {
            Color.parseColor(key)
        }
        key.startsWith("#") && key.length == 7 -> {
            Color.parseColor(key)
        }
        // For example, "#11223344" becomes "#44112233", so the last pair is read as alpha.
        key.startsWith("#") && key.length == 9 -> {
            // #RRGGBBAA is reordered to #AARRGGBB for Color.parseColor
            val r = key.substring(1..2)
            val g = key.substring(3..4)
            val b = key.substring(5..6)
            val a = key.substring(7..8)
            Color.parseColor("#$a$r$g$b")
        }
        key == "transparent" -> 0
        else -> {
            // A missing id, a null light value, or one that does not start with "#" all fall back
            // to black. A "#" key of any length other than 7 or 9 also lands here and is looked up
            // as an id.
            val colorValue = (firstOrNull { it.id == key }?.light ?: "").takeIf { it.startsWith("#") } ?: "#000000"
            when {
                colorValue.length == 9 -> {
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

fun List<StyleBackgrounds>.getBackground(key: String): StyleBackgrounds? {
    return find { it.id == key }
}

val List<StyleColor>.background
    get(): String? {
        // With no "background" entry the fixed "#eeeeee" is returned, but an entry whose light
        // value is null returns null.
        val color = firstOrNull { it.id == "background" } ?: return "#eeeeee"
        return color.light
    }
