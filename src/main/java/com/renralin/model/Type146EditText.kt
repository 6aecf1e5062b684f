package com.renralin.model

/**
 * Type 146: an input field; valid is kept up to date by its holder while the user types.
 */
class Type146EditText(
    var inputType: String? = null,
    var hint: String? = null,
    var length: Length? = null,
    var value: String? = null,
    var onChange: String? = null,
    var autoKeyboard: Boolean = false,
    var lines: Int? = null,
    var tStyle: Int = 0,
    var icon: String? = null,
    var isClearButtonVisible: Boolean? = null,
    var dateFormat: String? = null,
    var minDate: String? = null,
    var maxDate: String? = null,
    var valid: Boolean = false
) : Form() {
    fun isValid(): Boolean = valid
}
