package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/** Configuration for event upload scheduling. */
@Serializable
data class UploadConfiguration(
    /** Interval between cellular uploads in milliseconds. Default is 2 hours. */
    val cellIntervalMillis: Long = 2 * 60 * 60 * 1000L,
    /** Interval between WiFi uploads in milliseconds. Default is 1 hour. */
    val wifiIntervalMillis: Long = 60 * 60 * 1000L,
    /** Maximum number of events. */
    val maxEvents: Int = 1000,
    /** Whether to upload when the app launches. */
    val uploadOnLaunch: Boolean = true
)
