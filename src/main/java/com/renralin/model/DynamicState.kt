/*
 * Mutable pairing of an optional id with an optional TrendingItem container.
 */
package com.renralin.model

data class DynamicState(
    var id: String? = null,
    var container: TrendingItem? = null
)
