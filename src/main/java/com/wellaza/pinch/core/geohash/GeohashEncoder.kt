/*
 * Computes a geohash by halving the longitude and latitude ranges in turn, one bit per halving,
 * and turning each five bits into one base-32 character until there are precision characters; a
 * precision of 0 or less gives an empty string.
 */
package com.wellaza.pinch.core.geohash

/** The geohash of a point, [precision] characters long (toString). */
class GeohashEncoder(private val lat: Double, private val lon: Double, private val precision: Int) {

    override fun toString(): String {
        val hash = StringBuilder()
        var latRange = doubleArrayOf(-90.0, 90.0)
        var lonRange = doubleArrayOf(-180.0, 180.0)
        var evenBit = true
        var bit = 0
        var index = 0
        while (hash.length < precision) {
            // Bits alternate between longitude and latitude, each halving its range
            val range = if (evenBit) lonRange else latRange
            val value = if (evenBit) lon else lat
            val mid = (range[0] + range[1]) / 2
            index = index shl 1
            // Example: longitude 10.0 against a mid of 0.0 gives bit 1 and keeps the range [0,
            // 180].
            if (value >= mid) {
                index = index or 1
                range[0] = mid
            } else {
                range[1] = mid
            }
            evenBit = !evenBit
            // Five bits give an index from 0 to 31 into BASE32.
            if (++bit == 5) {
                hash.append(BASE32[index])
                bit = 0
                index = 0
            }
        }
        return hash.toString()
    }

    private companion object {
        const val BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz"
    }
}
