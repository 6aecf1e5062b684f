package com.renralin.model

/**
 * One side ("left", "top", "right", "bottom") of a border.
 */
data class FlexBorderAdvanced(
    var side: String = "",
    var width: Float? = null,
    var color: String? = null
)
