/*
 * A title with its value, both optional and null by default.
 */
package com.renralin.model

data class Option(
    val title: String? = null,
    val value: String? = null
)
