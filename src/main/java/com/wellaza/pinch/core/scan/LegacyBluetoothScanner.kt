/*
 * Runs BLE scans in cycles on a main-looper Handler. start posts scanPeriod, which starts a
 * filtered scan and posts a step that ends the scan after scanMillis and, while enabled, posts the
 * next period after pauseMillis. start, stop and requestRestart first remove every pending
 * callback, so a second call does not start a second cycle. Results with a scan record go to
 * BeaconScanManager, and subclasses can add filters through filters().
 */
package com.wellaza.pinch.core.scan

import android.annotation.SuppressLint
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.wellaza.pinch.core.bluetooth.bluetoothAdapter
import com.wellaza.pinch.core.bluetooth.iBeaconFilter
import com.wellaza.pinch.core.bluetooth.toPinchScanResult
import com.wellaza.pinch.core.config.BeaconScanManager
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.logging.Logger
import java.util.UUID

/**
 * Scans with a ScanCallback, filtered to the configured iBeacons, for scan periods separated by
 * pauses, and hands each result to BeaconScanManager.
 */
@SuppressLint("MissingPermission")
internal open class LegacyBluetoothScanner(private val scanSettings: BluetoothScanSettings) : BluetoothScanner {

    override var enabled = false
    private var running = false
    /**
     * Defaults of 5 s scanning and 60 s pause hold until configure is called.
     */
    private var scanMillis = 5000L
    private var pauseMillis = 60000L
    private var lowPower = false
    private var context: Context? = null
    /**
     * On the main looper, every cycle step runs on the main thread in the order it was posted.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val callback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (result.scanRecord != null) BeaconScanManager.get().onScanResult(result.toPinchScanResult())
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            // Batch results are forwarded one by one with callbackType 0.
            results.forEach { onScanResult(0, it) }
        }

        override fun onScanFailed(errorCode: Int) {
            Logger.warn("BluetoothScanner", "Scan failed: $errorCode")
        }
    }

    protected open fun filters(): List<ScanFilter> =
        ConfigManager.get().configuration.beacon.hardwareFilters.map {
            // UUID.fromString throws on a malformed uuid; inside scanPeriod that exception is
            // caught and logged.
            ScanFilter.Builder().iBeaconFilter(UUID.fromString(it.uuid), it.major, it.minor)
        }

    /**
     * New values apply from the next step: a running period keeps the scanMillis its end was
     * posted with, while the pause after it reads pauseMillis again.
     */
    override fun configure(scanPeriodMillis: Long, pausePeriodMillis: Long, lowPowerScan: Boolean) {
        scanMillis = scanPeriodMillis
        pauseMillis = pausePeriodMillis
        lowPower = lowPowerScan
    }

    override fun start(context: Context) {
        this.context = context
        enabled = true
        // Cleared so that a second start does not run two interleaved cycles.
        handler.removeCallbacksAndMessages(null)
        handler.post(::scanPeriod)
    }

    override fun stop(context: Context) {
        enabled = false
        handler.removeCallbacksAndMessages(null)
        endScan()
    }

    override fun isRunning() = running

    override fun requestRestart(immediate: Boolean) {
        if (!enabled) return
        handler.removeCallbacksAndMessages(null)
        endScan()
        // Without immediate, the next scan waits a full pause.
        handler.postDelayed(::scanPeriod, if (immediate) 0 else pauseMillis)
    }

    private fun scanPeriod() {
        val scanner = context?.bluetoothAdapter()?.bluetoothLeScanner
        val powerMode = if (lowPower) BluetoothScanSettings.ScanPowerMode.LOW_POWER else BluetoothScanSettings.ScanPowerMode.BALANCED
        try {
            scanner?.startScan(filters(), scanSettings.buildSettings(powerMode, BluetoothScanSettings.ScanCallbackMode.ALL_MATCH), callback)
            // True only when a scanner existed and startScan did not throw, so endScan skips
            // stopScan in every other case.
            running = scanner != null
        } catch (e: Exception) {
            Logger.error(e, "BluetoothScanner", "Failed to start scan")
        }
        // Scheduled even when the scan could not start, so the cycle keeps retrying. Example: a
        // 5,000 ms scan and a 60,000 ms pause start a period every 65 s.
        handler.postDelayed({
            endScan()
            if (enabled) handler.postDelayed(::scanPeriod, pauseMillis)
        }, scanMillis)
    }

    private fun endScan() {
        // Returns when no scan is running, so repeated calls do nothing.
        if (!running) return
        running = false
        try {
            context?.bluetoothAdapter()?.bluetoothLeScanner?.stopScan(callback)
        } catch (e: Exception) {
            Logger.error(e, "BluetoothScanner", "Failed to stop scan")
        }
    }
}
