/*
 * Serializable aggregation settings; missing keys decode to off, no URL and precision 6.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class LocationAggregationConfiguration(
    val enabled: Boolean = false,
    val url: String? = null,
    val geoEnabled: Boolean = false,
    val geoPrecision: Int = 6
)
