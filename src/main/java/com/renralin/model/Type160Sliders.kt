package com.renralin.model

/**
 * Type 160: Sliders container for items
 */
data class Type160Sliders(
    var direction: String = "vertical",
    var items: List<TrendingItem> = ArrayList()
) : Form()
