package com.renralin.model

/**
 * horizontal: "left", "center" or "right"; vertical: "top", "center" or "bottom".
 */
data class FlexAlign(
    var horizontal: String? = null,
    var vertical: String? = null
)
