package com.wellaza.pinch.core.scan

import android.bluetooth.le.ScanFilter
import com.wellaza.pinch.core.bluetooth.eddystoneTlmFilter

/** From API 26 the scan also takes Eddystone TLM frames, for the beacons' telemetry. */
internal class Api26BluetoothScanner(scanSettings: BluetoothScanSettings) : LegacyBluetoothScanner(scanSettings) {

    override fun filters(): List<ScanFilter> = super.filters() + ScanFilter.Builder().eddystoneTlmFilter()
}
