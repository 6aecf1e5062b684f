/*
 * Four side paddings, each null when that side is not given.
 */
package com.renralin.model

data class Padding(
    var left: Int? = null,
    var top: Int? = null,
    var right: Int? = null,
    var bottom: Int? = null
)
