/*
 * Serves as the base holder for type 143 content items, showing the item's prepared text in a
 * subclass-supplied TextView with an optional icon. bind casts and stores the item, applies action
 * styling and the superclass bind, then styles the text. It also attaches an optional clickable
 * link span, sets alignment and installs an IME-next handler. The text view is tagged with
 * FormData built from the item's form id, name and required flag. Link taps go out through
 * openUrl.
 */
package com.renralin.adapters.items

import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.renralin.extentions.getPx
import com.renralin.extentions.show
import com.renralin.model.Attribute
import com.renralin.model.FormData
import com.renralin.model.Type
import com.renralin.model.Type143Content

abstract class ContentBaseHolder(
    view: View,
    internal val openUrl: (url: String) -> Unit = {},
    private val onClick: (action: String) -> Unit = {},
    onScrollEnded: (action: String) -> Unit = {},
    private val hideKeyboard: () -> Unit = {},
) : ShadowActionStyleBaseFlexHolder(view, openUrl, onClick, onScrollEnded) {

    var item: Type143Content? = null

    abstract val text: TextView
    abstract val icon: ImageView?

    override fun bind(trendingItem: Type, position: Int) {
        this.item = trendingItem as Type143Content
        setItemActionStyled(trendingItem)
        super.bind(trendingItem, position)
        setString()
        setAlign()

        // A columnWidth of exactly 0 makes the text wrap its content. A missing style counts as 12
        // and keeps the existing width.
        if ((this.item?.style?.columnWidth ?: 12f) == 0f) {
            text.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        text.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    // On IME next, focus moves to the nearest view below. If that view refuses
                    // focus, the keyboard hides and the action is consumed. If no view is found,
                    // the comparison sees null rather than false, so the keyboard stays and false
                    // lets default handling run.
                    if (v?.focusSearch(View.FOCUS_DOWN)?.requestFocus(View.FOCUS_DOWN) == false) {
                        hideKeyboard()
                        return true
                    }
                }
                return false
            }
        })
    }

    override fun setPadding() {
        // Each side defaults to 0 and is converted with getPx.
        val paddingLeft: Int = itemActionStyled?.style?.padding?.left ?: 0
        val paddingRight: Int = itemActionStyled?.style?.padding?.right ?: 0
        val paddingTop: Int = itemActionStyled?.style?.padding?.top ?: 0
        val paddingBottom: Int = itemActionStyled?.style?.padding?.bottom ?: 0

        viewForPadding?.setPadding(paddingLeft.getPx(),
            paddingTop.getPx(),
            paddingRight.getPx(),
            paddingBottom.getPx())
    }

    private fun setString() {
        item?.let { item ->
            text.tag = FormData(item.formId, item.name, item.isRequired)
            // The icon shows only when the item has a nonempty icon string.
            icon?.show(item.icon.length > 0)
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, item.tSize)
            // Keeps the current typeface and applies the item's style flags.
            text.setTypeface(text.typeface, item.tStyle)
            text.setTextColor(item.tColor)

            item.linkAttribute?.apply {
                val position = this.position ?: 0
                val length = this.length ?: 0
                val span = setStringAttributes(this)
                if (span != null) {
                    // The range runs from position up to position + length, both defaulting to 0.
                    // For example, position 5 and length 4 cover characters 5 to 8.
                    item.resultText.setSpan(span, position, (position + length), 0)
                    item.resultText.setSpan(ForegroundColorSpan(Color.parseColor("#014a91")),
                        position,
                        (position + length),
                        0)
                    // LinkMovementMethod is what routes taps on the text to ClickableSpan.onClick.
                    text.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // A null numberOfLines leaves the line count unlimited.
            text.maxLines = item.numberOfLines ?: Integer.MAX_VALUE
            text.text = item.resultText
        }
    }

    override fun setSize() {
        super.setSize()
        item?.let {
            // Runs after the base sizing so an empty source text collapses the view to zero
            // height.
            if (it.text.isEmpty()) {
                text.height = 0
            }
        }
    }

    // Only an attribute named link yields a span. Any other name returns null, so setString adds
    // neither span.
    private fun setStringAttributes(attribute: Attribute): ClickableSpan? {
        val name = attribute.name ?: ""
        val value = attribute.value ?: ""

        return if (name == "link") {
            object : ClickableSpan() {
                override fun onClick(v: View) {
                    // Drops any click or long-press still queued for the view before handling the
                    // link.
                    v.cancelPendingInputEvents()
                    // An empty value makes the tap do nothing.
                    if (name == "link" && value.length > 0) openUrl(value)
                }

                // Leaves the default link styling off; the color comes from a separate span
                override fun updateDrawState(ds: TextPaint) {}
            }
        } else {
            null
        }
    }

    private fun setAlign() {
        item?.let {
            // The same combined horizontal and vertical gravity goes to the text. When the padding
            // view sits in a LinearLayout, it also becomes that view's layout gravity.
            text.gravity = it.hAlign or it.vAlign
            (viewForPadding?.layoutParams as? LinearLayout.LayoutParams)?.gravity = it.hAlign or it.vAlign
        }
    }
}
