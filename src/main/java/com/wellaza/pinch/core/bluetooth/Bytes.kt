package com.wellaza.pinch.core.bluetooth

import java.nio.ByteBuffer
import java.util.UUID

/** The 16 bytes of this UUID, big-endian, as an iBeacon carries it */
val UUID.bytes: ByteArray
    get() = ByteBuffer.allocate(16).putLong(mostSignificantBits).putLong(leastSignificantBits).array()

/** The low 16 bits, big-endian, as an iBeacon carries major and minor */
val Int.bytes: ByteArray
    get() = byteArrayOf((this shr 8).toByte(), toByte())
