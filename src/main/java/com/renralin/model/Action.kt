/*
 * Carries one optional link, null when the constructor gets none.
 */
package com.renralin.model

data class Action(
    val link: String? = null
)
