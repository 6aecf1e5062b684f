/*
 * A background's optional color and image strings, both mutable and null.
 */
package com.renralin.model

data class FlexBackground(
    var color: String? = null,
    var image: String? = null
)
