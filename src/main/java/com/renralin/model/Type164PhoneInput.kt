package com.renralin.model

/**
 * Type 164: a phone number with its country code; valid is kept up to date by its holder.
 */
class Type164PhoneInput(
    var value: String? = null,
    var onChange: String? = null,
    var valid: Boolean = false
) : Form() {
    fun isValid(): Boolean = valid
}
