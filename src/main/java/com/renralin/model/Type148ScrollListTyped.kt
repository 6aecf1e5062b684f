/*
 * Data holder for a mutable list of Type values, empty by default.
 */
package com.renralin.model

import java.util.ArrayList

data class Type148ScrollListTyped(var items: List<Type> = ArrayList()) : FlexType()
