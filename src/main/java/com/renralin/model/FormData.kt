package com.renralin.model

/**
 * Tag of a form view: the form it belongs to and the name its value is sent under.
 */
data class FormData(
    val formGroupId: String,
    val name: String,
    val isRequired: Boolean,
    val isButton: Boolean = false,
    val autoSubmit: Boolean = false
)
