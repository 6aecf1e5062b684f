package com.renralin.model

/**
 * A named background: a color id or value, an image asset and its tint.
 */
data class StyleBackgrounds(
    val id: String = "",
    val color: String = "",
    val image: String = "",
    val tintColor: String? = null
)
