package com.renralin.model

/**
 * A named color; light is "#RRGGBB" or "#RRGGBBAA".
 */
data class StyleColor(
    val id: String = "",
    val light: String? = null
)
