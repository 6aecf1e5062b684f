package com.renralin.model

/**
 * Type 166: an inline ad of the given size (dp) with a placeholder image.
 */
class Type166InlineAd(
    var image: String? = null,
    var width: Int? = null,
    var height: Int? = null
) : FlexType()
