package com.wellaza.pinch.core.model

import kotlinx.serialization.Serializable

/** A sighting of an iBeacon, as stored for upload. */
@Serializable
class BeaconEvent(
    val timestamp: Long,
    val rssi: Int,
    val location: LocationEvent?,
    val telemetry: TelemetryEvent?,
    val calibratedPower: Int?,
    val macAddress: String
)
