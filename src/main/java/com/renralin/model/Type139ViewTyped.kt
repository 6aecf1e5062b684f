package com.renralin.model

/**
 * Type 139: a whole page; isBright turns the screen brightness up while it shows.
 */
class Type139ViewTyped(
    var items: List<Type> = ArrayList(),
    var ignoreSafeArea: Boolean? = null,
    var isBright: Boolean? = null
) : FlexType()
