/*
 * Per-corner radii, each null when that corner is not given.
 */
package com.renralin.model

data class FlexBorderRadius(
    var topLeft: Int? = null,
    var topRight: Int? = null,
    var bottomRight: Int? = null,
    var bottomLeft: Int? = null
)
