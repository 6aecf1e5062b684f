/*
 * Binds a star-rating form control to a Type162RateControlTyped item. bind stores the item and
 * position, applies the item's action style, runs the base binding, then calls setStyle. setStyle
 * sets the star count, initial rating, message text and star colors, and tags the rating view with
 * the item's form data. Rating changes update the item and call validateForm with its form id.
 */
package com.renralin.adapters.items

import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.renralin.databinding.ItemRateControl162Binding
import com.renralin.extentions.default
import com.renralin.extentions.getColor
import com.renralin.extentions.setColorFilter
import com.renralin.model.FormData
import com.renralin.model.Type
import com.renralin.model.Type162RateControlTyped

class RateControl162Holder(
    val binding: ItemRateControl162Binding,
    openUrl: (url: String) -> Unit = {},
    onClick: (action: String) -> Unit = {},
    onScrollEnded: (action: String) -> Unit = {},
    val validateForm: (formId: String) -> Unit = {}
) : ResponseBaseFlexHolder(binding.root, openUrl, onClick, onScrollEnded) {
    override fun getViewForMargin() = binding.container as ViewGroup
    override fun getViewForPadding() = binding.container as ConstraintLayout
    // A new View that is not attached to this layout is returned on every call.
    override fun getForegroundView(): View {
        return View(binding.root.context)
    }
    override fun getBackgroundView() = binding.container as View
    override fun getBlock() = binding.block

    // Set only in bind; setStyle and the rating listener dereference it with !!, so they must not
    // run before bind.
    protected var item: Type162RateControlTyped? = null
    protected var _position = 0

    override fun bind(trendingItem: Type, position: Int) {
        this._position = position
        // Any other Type subclass makes this cast throw ClassCastException.
        this.item = trendingItem as Type162RateControlTyped
        setItemActionStyled(this.item!!)

        super.bind(trendingItem, position)

        setStyle()
    }

    private fun setStyle() {
        binding.rating.numStars = item?.maxValue ?: 5
        binding.rating.setStepSize(1f)
        // Text that is not a number falls back to 0f; "3.7" gives 3.7f, so currentValue becomes 3
        // and the bar shows 3.7.
        val position: Float = try {
            (default(item?.value, "0")).toFloat()
        } catch (e: NumberFormatException) {
            0f
        }
        item!!.currentValue = position.toInt()
        binding.rating.rating = position
        // The message must equal the rating exactly as a float, so 3.7 matches no message and the
        // text is cleared.
        val message = item?.messages?.firstOrNull { it.value == position }
        binding.text.text = message?.message ?: ""

        var emptyColorId = item?.items?.firstOrNull { it.id == "empty" }?.style?.font?.color ?: ""
        var fillColorId = item?.items?.firstOrNull { it.id == "full" }?.style?.font?.color ?: ""
        val appStyles = getAppStyle()
        // Black is used when no app style colors are available.
        val emptyColor = appStyles?.colors?.let { getColor(it, emptyColorId) } ?: Color.BLACK
        val fillColor = appStyles?.colors?.let { getColor(it, fillColorId) } ?: Color.BLACK
        // Layers 0 and 1 take the "empty" color, layer 2 the "full" color
        val layers: LayerDrawable? = binding.rating.progressDrawable as? LayerDrawable
        layers?.getDrawable(0)?.setColorFilter(emptyColor)
        layers?.getDrawable(1)?.setColorFilter(emptyColor)
        layers?.getDrawable(2)?.setColorFilter(fillColor)

        val font = item?.items?.firstOrNull { it.id == "empty" }?.style?.font
        // Size and color come from the "empty" item, with 17f as the default size.
        binding.text.textSize = font?.size ?: 17f
        binding.text.setTextColor(emptyColor)

        binding.rating.setOnRatingChangeListener { ratingBar, rating ->
            item!!.currentValue = rating.toInt()
            val message = item?.messages?.firstOrNull { it.value == rating }
            binding.text.text = message?.message ?: ""
            validateForm(item?.formId ?: "")
        }

        // Null fields default to "" and false.
        binding.rating.tag = FormData(
            item?.formId ?: "",
            item?.name ?: "",
            item?.isRequired ?: false
        )
    }
}
