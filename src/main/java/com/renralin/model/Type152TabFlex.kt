/*
 * Immutable data holder for an optional TabStyleState and a TypeTabItem list, empty by default.
 */
package com.renralin.model

import java.util.ArrayList

data class Type152TabFlex(val tabStyle: TabStyleState? = null, val tabs: List<TypeTabItem> = ArrayList()) : FlexType()
