/*
 * Holds serializable beacon scan settings with defaults and answers per-minor questions, resolving
 * each minor to its overrides entry or else the default configuration.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class BeaconConfiguration(
    val enabled: Boolean? = null,
    val url: String? = null,
    val scanPeriodMillis: Long = 5000,
    val scanBetweenPeriodMillis: Long = 60000,
    val priorityScanPeriodMillis: Long = 5000,
    var priorityScanBetweenPeriodMillis: Long = 2000,
    val default: BeaconBaseConfiguration = BeaconBaseConfiguration(),
    val hardwareFilters: MutableList<BeaconHardwareFilterConfiguration> = arrayListOf(
        BeaconHardwareFilterConfiguration()
    ),
    val overrides: HashMap<String, BeaconBaseConfiguration> = HashMap()
) {

    // Only the first hardware filter is checked; a filter without a minor accepts any minor.
    fun isMinorValid(minor: Int?): Boolean {
        // A null minor is rejected even when the filter would accept any minor.
        if (minor == null) return false

        // first() throws if hardwareFilters is empty, so the list must keep at least one entry.
        val firstHardwareFilter = hardwareFilters.first()
        if (firstHardwareFilter.minor == null) return true
        if (firstHardwareFilter.minor == minor) return true

        return false
    }

    fun shouldScanLocation(minor: Int): Boolean {
        // Overrides are keyed by the minor as decimal text, so minor 42 looks up "42"; a missing
        // key falls back to default.
        val beaconConfiguration = overrides[minor.toString()] ?: default
        return beaconConfiguration.scanLocation
    }

    fun shouldSendLive(minor: Int): Boolean {
        val beaconConfiguration = overrides[minor.toString()] ?: default
        return beaconConfiguration.sendLive
    }
}
