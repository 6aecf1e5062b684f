/*
 * An asset id, empty by default, with its optional url.
 */
package com.renralin.model

data class Asset(
    val id: String = "",
    val url: String? = null
)
