/*
 * Reads a BeaconPacket from the manufacturer-specific data under ID 0x004C, taking the UUID from
 * bytes 2-17, major and minor from bytes 18-21 and power from the last byte, plus the result's
 * address, RSSI and timestamp. The data must be at least 22 bytes long or copyOfRange throws,
 * which the 23-byte check in IBeaconFilter ensures.
 */
package com.wellaza.pinch.core.beacon.parser

import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import com.wellaza.pinch.core.bluetooth.beacon.model.BeaconPacket
import com.wellaza.pinch.core.util.bluetooth.toUnsignedInt
import java.nio.ByteBuffer
import java.util.UUID

internal class IBeaconParser : BeaconParser<BeaconPacket> {

  override fun parse(result: PinchScanResult): BeaconPacket? {
    return result.parseIBeacon()
  }

  private fun PinchScanResult.parseIBeacon(): BeaconPacket? {
    val valueBytes = scanRecord.getManufacturerSpecificData(0x004C) ?: return null

    val uuidBytes = valueBytes.copyOfRange(2, 18)
    val majorBytes = valueBytes.copyOfRange(18, 20)
    val minorBytes = valueBytes.copyOfRange(20, 22)
    val power = valueBytes[valueBytes.size - 1] // leave as signed

    val uuidBuffer = ByteBuffer.wrap(uuidBytes)
    // ByteBuffer reads big-endian by default, so the first eight bytes become the UUID's most
    // significant half.
    val uuid = UUID(uuidBuffer.long, uuidBuffer.long)

    // The bytes are joined as big-endian unsigned 16-bit values, so 0x01 0x02 gives 1 * 256 + 2 =
    // 258.
    val major = majorBytes[0].toUnsignedInt() * 256 + majorBytes[1].toUnsignedInt()
    val minor = minorBytes[0].toUnsignedInt() * 256 + minorBytes[1].toUnsignedInt()

    return BeaconPacket(
        uuid = uuid,
        major = major,
        minor = minor,
        address = device.address,
        power = power,
        rssi = rssi,
        timestampNanos = timestampNanos)
  }

  companion object
}
