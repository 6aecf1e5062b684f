/*
 * Copies battery voltage, temperature and timestamp out of a TelemetryEvent into a flat record
 * that kotlinx.serialization can encode, using the companion factory.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.TelemetryEvent
import kotlinx.serialization.Serializable

// Serializable form of a telemetry event
@Serializable
data class TelemetryEventDto(
    val batteryMilliVolts: Int,
    val temperature: Float,
    val timestamp: Long
) {
    companion object {
        /**
         * Values are copied as they are, with no unit conversion or validation.
         */
        fun from(telemetryEvent: TelemetryEvent) =
            TelemetryEventDto(
                telemetryEvent.batteryMilliVolts,
                telemetryEvent.temperature,
                telemetryEvent.timestamp
            )
    }
}
