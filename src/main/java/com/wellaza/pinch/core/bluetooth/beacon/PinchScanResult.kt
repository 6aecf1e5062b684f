package com.wellaza.pinch.core.bluetooth.beacon

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanRecord

/** One BLE advertisement as the scanners hand it to BeaconScanManager. */
class PinchScanResult(
    val device: BluetoothDevice,
    val rssi: Int,
    val timestampNanos: Long,
    val scanRecord: ScanRecord
)
