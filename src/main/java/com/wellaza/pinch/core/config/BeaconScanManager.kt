/*
 * Takes Bluetooth scan results and sorts them into two kinds: those matched by scanResultFilter,
 * parsed as beacon packets, and those matched by the Eddystone filter, parsed as telemetry. Beacon
 * packets pass through a deduplicator before DatabaseManager records them. Telemetry is stored in
 * TelemetryCache only when none is cached for that result yet. The scanner's periods come from
 * ConfigManager: normal ones at start and on background-mode changes, priority ones from
 * startPriorityScan. Each result is processed on its own IO coroutine.
 */
package com.wellaza.pinch.core.config

import android.content.Context
import android.os.Build
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import com.wellaza.pinch.core.beacon.filter.EddystoneFilter
import com.wellaza.pinch.core.beacon.filter.IBeaconFilter
import com.wellaza.pinch.core.bluetooth.beacon.model.BeaconPacket
import com.wellaza.pinch.core.beacon.parser.EddystoneParser
import com.wellaza.pinch.core.beacon.parser.IBeaconParser
import com.wellaza.pinch.core.scan.BluetoothScanner
import com.wellaza.pinch.core.scan.BluetoothScannerFactory
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.model.CollectionMethod
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.tracking.BackgroundModeTracker
import com.wellaza.pinch.core.tracking.PacketDeduplicator
import com.wellaza.pinch.core.tracking.PriorityScanController
import com.wellaza.pinch.core.tracking.TelemetryCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BeaconScanManager private constructor(private val context: Context) {

    companion object : ContextLazy<BeaconScanManager>(::BeaconScanManager)

    /**
     * The components are created on first use and then shared by every method, so all results go
     * through one scanner and one deduplicator.
     */
    private val scanner: BluetoothScanner by lazy { BluetoothScannerFactory().createScanner() }
    private val scanResultFilter: IBeaconFilter by lazy { IBeaconFilter() }
    private val beaconParser: IBeaconParser by lazy { IBeaconParser() }
    private val tlmDetector: EddystoneFilter by lazy { EddystoneFilter() }
    private val tlmParser: EddystoneParser by lazy { EddystoneParser() }
    private val duplicatePacketFilter: PacketDeduplicator by lazy { PacketDeduplicator() }

    /**
     * If Bluetooth collection is disabled, this does nothing. It only reconfigures the scanner
     * with the priority periods and does not call start.
     */
    fun startPriorityScan() {
        if (CollectionMethod.BLUETOOTH.isEnabled()) {
            PriorityScanController.get().start()

            scheduleScan(
                ConfigManager.get().configuration.beacon.priorityScanPeriodMillis,
                ConfigManager.get().configuration.beacon.priorityScanBetweenPeriodMillis
            )
        }
    }

    /**
     * The background state is read at call time, so a later mode change needs another call; the
     * listener added in startBluetoothScan makes that call.
     */
    fun scheduleScan(scanPeriodMillis: Long, scanBetweenPeriodMillis: Long) {
        val inBackground = BackgroundModeTracker.get().isInBackground()
        scanner.configure(scanPeriodMillis, scanBetweenPeriodMillis, inBackground)
    }

    /**
     * Processes incoming scan results and forwards beacon and TLM data
     *
     * @param pinchScanResult Bluetooth device scanned in the nearby area
     */
    fun onScanResult(pinchScanResult: PinchScanResult) {

        // Each result gets its own coroutine, so this returns at once and results may be handled
        // concurrently and out of order.
        CoroutineScope(Dispatchers.IO).launch {

            if (scanResultFilter.matches(pinchScanResult)) {

                PriorityScanController.get().start()

                // non-distinct packets within a single scan make a restart unnecessary
                if (!scanner.isRunning() && !duplicatePacketFilter.addFingerprint(pinchScanResult)) {
                    Logger.info(
                        "BSM",
                        "Non-distinct packets detected in a single scan. Restarting scans unnecessary"
                    )
                    scanner.requestRestart(true)
                }

                if (duplicatePacketFilter.isDuplicate(pinchScanResult)) {
                    Logger.debug("BSM", "Ignoring duplicate packet")
                } else {
                    // A result that matches the filter but fails to parse ends the coroutine
                    // without recording anything.
                    val beaconPacket = beaconParser.parse(pinchScanResult) ?: return@launch
                    Logger.debug("BSM", "Discovered beacon packet for ${beaconPacket.identifier()}")
                    forwardBeacon(beaconPacket)
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && tlmDetector.matches(
                    pinchScanResult
                )
            ) {
                // Once telemetry is cached for a result, later matching packets are not parsed
                // again.
                if (!TelemetryCache.get().hasTelemetry(pinchScanResult)) {
                    val tlmPacket = tlmParser.parse(pinchScanResult) ?: return@launch
                    Logger.debug("BSM", "Discovered TLM packet for ${tlmPacket.identifier()}")
                    TelemetryCache.get().store(tlmPacket)
                }
            }
        }
    }

    /**
     * Forwards a discovered beacon packet to the database
     *
     * @param beaconPacket         Discovered beacon
     */
    private fun forwardBeacon(beaconPacket: BeaconPacket) {
        DatabaseManager.get().recordBeaconPacket(beaconPacket)
    }

    /**
     * Resets the deduplicator's history, so later packets are no longer judged against
     * fingerprints seen before this call.
     */
    fun clearDuplicates() {
        duplicatePacketFilter.clearSeen()
    }

    /**
     * Every call adds another listener. Whenever the listener fires, it reapplies the normal
     * periods, which replaces any priority periods that were in effect.
     */
    fun startBluetoothScan() {
        BackgroundModeTracker.get().addListener {
            scheduleScan(
                ConfigManager.get().configuration.beacon.scanPeriodMillis,
                ConfigManager.get().configuration.beacon.scanBetweenPeriodMillis
            )
        }

        Logger.log("BSM", "Starting bluetooth scan")
        // The periods are configured before start, so the scanner begins with them.
        scheduleScan(
            ConfigManager.get().configuration.beacon.scanPeriodMillis,
            ConfigManager.get().configuration.beacon.scanBetweenPeriodMillis
        )
        scanner.start(context)
    }

    fun stopBluetoothScan() {
        Logger.log("BSM", "Stopping bluetooth scan")
        scanner.stop(context)
    }
}
