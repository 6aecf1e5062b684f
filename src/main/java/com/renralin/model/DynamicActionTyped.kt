/*
 * Mutable twin of DynamicAction's fields, except that page is typed as Type rather than
 * TrendingItem.
 */
package com.renralin.model

data class DynamicActionTyped(
    var type: String? = null,
    var transition: String? = null,
    var page: Type? = null,
    var progressBar: String? = null,
    var nextPageId: String? = null,
    var prevPageId: String? = null,
    var completion: String? = null
)
