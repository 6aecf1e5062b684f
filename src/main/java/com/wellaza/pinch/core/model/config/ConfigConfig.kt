/*
 * Serializable config settings whose defaults are an update interval of one hour (3600000 ms), a
 * resurrection interval of two hours (7200000 ms), no update on launch and log level zero.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class ConfigConfig(
    val updateOnLaunch: Boolean = false,
    val updateIntervalMillis: Long = 3600000L,
    val resurrectionIntervalMillis: Long = 7200000L,
    val logLevel: Int = 0
)
