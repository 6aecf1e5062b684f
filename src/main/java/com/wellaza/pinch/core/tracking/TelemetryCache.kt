/*
 * Keeps recent Eddystone telemetry beacons in a Guava cache keyed by each beacon's key. The cache
 * holds at most 200 entries, each kept for 5 minutes after its latest store.
 */
package com.wellaza.pinch.core.tracking

import android.content.Context
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import com.wellaza.pinch.core.bluetooth.beacon.model.BeaconPacket
import com.wellaza.pinch.core.bluetooth.beacon.model.EddystoneBeacon
import com.wellaza.pinch.core.security.ContextLazy
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.util.concurrent.TimeUnit

class TelemetryCache private constructor(context: Context) {
    private val telemetryCache: Cache<String, EddystoneBeacon> = CacheBuilder.newBuilder()
        .maximumSize(200L)
        .expireAfterWrite(5,TimeUnit.MINUTES)
        .softValues()
        .build()

    fun telemetryFor(beaconPacket: BeaconPacket) : EddystoneBeacon? {
        return telemetryCache.getIfPresent(beaconPacket.key)
    }

    fun store(eddystoneTelemetryPacket: EddystoneBeacon) {
        telemetryCache.put(eddystoneTelemetryPacket.key, eddystoneTelemetryPacket)
    }

    fun hasTelemetry(pinchScanResult: PinchScanResult): Boolean {
        // The lookup uses the device address, not a packet key, so this is true only when a stored
        // beacon's key equals that address.
        return telemetryCache.getIfPresent(pinchScanResult.device.address) != null
    }

    companion object : ContextLazy<TelemetryCache>(::TelemetryCache)
}
