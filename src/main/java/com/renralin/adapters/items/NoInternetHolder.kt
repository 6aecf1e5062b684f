/*
 * Shows a no-internet message whose wrapper is stretched to fill the screen below the top chrome,
 * with a button that calls the `tryAgain` callback. Unlike the other holders here, `bind` does not
 * call `super.bind`.
 */
package com.renralin.adapters.items

import com.renralin.databinding.ItemNoInternetBinding
import com.renralin.extentions.getDisplayHeight
import com.renralin.extentions.getPx
import com.renralin.model.TrendingItem
import com.renralin.model.Type

class NoInternetHolder(
    private val binding: ItemNoInternetBinding,
    private val tryAgain: () -> Unit,
): BaseFlexHolder(binding.root) {

    var _position = 0
    var item: TrendingItem? = null

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        item = trendingItem as TrendingItem

        val screenHeight = binding.root.context.getDisplayHeight()
        val wrapParams = binding.wrap.layoutParams
        // Together these amounts sum to 100 before conversion. With a header, 104 more is added,
        // so `getPx` of 204 is subtracted from the screen height; without one, `getPx` of 100.
        val topPadding = 56 + 12 + 12 + 20
        val headerHeight = if (trendingItem.withHeader) 104 else 0
        wrapParams.height = screenHeight - (headerHeight + topPadding).getPx()
        binding.wrap.requestLayout()

        binding.button.setOnClickListener { tryAgain() }
    }
}
