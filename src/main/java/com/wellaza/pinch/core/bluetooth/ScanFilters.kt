/*
 * Builds BLE scan filters that match Eddystone TLM service data or iBeacon-style manufacturer
 * data. Each filter is set on the caller's builder before build() is called, and scan results can
 * be wrapped as PinchScanResult.
 */
package com.wellaza.pinch.core.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.os.ParcelUuid
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import java.util.UUID

fun ScanFilter.Builder.eddystoneTlmFilter(): ScanFilter {
  // Only the first two bytes of the service data are compared
  val tlmMask = byteArrayOf(0xFF.toByte(), 0xFF.toByte()) + ByteArray(12)
  // Expected data: byte 0 is 0x20 and byte 1 is zero; the remaining bytes are ignored.
  val tlmData = byteArrayOf(0x20) + ByteArray(13)
  val eddystoneServiceUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb")

  setServiceUuid(eddystoneServiceUuid)
  setServiceData(eddystoneServiceUuid, tlmData, tlmMask)

  return build()
}

fun ScanFilter.Builder.iBeaconFilter(uuid: UUID? = null, major: Int? = null, minor: Int? = null): ScanFilter {
  // Expected manufacturer data; the mask selects which of its bytes must match
  val data = ByteArray(23)
  // Mask and data both end up 23 bytes long (2+16+2+3). A null argument leaves its slice zero in
  // both arrays, so any value matches there, and the two leading bytes are never compared.
  val mask = ByteArray(2).let {
    if (uuid == null)
      it + ByteArray(16)
    else {
      System.arraycopy(uuid.bytes, 0, data, 2, 16)
      it + ByteArray(16) { 0xFF.toByte() }
    }
  }.let {
    if (major == null)
      it + ByteArray(2)
    else {
      System.arraycopy(major.bytes, 0, data, 18, 2)
      it + byteArrayOf(0xFF.toByte(), 0xFF.toByte())
    }
  }.let {
    if (minor == null)
      it + ByteArray(3)
    else {
      System.arraycopy(minor.bytes, 0, data, 20, 2)

      // The last byte stays unmasked, so it never affects matching.
      it + byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0x00)
    }
  }

  setManufacturerData(0x004C, data, mask)

  return build()
}

/**
 * Requires a scan record, because scanRecord!! throws when the result has none.
 */
@SuppressLint("NewApi")
fun ScanResult.toPinchScanResult() =
  PinchScanResult(device, rssi, timestampNanos, scanRecord!!)
