/*
 * Mutable holder of optional trending items, a child group id and a position.
 */
package com.renralin.model

data class TabsResult(
    var items: List<TrendingItem>? = null,
    var childrenGroupId: String? = null,
    var position: Int = -1
)
