/*
 * Holds a blank row: bind only records the position and the item, which must be a TrendingItem,
 * and draws nothing.
 */
package com.renralin.adapters.items

import com.renralin.databinding.ItemEmptyBinding
import com.renralin.model.TrendingItem
import com.renralin.model.Type

class EmptyHolder(
    private val binding: ItemEmptyBinding
) : BaseFlexHolder(binding.root) {

    var item: TrendingItem? = null
    var _position: Int = 0

    override fun bind(item: Type, position: Int) {
        this._position = position
        this.item = item as TrendingItem
    }
}
