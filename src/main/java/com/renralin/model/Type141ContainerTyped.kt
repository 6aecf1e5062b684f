package com.renralin.model

/**
 * Type 141: a container of blocks laid out in a row or a column.
 */
class Type141ContainerTyped(
    var items: List<Type> = ArrayList(),
    var direction: String = "vertical"
) : FlexType()
