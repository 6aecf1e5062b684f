/*
 * Holds an optional tab style and a list of tabs, which is empty by default.
 */
package com.renralin.model

data class Type152TabFlexTyped(
    var tabStyle: TabStyleState? = null,
    var tabs: List<TypeTabItemTyped> = ArrayList()
) : FlexType()
