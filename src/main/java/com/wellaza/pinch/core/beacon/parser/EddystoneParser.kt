/*
 * Builds an EddystoneBeacon from the service data under the 0xFEAA-based UUID, reading battery
 * voltage and temperature and adding the device address and timestamp. No frame-type check is made
 * here, and short data yields default values instead of failing.
 */
package com.wellaza.pinch.core.beacon.parser

import android.os.ParcelUuid
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import com.wellaza.pinch.core.bluetooth.beacon.model.EddystoneBeacon

internal class EddystoneParser : BeaconParser<EddystoneBeacon> {

  private val serviceUuid = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb")

  override fun parse(result: PinchScanResult): EddystoneBeacon? {
    return result.parseEddystone()
  }

  private fun PinchScanResult.parseEddystone(): EddystoneBeacon? {
    val serviceData = scanRecord.getServiceData(serviceUuid) ?: return null

    // Bytes 2 and 3 are read big-endian, so 0x0B 0xB8 gives 3000; data under 4 bytes yields 0.
    val batteryVoltageMillivolt =
        if (serviceData.size < 4) {
          0
        } else {
          serviceData.readUint16(offset = 2)
        }

    // Bytes 4 and 5 are read as 8.8 fixed point.
    val temperatureCelsius =
        if (serviceData.size < 6) {
          Byte.MIN_VALUE.toFloat() // placeholder when the frame carries no temperature
        } else {
          serviceData.readFixedPoint(offset = 4)
        }

    return EddystoneBeacon(
        address = device.address,
        timestampNanos = timestampNanos,
        temperatureCelsius = temperatureCelsius,
        batteryVoltageMillivolt = batteryVoltageMillivolt)
  }

  /** Reads a signed 8.8 fixed-point number. */
  private fun ByteArray.readFixedPoint(offset: Int): Float {
    val integerPart = this[offset].toFloat()
    // The low byte is masked unsigned and scaled by 1/256, so 0x17 0x80 reads as 23 + 0.5 = 23.5
    // and 0xFF 0x80 reads as -1 + 0.5 = -0.5.
    val fractional = (this[offset + 1].toInt() and 0xff).toFloat() / 256
    return integerPart + fractional
  }

  /** Reads an unsigned big-endian 16-bit integer. */
  private fun ByteArray.readUint16(offset: Int): Int {
    // Masking with 0xff stops sign extension, so 0xB8 counts as 184 rather than -72.
    val b1 = (this[offset + 0].toInt() and 0xff) shl 8
    val b2 = (this[offset + 1].toInt() and 0xff) shl 0
    return b1 or b2
  }
}
