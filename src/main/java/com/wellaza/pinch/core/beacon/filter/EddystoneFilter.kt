/*
 * Accepts a scan result only when the service data under the companion's UUID is exactly 14 bytes
 * and begins with 0x20, then 0x00.
 */
package com.wellaza.pinch.core.beacon.filter

import android.os.ParcelUuid
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult

internal class EddystoneFilter : BeaconFilter {

  override fun matches(result: PinchScanResult): Boolean {
    return result.matchesEddystone()
  }

  private fun PinchScanResult.matchesEddystone(): Boolean {
    // The leading null check lets every later !! read succeed, because each clause fetches the
    // service data again.
    return scanRecord.getServiceData(serviceUuid) != null &&
        scanRecord.getServiceData(serviceUuid)!!.isNotEmpty() &&
        scanRecord.getServiceData(serviceUuid)!!.size == 14 &&
        scanRecord.getServiceData(serviceUuid)!![0].toInt() == 0x20 &&
        scanRecord.getServiceData(serviceUuid)!![1].toInt() == 0x00
  }

  private companion object {
    private val serviceUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb")
  }
}
