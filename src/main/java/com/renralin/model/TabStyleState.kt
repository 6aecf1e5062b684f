/*
 * Styles for a tab when normal and when selected, both optional.
 */
package com.renralin.model

data class TabStyleState(
    var normal: FlexStyle? = null,
    var selected: FlexStyle? = null
)
