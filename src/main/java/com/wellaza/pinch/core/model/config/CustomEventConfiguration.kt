/*
 * Holds one optional url, which kotlinx serialization sets to null when the input omits that
 * field.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class CustomEventConfiguration(
    val url: String? = null
)
