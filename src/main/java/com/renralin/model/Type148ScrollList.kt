/*
 * Data holder for a mutable list of TrendingItem values, empty by default.
 */
package com.renralin.model

import java.util.ArrayList

data class Type148ScrollList(var items: List<TrendingItem> = ArrayList()) : FlexType()
