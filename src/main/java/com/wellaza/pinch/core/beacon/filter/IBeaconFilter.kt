/*
 * Accepts a scan result when its manufacturer-specific data for ID 0x004C is exactly 23 bytes and
 * starts with 0x02, 0x15.
 */
package com.wellaza.pinch.core.beacon.filter

import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult

internal class IBeaconFilter : BeaconFilter {

  override fun matches(result: PinchScanResult): Boolean {
    return result.matchesIBeacon()
  }

  private fun PinchScanResult.matchesIBeacon(): Boolean {
    // The size check also covers the fixed offsets that IBeaconParser reads.
    return scanRecord.getManufacturerSpecificData(0x004C) != null &&
        scanRecord.getManufacturerSpecificData(0x004C)!!.size == 23 &&
        scanRecord.getManufacturerSpecificData(0x004C)!![0].toInt() == 0x02 &&
        scanRecord.getManufacturerSpecificData(0x004C)!![1].toInt() == 0x15
  }

  private companion object
}
