package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/** Configuration for fetching sustainability data. */
@Serializable
data class SustainabilityConfiguration(
    /** URL to fetch sustainability data from, or null if none is set. */
    val dataUrl: String? = null
)
