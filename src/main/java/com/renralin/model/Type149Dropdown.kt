/*
 * Immutable data holder whose options list and onChange string both default to null.
 */
package com.renralin.model

data class Type149Dropdown(
    val options: List<Option>? = null,
    val onChange: String? = null
) : Type143Content()
