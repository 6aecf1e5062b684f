/*
 * Named colors and backgrounds, each list empty when none are given.
 */
package com.renralin.model

data class AppStyles(
    val colors: List<StyleColor> = listOf(),
    val backgrounds: List<StyleBackgrounds> = listOf()
)
