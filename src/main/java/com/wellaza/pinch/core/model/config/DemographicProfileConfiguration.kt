/*
 * Holds one optional url, defaulting to null, so serialized input without a url still decodes.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class DemographicProfileConfiguration(
    val url: String? = null
)
