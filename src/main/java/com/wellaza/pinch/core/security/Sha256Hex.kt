/*
 * Hashes a string's UTF-8 bytes with SHA-256 and returns the digest as hex text.
 */
package com.wellaza.pinch.core.security

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Sha256Hex {

    @Throws(NoSuchAlgorithmException::class)
    private fun hash(algorithm: String, input: String): String {
        val bytes = MessageDigest
            .getInstance(algorithm)
            .digest(input.encodeToByteArray())
        // Two characters per byte, so a 32-byte SHA-256 digest becomes 64 characters.
        val result = StringBuilder(bytes.size * 2)
        // Upper-case hex, two characters per byte
        for (byte in bytes) {
            // The high nibble comes first; masking with 0xf drops the sign bits that toInt adds to
            // negative bytes, so byte -1 gives F then F.
            result.append("0123456789ABCDEF"[(byte.toInt() shr 4) and 0xf])
            result.append("0123456789ABCDEF"[byte.toInt() and 0xf])
        }
        return result.toString()
    }

    @Throws(NoSuchAlgorithmException::class)
    fun sha256Hex(input: String): String = hash("SHA-256", input)
}
