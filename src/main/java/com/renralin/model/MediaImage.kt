/*
 * An image given only by its optional url.
 */
package com.renralin.model

data class MediaImage(
    val url: String? = null
)
