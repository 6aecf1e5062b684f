/*
 * Serializable location sample taken from an Android Location, holding coordinates, accuracies,
 * fix time and a permission value read from DeviceStateCache when it is built. Equality, hashing
 * and the string form use only the six constructor fields.
 */
package com.wellaza.pinch.core.model

import android.location.Location
import android.os.Build
import com.wellaza.pinch.core.config.DeviceStateCache
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class LocationEvent(
    val latitude: Double,
    val longitude: Double,
    @SerialName("hacc")
    val horizontalAccuracy: Float,
    @SerialName("vacc")
    val verticalAccuracy: Float?,
    val timestamp: Long,
    val permission: Int
) {

    // Not part of equals, hashCode or toString
    var id: Long = 0L

    /**
     * Defaults to "DATABASE" and, like id, is left out of equals, hashCode and toString;
     * fromLocation never sets it.
     */
    @SerialName("provider") var provider: String = "DATABASE"

    companion object {
        /**
         * Vertical accuracy is read only on API 26 and above and stays null below it. Permission
         * comes from the cache at call time, not from the Location, so one Location built twice
         * can give unequal events if permission changed in between.
         */
        fun fromLocation(location: Location): LocationEvent =
            LocationEvent(
                latitude = location.latitude,
                longitude = location.longitude,
                horizontalAccuracy = location.accuracy,
                verticalAccuracy =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) location.verticalAccuracyMeters
                    else null,
                timestamp = location.time,
                permission = DeviceStateCache.get().getLocationPermissionValue()
            )
    }

    override fun toString(): String =
        "LocationEvent(" +
                "latitude=$latitude, " +
                "longitude=$longitude, " +
                "hacc=$horizontalAccuracy, " +
                "vacc=$verticalAccuracy, " +
                "timestamp=$timestamp, " +
                "permission=$permission" +
                ")"

    override fun hashCode(): Int {
        var result: Int = latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + horizontalAccuracy.hashCode()
        result = 31 * result + verticalAccuracy.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + permission.hashCode()
        return result
    }

    /**
     * compareTo treats NaN as equal to NaN and 0.0 as unequal to -0.0, which agrees with how
     * hashCode hashes these values.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is LocationEvent &&
                latitude.compareTo(other.latitude) == 0 &&
                longitude.compareTo(other.longitude) == 0 &&
                horizontalAccuracy.compareTo(other.horizontalAccuracy) == 0 &&
                (verticalAccuracy as Any?) == other.verticalAccuracy &&
                timestamp == other.timestamp &&
                permission == other.permission)
    }
}
