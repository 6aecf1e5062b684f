package com.wellaza.pinch.core.security

import com.wellaza.pinch.core.model.LatLng
import kotlin.math.PI
import kotlin.math.sin
import kotlin.math.tan

internal object PolylineUtils {

    // ---------- Decoder ----------
    fun decodePolyline(encodedPath: String): List<LatLng> {
        // lat and lng accumulate deltas in units of 1e-5 degrees. Truncated input or a missing
        // longitude throws an index exception.
        var lat = 0
        var lng = 0
        val len = encodedPath.length
        var index = 0
        val path = ArrayList<LatLng>()
        while (index < len) {
            // Chunks are chars minus 63, 5 bits each, continued while the char is at least '_'.
            // Starting at 1 with the -1 per char cancels the continuation bits: 'A' gives +1, '@'
            // gives -1, '?' gives 0.
            var result = 1
            var shift = 0
            var b: Int
            do {
                b = encodedPath[index++].code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            // The low bit is the sign; odd values decode to the complement of the rest.
            lat += if (result and 1 != 0) (result shr 1).inv() else (result shr 1)

            result = 1
            shift = 0
            do {
                b = encodedPath[index++].code - 63 - 1
                result += b shl shift
                shift += 5
            } while (b >= 0x1f)
            lng += if (result and 1 != 0) (result shr 1).inv() else (result shr 1)

            path.add(LatLng(lat * 1e-5, lng * 1e-5))
        }
        return path
    }

    // ---------- Point-in-polygon ----------
    fun isPointInPolygon(
        lat: Double,
        lng: Double,
        polygon: List<LatLng>,
        geodesic: Boolean
    ): Boolean {
        // An empty polygon contains nothing. The edge from the last vertex back to the first
        // closes the ring.
        if (polygon.isEmpty()) return false

        var inside = false
        val polyLat = Math.toRadians(lat)
        val polyLng = Math.toRadians(lng)
        var polyLatPrev = Math.toRadians(polygon.last().lat)
        var polyLngPrev = Math.toRadians(polygon.last().lng)
        var edge2Lng = 0.0

        for (geoPoint in polygon) {
            // The point coincides with the previous vertex
            var edge1Lng = AngleMath.wrap(
                polyLng - polyLngPrev,
                -PI,
                PI
            )
            // The previous vertex walks through every vertex, so a point exactly on any vertex
            // counts as inside.
            if (polyLat == polyLatPrev && edge1Lng == 0.0) return true

            val polyLatCur = Math.toRadians(geoPoint.lat)
            val polyLngCur = Math.toRadians(geoPoint.lng)
            val edge1LngCur = AngleMath.wrap(
                polyLngCur - polyLngPrev,
                -PI,
                PI
            )

            // edge2Lng is the edge's longitude span, edge1Lng the point's offset from its start; a
            // half-open span check means a ray through a shared vertex counts once.
            edge2Lng = edge1LngCur

            // An odd number of crossings means the point is inside
            val intersects = edgeCrossesRay(
                polyLatPrev,
                polyLatCur,
                edge2Lng,
                polyLat,
                edge1Lng,
                geodesic
            )
            if (intersects) inside = !inside

            polyLatPrev = polyLatCur
            polyLngPrev = polyLngCur
        }

        return inside
    }

    // ---------- Ray/edge intersection test ----------
    private fun edgeCrossesRay(startLat: Double, endLat: Double, spanLng: Double, pointLat: Double, pointLng: Double, geodesic: Boolean): Boolean {
        // the point's longitude lies outside the edge's longitude span
        if (pointLng >= 0 && pointLng >= spanLng || pointLng < 0 && pointLng < spanLng) return false

        // the point lies at or below the south pole
        if (pointLat <= -PI / 2) return false

        // or if either end of the edge lies on a pole
        if (startLat <= -PI / 2 || endLat <= -PI / 2 || startLat >= PI / 2 || endLat >= PI / 2) return false

        if (spanLng <= -PI) return false

        // latitude of the edge at the point's longitude, interpolated linearly
        val tlat = (startLat * (spanLng - pointLng) + endLat * pointLng) / spanLng

        // both ends of the edge on the same side of the equator
        if ((startLat >= 0 && endLat >= 0) && pointLat < tlat) return false
        // Crossings count when the point is at or north of the edge, as for a ray running south.
        if ((startLat <= 0 && endLat <= 0) && pointLat >= tlat) return true
        if (pointLat >= PI / 2) return true

        // test if ray hits
        return if (geodesic) {
            // The great-circle edge is compared in tan(latitude), which avoids an atan per test.
            tan(pointLat) >= tanLatGC(startLat, endLat, spanLng, pointLng)
        } else {
            AngleMath.mercator(pointLat) >= mercatorLatRhumb(startLat, endLat, spanLng, pointLng)
        }
    }

    // ---------- Edge latitude at a longitude ----------
    private fun mercatorLatRhumb(startLat: Double, endLat: Double, spanLng: Double, pointLng: Double): Double {
        return (AngleMath.mercator(startLat) * (spanLng - pointLng) + AngleMath.mercator(endLat) * pointLng) / spanLng
    }

    /**
     * Great circle through both ends: tan(lat) = (tan startLat · sin(spanLng - pointLng) + tan
     * endLat · sin pointLng) / sin spanLng.
     */
    private fun tanLatGC(startLat: Double, endLat: Double, spanLng: Double, pointLng: Double): Double {
        return (tan(startLat) * sin(spanLng - pointLng) + tan(endLat) * sin(pointLng)) / sin(spanLng)
    }
}
