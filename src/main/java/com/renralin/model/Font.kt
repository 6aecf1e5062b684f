/*
 * A size as any Number plus a weight, both optional.
 */
package com.renralin.model

data class Font(
    val size: Number? = null,
    val weight: String? = null
)
