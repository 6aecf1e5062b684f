package com.renralin.model

/**
 * A tab of type 152 as the server sends it: its own items, or a url to load them from.
 */
class TypeTabItem(
    var title: String? = null,
    var isSelected: Boolean = false,
    var items: List<TrendingItem>? = null,
    var url: String? = null
) : Type()
