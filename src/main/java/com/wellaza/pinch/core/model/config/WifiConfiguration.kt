/*
 * Holds six Wi-Fi settings as an immutable kotlinx.serialization value; every field has a default,
 * so input that omits a key still decodes.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class WifiConfiguration(
    val enabled: Boolean = false,
    val url: String? = null,
    val duplicatePeriodMillis: Long = 30_000,
    val minRssi: Int = -70,
    val scanLocation: Boolean = false,
    val sendLive: Boolean = false
)
