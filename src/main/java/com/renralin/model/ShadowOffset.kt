/*
 * A shadow's x and y offset as nullable floats.
 */
package com.renralin.model

data class ShadowOffset(
    var x: Float? = null,
    var y: Float? = null
)
