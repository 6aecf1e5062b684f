/*
 * Filters repeated beacon sightings in two separate ways. The first is a bounded set of
 * address-plus-payload fingerprints that callers clear. The second is a Guava cache of device
 * addresses whose entries expire after the configured duplicate period. On API 21 to 25 the cache
 * also switches scan periods: isDuplicate moves to the priority periods when the cache is empty,
 * and a later removal moves back to the regular periods once the marker entry has expired. A
 * one-thread scheduler runs cache cleanup, so expiries and their removal callbacks are processed
 * without other cache access.
 */
package com.wellaza.pinch.core.tracking

import android.os.Build
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.config.BeaconScanManager
import com.wellaza.pinch.core.config.ConfigManager
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.nio.ByteBuffer
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

class PacketDeduplicator {
    private val seenFingerprints = HashSet<ByteBuffer>()
    private lateinit var detectedPackets: Cache<String, Long>
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    init {
        // 180 * 0.05 = 9.0, so cleanup first runs after 9 seconds and then every 9 seconds.
        val cleanUpPeriod = 180 * 0.05
        scheduler.scheduleAtFixedRate({
            detectedPackets.cleanUp()
        }, ceil(cleanUpPeriod).toLong(), ceil(cleanUpPeriod).toLong(), TimeUnit.SECONDS)

        detectedPackets = CacheBuilder.newBuilder()
            .maximumSize(500L)
            .expireAfterWrite(ConfigManager.get().configuration.beacon.default.duplicatePeriodMillis, TimeUnit.MILLISECONDS)
            .removalListener<String, Long>{
                // Runs for expiry, size eviction, soft-value collection and replacement alike.
                // lowerScanFrequency only acts once the marker is gone.
                notification ->

                if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1)
                lowerScanFrequency()
            }
            .softValues()
            .build()
    }

    fun clearSeen() {
        seenFingerprints.clear()
    }

    fun addFingerprint(pinchScanResult: PinchScanResult) : Boolean {
        val dataAsBuffer = ByteBuffer.allocate(pinchScanResult.device.address.toByteArray().size + pinchScanResult.scanRecord.bytes.size)
        dataAsBuffer.put(pinchScanResult.device.address.toByteArray())
        dataAsBuffer.put(pinchScanResult.scanRecord.bytes)
        // The puts leave the position at the end. ByteBuffer equals and hashCode use only the
        // remaining bytes, so rewinding makes them cover the whole fingerprint.
        dataAsBuffer.rewind()

        // Once full, the set is only queried and no longer grows.
        return if (seenFingerprints.size == 1000) {
            // True only for an unseen fingerprint, which is not stored, so it also counts as new
            // on later calls.
            !seenFingerprints.contains(dataAsBuffer)
        } else {
            seenFingerprints.add(dataAsBuffer)
        }
    }

    fun isDuplicate(pinchScanResult: PinchScanResult) : Boolean {
        val previousSighting = detectedPackets.getIfPresent(pinchScanResult.device.address)

        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.N_MR1) {
            raiseScanFrequency()
            // The marker is rewritten on every call, which restarts its expiry. The regular
            // periods therefore return only after a full duplicate period with no calls.
            detectedPackets.put("lowerFreq", 0L)
        }

        // Duplicates are not rewritten, so the window runs from the first sighting. With a 10000
        // ms period, sightings at 0, 4 and 11 seconds return false, true, false.
        return (previousSighting != null)
                .also {
                    if (!it) {
                        detectedPackets.put(pinchScanResult.device.address, 0L)
                    }
                }
    }

    private fun lowerScanFrequency() {
        if (detectedPackets.getIfPresent("lowerFreq") == null) {
            Logger.info("DPD", "Lowering scan frequency")
            BeaconScanManager.get().scheduleScan(
                ConfigManager.get().configuration.beacon.scanPeriodMillis,
                ConfigManager.get().configuration.beacon.scanBetweenPeriodMillis)
        }
    }

    private fun raiseScanFrequency() {
        if (detectedPackets.size() == 0L) {
            Logger.info("DPD", "Raising scan frequency")
            BeaconScanManager.get().scheduleScan(
                ConfigManager.get().configuration.beacon.priorityScanPeriodMillis,
                ConfigManager.get().configuration.beacon.priorityScanBetweenPeriodMillis)
        }
    }

    companion object
}
