package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/** Location request settings; priority 102 is balanced power, as in LocationRequest. */
@Serializable
data class LocationConfiguration(
    val url: String? = null,
    val priority: Int = 102,
    val updateIntervalMillis: Long = 15 * 60 * 1000L,
    val fastestUpdateIntervalMillis: Long = 5 * 60 * 1000L,
    val maxWaitTimeMillis: Long = 60 * 60 * 1000L
)
