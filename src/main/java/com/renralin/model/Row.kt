/*
 * A row carrying only an optional text.
 */
package com.renralin.model

data class Row(
    val text: String? = null
)
