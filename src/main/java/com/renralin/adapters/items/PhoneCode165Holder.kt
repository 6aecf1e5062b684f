/*
 * Binds a Type165PhoneCodeInput item to a pin-entry field in a list holder. bind stores the item,
 * applies the shared styling through setItemActionStyled and super.bind, and tags the field with
 * form data. It then sizes and colors the cells and installs a text watcher. The watcher writes
 * each edit back into the item, reports it through onChange, and then runs validateForm. The
 * watcher field persists across binds, so a rebind can detach the old listener before adding a new
 * one.
 */
package com.renralin.adapters.items

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renralin.databinding.ItemPhoneCode165Binding
import com.renralin.extentions.getColor
import com.renralin.extentions.getPx
import com.renralin.extentions.showKeyboard
import com.renralin.model.FormData
import com.renralin.model.Type
import com.renralin.model.Type165PhoneCodeInput

@SuppressLint("ClickableViewAccessibility")
class PhoneCode165Holder(
    val binding: ItemPhoneCode165Binding,
    private val onChange: (String, String, String) -> Unit = { s: String, x: String, f: String -> },
    private val validateForm: (formId: String) -> Unit = {},
    onScrollEnded: (action: String) -> Unit = {}
) : JavaHolder(binding.root, onScrollEnded) {

    var _position: Int = 0

    var item: Type165PhoneCodeInput? = null

    var width: Int = 0

    private var watcher: TextWatcher? = null

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        // The cast throws if any other Type reaches this holder, so item is non-null for the rest
        // of bind.
        item = trendingItem as Type165PhoneCodeInput
        setItemActionStyled(trendingItem)
        super.bind(trendingItem, position)
        val formId = item?.formId ?: ""
        val data =
            FormData(
                formId,
                item?.name ?: "",
                item?.isRequired ?: false,
                false,
                item?.autoSubmit ?: false
            )
        // The tag carries a FormData built from the item, with the fourth argument always false.
        binding.pin.tag = data

        if (item?.autoKeyboard == true) {
            binding.pin.requestFocus()
            showKeyboard(binding.pin)
        }

        item?.length?.let {
            binding.pin.itemCount = it.max
        }
        item?.style?.cornerRadius?.let {
            binding.pin.itemRadius = getPx(it)
        }
        item?.style?.borderWidth?.let {
            binding.pin.lineWidth = getPx(it.toInt())
        }

        val colorStr = item?.style?.borderColor ?: "#000000"
        // When appStyle has no colors, the lines fall back to Color.BLACK whatever borderColor
        // says.
        val linesColor = appStyle?.colors?.let {
            getColor(it, colorStr)
        } ?: Color.BLACK

        // Fit each pin cell into the space left after margins and paddings
        var insets = item?.style?.margin?.left ?: 0
        insets += item?.style?.margin?.right ?: 0
        insets += item?.style?.padding?.left ?: 0
        insets += item?.style?.padding?.right ?: 0
        // Example: _width 340 minus insets 20 gives 320. With 6 cells and getPx(4) equal to 8, the
        // width is (320 − 5·8) / 6 = 46 by integer division. Only a freeSpace of exactly zero
        // selects the getPx(20) fallback.
        val freeSpace = item?.let { it._width - insets } ?: 0
        val cellWidth = if (freeSpace != 0) {
            val margin = getPx(4)
            // When the item has no length, the count is 1 and the cell takes all the free space.
            val count = item?.length?.max ?: 1
            (freeSpace - (count - 1) * margin) / count
        } else {
            getPx(20)
        }

        // Line color and cell width are applied in a later main-thread message, not during bind
        // itself.
        Handler(Looper.getMainLooper()).post {
            binding.pin.setLineColor(linesColor)
            binding.pin.itemWidth = cellWidth
        }

        val id = item?.id ?: ""
        // The watcher of an earlier bind is removed, so each change is reported once, for this item.
        watcher?.let { binding.pin.removeTextChangedListener(it) }
        binding.pin.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val onChangeAction = item?.onChange ?: ""
                // The value is read from the field's text, and the item is non-null here because
                // bind assigned it.
                item!!.value = binding.pin.text.toString()
                // The action string is empty when the item has no onChange. Validation runs after
                // the change is reported, so it sees the stored value.
                this@PhoneCode165Holder.onChange(id, s.toString(), onChangeAction)
                validateForm(formId)
            }

        }.also { watcher = it })

        item?.style?.font?.let {
            binding.pin.setTextSize(TypedValue.COMPLEX_UNIT_SP, it.size.toFloat())

            // A missing font color becomes an empty string before lookup. The text falls back to
            // black when appStyle has no colors.
            val colorStr = it.color ?: ""
            val textColor = appStyle?.colors?.let { colors -> getColor(colors, colorStr) } ?: Color.BLACK
            binding.pin.setTextColor(textColor)
        }
    }

    // Foreground, background, padding and margin views all resolve to the same container. Only
    // getBlock returns a different view.
    override fun getForegroundView(): View {
        return binding.container
    }

    override fun getBackgroundView(): View {
        return binding.container
    }

    override fun getBlock(): LinearLayout {
        return binding.block
    }

    override fun getViewForPadding(): ConstraintLayout? {
        return binding.container
    }

    override fun getViewForMargin(): ViewGroup? {
        return binding.container
    }

    // Left empty, so this holder sets no background of its own.
    override fun setBackground() {

    }
}
