package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/**
 * Missing fields decode to their defaults: metrics stay off and url stays null.
 */
@Serializable
data class AppMetricConfiguration(
    /**
     * A boolean flag that determines whether app metrics are being recorded.
     *
     * Default is `false`
     */
    val enabled: Boolean = false,

    /**
     * Url used for app metrics
     */
    val url: String? = null,
)
