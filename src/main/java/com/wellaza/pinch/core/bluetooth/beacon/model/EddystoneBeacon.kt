package com.wellaza.pinch.core.bluetooth.beacon.model

/** A parsed Eddystone TLM frame. */
data class EddystoneBeacon(
    val address: String,
    val timestampNanos: Long,
    val temperatureCelsius: Float,
    val batteryVoltageMillivolt: Int
) {
    val key: String get() = address

    fun identifier() = address
}
