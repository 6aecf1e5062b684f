/*
 * Serializable transfer form of a beacon reading: the companion turns a BeaconEvent, or a list of
 * them, into this DTO, handing nested location and telemetry to their own DTO converters.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.model.BeaconEvent
import com.wellaza.pinch.core.model.TelemetryEvent
import kotlinx.serialization.Serializable

@Serializable
data class BeaconEventDto(
    val timestamp: Long,
    val distance: Double?,
    val rssi: Int,
    val location: LocationEventDto?,
    val telemetry: TelemetryEventDto?,
    val calibratedPower: Int?,
    val macAddress: String,
) {
    companion object {
        /**
         * Copies fields one to one, except that distance is always null; a missing location or
         * telemetry stays null rather than being converted.
         */
        fun from(
            beaconEvent: BeaconEvent,
            includeLocationId: Boolean = true,
        ): BeaconEventDto =
            BeaconEventDto(
                timestamp = beaconEvent.timestamp,
                distance = null,
                rssi = beaconEvent.rssi,
                location = beaconEvent.location?.let { LocationEventDto.from(it) },
                telemetry = beaconEvent.telemetry?.let { event: TelemetryEvent -> TelemetryEventDto.from(event) },
                calibratedPower = beaconEvent.calibratedPower,
                macAddress = beaconEvent.macAddress,
            )

        /**
         * Maps each event through the single-event overload, keeping order; an empty list yields
         * an empty list.
         */
        fun from(
            beaconEvents: List<BeaconEvent>,
            includeLocationId: Boolean = true,
        ): List<BeaconEventDto> = beaconEvents.map { from(it, includeLocationId) }
    }
}
