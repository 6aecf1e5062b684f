package com.renralin.model

/**
 * Type 140: a scrolling list of blocks.
 */
class Type140ScrollViewTyped(
    var items: List<Type> = ArrayList(),
    var ignoreSafeArea: Boolean? = null,
    var ignoreStatusBar: Boolean? = null
) : FlexType()
