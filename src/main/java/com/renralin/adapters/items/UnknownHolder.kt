/*
 * Fallback holder for unrecognized item types, storing the raw type code and hiding its text.
 */
package com.renralin.adapters.items

import androidx.recyclerview.widget.RecyclerView
import com.renralin.databinding.ItemUnknownBinding
import com.renralin.extentions.gone
import com.renralin.model.FlexType
import com.renralin.model.Type

class UnknownHolder(val type: Int, val binding: ItemUnknownBinding): BaseFlexHolder(binding.root) {
    var _position = RecyclerView.NO_POSITION
    /**
     * Nothing in this class assigns `item`, so it stays null.
     */
    var item: FlexType? = null

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        super.bind(trendingItem, position)

        binding.textView.gone()
    }
}
