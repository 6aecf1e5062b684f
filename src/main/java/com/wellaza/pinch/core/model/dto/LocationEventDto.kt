package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.config.LocationAggregator
import com.wellaza.pinch.core.geohash.GeohashEncoder
import com.wellaza.pinch.core.model.LocationEvent
import kotlinx.serialization.Serializable

/**
 * Data Transfer Object for LocationEvent.
 * Serializable form of a location event.
 * 
 * @property timestamp The timestamp of the event.
 * @property latitude The latitude of the location (nullable).
 * @property longitude The longitude of the location (nullable).
 * @property distance The distance value.
 * @property locationId The location ID (nullable).
 * @property hacc The horizontal accuracy.
 * @property vacc The vertical accuracy (nullable).
 * @property permission The permission level granted (always non-nullable).
 * @property geohash The geohash encoding of the location (nullable).
 * @property locationIdReason Why the location ID is a geohash fallback (nullable).
 */
@Serializable
data class LocationEventDto(
    val timestamp: Long,
    var latitude: Double?,
    var longitude: Double?,
    var distance: Float,
    var locationId: String?,
    val hacc: Float,
    val vacc: Float?,
    val permission: Int,
    val geohash: String?,
    
    var locationIdReason: String?
) {
    
    /**
     * Every DTO built here has distance 0f. Callers that need a distance assign it afterwards
     * through the mutable property.
     */
    companion object {
        
        /**
         * Creates a LocationEventDto from a LocationEvent.
         * 
         * @param locationEvent The LocationEvent.
         * @param doNotSkipDownload False to skip the polygon download during the location ID lookup.
         * @return The created LocationEventDto.
         */
        fun from(locationEvent: LocationEvent, doNotSkipDownload: Boolean = true): LocationEventDto {
            // Location ID aggregation if enabled
            if (ConfigManager.get().configuration.aggregation.enabled) {
                // In production mode the coordinates are left out and only the aggregated location id is sent
                return LocationEventDto(
                    timestamp = locationEvent.timestamp,
                    latitude = if (PinchSdk.isProductionMode) null else locationEvent.latitude,
                    longitude = if (PinchSdk.isProductionMode) null else locationEvent.longitude,
                    locationId = LocationAggregator.get().aggregate(
                        locationEvent.latitude, 
                        locationEvent.longitude,
                        !doNotSkipDownload // Do not skip download if forced
                    ),
                    // Geohash Encoding if enabled
                    geohash = if (ConfigManager.get().configuration.aggregation.geoEnabled) {
                        // The geohash field uses the configured geoPrecision, independent of the
                        // fixed precision used for the fallback location ID.
                        GeohashEncoder(
                            locationEvent.latitude, 
                            locationEvent.longitude,
                            ConfigManager.get().configuration.aggregation.geoPrecision
                        ).toString()
                    } else null,
                    hacc = locationEvent.horizontalAccuracy,
                    vacc = locationEvent.verticalAccuracy,
                    permission = locationEvent.permission,
                    distance = 0f,
                    locationIdReason = null,
                ).also {
                    // If no location ID found, create one based on geohash with 6 precision
                    if (it.locationId == null) {
                        // Fallback ID always uses precision 6, whatever geoPrecision is set to.
                        // After this block locationId is never null on the aggregation path.
                        it.locationId = GeohashEncoder(
                            locationEvent.latitude, 
                            locationEvent.longitude,
                            6
                        ).toString()
                        // A reason is set only when this fallback replaces a missing ID. When a
                        // polygon match is found it stays null.
                        it.locationIdReason = "Did not find polygon mapping"
                        
                        if (!doNotSkipDownload) {
                            // Overwrites the reason set just above, so this must stay after it. It
                            // applies when the caller passed doNotSkipDownload = false, which made
                            // aggregate skip the polygon download.
                            it.locationIdReason = "Forced polygon download skipped"
                        }
                    }
                }
            }
            
            // Aggregation is off on this path, so coordinates are sent even in production mode.
            // locationId is the fixed marker "DISABLED" and is never looked up.
            return LocationEventDto(
                timestamp = locationEvent.timestamp,
                latitude = locationEvent.latitude,
                longitude = locationEvent.longitude,
                hacc = locationEvent.horizontalAccuracy,
                vacc = locationEvent.verticalAccuracy,
                permission = locationEvent.permission,
                // Geohash Encoding if enabled
                geohash = if (ConfigManager.get().configuration.aggregation.geoEnabled) {
                    GeohashEncoder(
                        locationEvent.latitude, 
                        locationEvent.longitude,
                        ConfigManager.get().configuration.aggregation.geoPrecision
                    ).toString()
                } else null,
                distance = 0f,
                locationId = "DISABLED",
                locationIdReason = null,
            )
        }
        
        /**
         * Creates a list of LocationEventDto from a list of LocationEvent.
         * 
         * @param locationEvents The list of LocationEvent.
         * @return The list of created LocationEventDto.
         */
        fun from(locationEvents: List<LocationEvent>): List<LocationEventDto> {
            // Each event uses the default doNotSkipDownload = true, so polygon downloads are never
            // skipped for batches.
            return locationEvents.map { from(it) }
        }
    }
}
