package com.renralin.model

/**
 * Type 157: ZStack container for layering items
 */
data class Type157ZStackContainer(
    var items: List<TrendingItem> = ArrayList()
) : Form()
