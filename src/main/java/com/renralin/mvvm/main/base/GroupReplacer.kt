/*
 * Replaces a group's items, found by groupId, with a new TrendingItem list.
 */
package com.renralin.mvvm.main.base

import com.renralin.model.TrendingItem

interface GroupReplacer {
    fun replaceGroup(groupId: String, items: List<TrendingItem>)
}
