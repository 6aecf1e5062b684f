package com.renralin.model

/**
 * Type 165: a one-time code input; autoSubmit sends the form once all digits are in.
 */
class Type165PhoneCodeInput(
    var value: String? = null,
    var onChange: String? = null,
    var autoSubmit: Boolean = false,
    var autoKeyboard: Boolean = false,
    var length: Length? = null
) : Form()
