package com.renralin.extentions

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText

/**
 * Input kinds of a type 146 field. Date and time fields take no typing: a picker fills them.
 */
fun textMultiLine(e: EditText) {
    e.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
    e.isSingleLine = false
}

fun passwordNumber(e: EditText) {
    e.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
}

fun data(e: EditText) {
    e.inputType = InputType.TYPE_NULL
    e.isFocusableInTouchMode = true
}

fun time(e: EditText) = data(e)

fun dataTime(e: EditText) = data(e)

/**
 * The bare email variation (32), which the field's validation looks for.
 */
fun email(e: EditText) {
    e.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
}

fun password(e: EditText) {
    e.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
}

fun default_(e: EditText) {
    e.inputType = InputType.TYPE_CLASS_TEXT
}

fun maxLength(e: EditText, max: Int) {
    e.filters = arrayOf(InputFilter.LengthFilter(max))
}

/** Adds a watcher that hands block the text after each change, and returns it for removal. */
fun afterTextChanged(e: EditText, block: (String) -> Unit): TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = block(s?.toString() ?: "")
}.also { e.addTextChangedListener(it) }
