package com.renralin.model

/**
 * A block that may take part in a form: formId groups the fields and the button that sends them.
 */
open class Form(
    var name: String = "",
    var formId: String = "",
    var isRequired: Boolean = false
) : FlexType()
