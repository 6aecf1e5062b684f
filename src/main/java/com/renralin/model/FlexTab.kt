/*
 * Pairs normal and selected TrendingItem values with an optional action and a selection flag.
 */
package com.renralin.model

data class FlexTab(
    var normal: TrendingItem? = null,
    var selected: TrendingItem? = null,
    var action: String? = null,
    var isSelected: Boolean = false
)
