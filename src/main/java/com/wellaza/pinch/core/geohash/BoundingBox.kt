/*
 * Models a latitude/longitude rectangle built from two opposite corners. The constructor sorts
 * each axis into a min and a max, so corners can be passed in any order. The corner getters
 * rebuild Locations from those bounds, and equals, hashCode and toString all derive from the same
 * four values.
 */
package com.wellaza.pinch.core.geohash

import android.location.Location

/**
 * The bounding box is a collection of four location corners.
 */
open class BoundingBox(lat1: Double, lat2: Double, lon1: Double, lon2: Double) {

    /** The minimum longitude.  */
    private val minLongitude: Double

    /** The maximum longitude.  */
    private val maxLongitude: Double

    /** The minimum latitude.  */
    private val minLatitude: Double

    /** The maximum latitude.  */
    private val maxLatitude: Double

    constructor(corner1: Location, corner2: Location) : this(corner1.latitude, corner2.latitude, corner1.longitude, corner2.longitude)

    /**
     * For example, lat1 = 10 and lat2 = -5 give minLatitude -5 and maxLatitude 10; longitudes are
     * sorted the same way.
     */
    init {
        minLongitude = lon1.coerceAtMost(lon2)
        maxLongitude = lon1.coerceAtLeast(lon2)
        minLatitude  = lat1.coerceAtMost(lat2)
        maxLatitude  = lat1.coerceAtLeast(lat2)
    }

    /**
     * Each call returns a new Location, so changing it leaves the box untouched.
     */
    fun getBottomLeft() = Location("javaClass").apply {
        latitude = minLatitude
        longitude = minLongitude
    }

    fun getBottomRight() = Location("javaClass").apply {
        latitude = minLatitude
        longitude = maxLongitude
    }

    fun getTopLeft() = Location("javaClass").apply {
        latitude = maxLatitude
        longitude = minLongitude
    }

    fun getTopRight() = Location("javaClass").apply {
        latitude = maxLatitude
        longitude = maxLongitude
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        // This compares against BoundingBox itself rather than this.javaClass, so only exact
        // BoundingBox instances compare by value; a subclass instance equals only itself.
        if (BoundingBox::class.java != other?.javaClass)
            return false

        other as BoundingBox

        return when {
            (minLatitude  != other.minLatitude ) -> false
            (maxLatitude  != other.maxLatitude ) -> false
            (minLongitude != other.minLongitude) -> false
            (maxLongitude != other.maxLongitude) -> false

            else -> true
        }
    }

    /**
     * Hashes the same four fields that equals checks, so equal boxes get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = minLatitude.hashCode()

        result = 31 * result + maxLatitude.hashCode()
        result = 31 * result + minLongitude.hashCode()
        result = 31 * result + maxLongitude.hashCode()

        return result
    }

    override fun toString() =
        "{topLeft: ${getTopLeft()}, topRight: ${getTopRight()}, bottomLeft: ${getBottomLeft()}, bottomRight: ${getBottomRight()}}"
}
