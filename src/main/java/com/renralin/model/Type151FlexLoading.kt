/*
 * Data holder for an optional url plus loading flags; isLoading starts false, isFirstShowing true.
 */
package com.renralin.model

data class Type151FlexLoading(
    var url: String? = null,
    var isLoading: Boolean = false,
    var isFirstShowing: Boolean = true
) : FlexType()
