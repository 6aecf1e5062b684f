/*
 * Binds a full-height error row. The wrap view is sized to the display height minus header, bar
 * and margins. A message is shown, and the button calls the tryAgain callback passed in.
 */
package com.renralin.adapters.items

import com.renralin.R
import com.renralin.databinding.ItemErrorBinding
import com.renralin.extentions.getDisplayHeight
import com.renralin.extentions.getPx
import com.renralin.model.TrendingItem
import com.renralin.model.Type

class ErrorHolder(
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
        // The rest of the display height, converted by getPx, becomes the wrap's height so the
        // error block takes the space left on screen.
        val wrapHeight = displayHeight - getPx(usedHeight)

        val params = binding.wrap.layoutParams
        params.height = wrapHeight
        binding.wrap.requestLayout()

        val errorMessage = item.errorMessageLocal
        // A null or empty errorMessageLocal falls back to the generic string resource.
        binding.title.text = if (errorMessage.isNullOrEmpty())
                context.resources.getString(R.string.Something_went_wrong) else errorMessage
        binding.button.setOnClickListener {
            this.tryAgain.invoke()
        }

    }


}
