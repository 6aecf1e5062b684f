/*
 * Immutable record with every field nullable, pairing a TrendingItem page with next and previous
 * page ids.
 */
package com.renralin.model

data class DynamicAction(
    val type: String? = null,
    val transition: String? = null,
    val page: TrendingItem? = null,
    val progressBar: String? = null,
    val nextPageId: String? = null,
    val prevPageId: String? = null,
    val completion: String? = null
)
