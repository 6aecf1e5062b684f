/*
 * Immutable bundle of Row entries, defaulting to an empty list, plus optional Margin and Action.
 */
package com.renralin.model

data class Content(
    val strings: List<Row> = ArrayList(),
    val margin: Margin? = null,
    val action: Action? = null
)
