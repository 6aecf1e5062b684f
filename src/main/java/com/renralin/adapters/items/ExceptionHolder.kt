/*
 * Binds a full-height error row like ErrorHolder but sets no text. The wrap view is sized to the
 * display height minus header, bar and margins, and its button calls tryAgain.
 */
package com.renralin.adapters.items

import com.renralin.databinding.ItemErrorBinding
import com.renralin.extentions.getDisplayHeight
import com.renralin.extentions.getPx
import com.renralin.model.TrendingItem
import com.renralin.model.Type

class ExceptionHolder(
    private val binding: ItemErrorBinding,
    private val tryAgain: () -> Unit
) : BaseFlexHolder(binding.root) {

    var item: TrendingItem? = null
    var _position: Int = 0

    override fun bind(item: Type, position: Int) {
        this._position = position
        this.item = item as TrendingItem
        val context = binding.root.context
        val displayHeight = getDisplayHeight(context).toInt()
        // Header (when shown), bottom bar and margins, in dp
        val usedHeight = (if (item.withHeader) 104 else 0) + 56 +
                (12 + 12 + 20)
        // E.g. with a header getPx(204) is subtracted, without one getPx(100).
        val wrapHeight = displayHeight - getPx(usedHeight)

        val params = binding.wrap.layoutParams
        params.height = wrapHeight
        binding.wrap.requestLayout()

        // The listener is set anew on each bind, replacing the earlier one.
        binding.button.setOnClickListener {
            this.tryAgain.invoke()
        }

    }


}
