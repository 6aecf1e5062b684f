/*
 * Converts between JSON strings and values through kotlinx.serialization, with one shared,
 * tolerant configuration used by both decode and encode.
 */
package com.wellaza.pinch.core.security

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json

object JsonCodec {
    /**
     * Unknown keys are skipped, relaxed JSON syntax is accepted when decoding, and NaN or Infinity
     * floats can be read and written.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        allowSpecialFloatingPointValues = true
    }

    fun <T> decode(deserializationStrategy: DeserializationStrategy<T>, jsonString: String): T =
        json.decodeFromString(deserializationStrategy, jsonString)

    fun <T> encode(serializationStrategy: SerializationStrategy<T>, value: T): String =
        json.encodeToString(serializationStrategy, value)
}
