/*
 * Pairs an optional button title with its optional action string.
 */
package com.renralin.model

data class ActionSheetButton(
    val title: String? = null,
    val action: String? = null
)
