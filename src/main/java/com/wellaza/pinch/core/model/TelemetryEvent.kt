/*
 * A serializable telemetry reading: battery in millivolts, temperature and time.
 */
package com.wellaza.pinch.core.model

import kotlinx.serialization.Serializable

@Serializable
class TelemetryEvent(
    val batteryMilliVolts: Int,
    val temperature: Float,
    val timestamp: Long
)
