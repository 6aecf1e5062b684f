/*
 * Media wrapper holding only an optional image.
 */
package com.renralin.model

data class Media(
    val image: MediaImage? = null
)
