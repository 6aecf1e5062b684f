/*
 * Font size, 17 unless set, with optional weight and color.
 */
package com.renralin.model

data class FlexFont(
    var size: Float = 17f,
    var weight: String? = null,
    var color: String? = null
)
