package com.renralin.stores

import com.renralin.model.Type

/**
 * The mapped items of the tab at tabIndex, handed from the view model to the tab block.
 */
class TabItemResponseHolder(var items: List<Type>, val tabIndex: Int)
