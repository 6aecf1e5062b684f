/*
 * Has the same shape as FlexTab, but normal and selected hold Type values.
 */
package com.renralin.model

data class FlexTabTyped(
    var normal: Type? = null,
    var selected: Type? = null,
    var action: String? = null,
    var isSelected: Boolean = false
)
