package com.wellaza.pinch.core.bluetooth.beacon.model

import java.util.UUID

/** A parsed iBeacon advertisement. */
data class BeaconPacket(
    val uuid: UUID,
    val major: Int,
    val minor: Int,
    val address: String,
    val power: Byte,
    val rssi: Int,
    val timestampNanos: Long
) {
    /** The device address, under which TelemetryCache also keeps the beacon's TLM frame */
    val key: String get() = address

    fun identifier() = "$uuid/$major/$minor ($address)"
}
