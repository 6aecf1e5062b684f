package com.wellaza.pinch.core.scan

import android.content.Context

/** Scans for BLE beacons in cycles of [configure]'s scan and pause periods (milliseconds). */
interface BluetoothScanner {
    var enabled: Boolean

    fun configure(scanPeriodMillis: Long, pausePeriodMillis: Long, lowPowerScan: Boolean)

    fun start(context: Context)

    fun stop(context: Context)

    /** True while a scan period is running */
    fun isRunning(): Boolean = false

    /** Ends the current scan period and starts a new one, at once when [immediate] */
    fun requestRestart(immediate: Boolean) {}
}
