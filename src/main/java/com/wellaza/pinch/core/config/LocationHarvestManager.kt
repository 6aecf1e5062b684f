/*
 * Requests background location updates from the fused location provider, delivered as broadcasts
 * to LocationHarvestBroadcastReceiver through one PendingIntent. Priority and intervals come from
 * the configuration and are read again on every start, so configuration changes apply at the next
 * startLocationUpdates. Stopping removes updates by that same PendingIntent, which is created once
 * and reused, so the start and stop calls pair up.
 */
package com.wellaza.pinch.core.config

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.wellaza.pinch.core.harvest.LocationHarvestBroadcastReceiver
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.bluetooth.hasLocationPermission
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Manages the location access and requests.
 */
class LocationHarvestManager private constructor(private val context: Context) {

    companion object : ContextLazy<LocationHarvestManager>(::LocationHarvestManager)

    /**
     * Built at construction, so creating the manager already reads the configuration and starts a
     * settings check.
     */
    private var locationRequest: LocationRequest = createLocationRequest()
    private val locationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

    /**
     * Created on first use by start or stop; FLAG_UPDATE_CURRENT reuses the PendingIntent for
     * request code 0 and this action, and FLAG_MUTABLE lets the location service add results to
     * the broadcast.
     */
    private val pendingIntentLazy = lazy {
        val intent = Intent(context, LocationHarvestBroadcastReceiver::class.java)
        intent.action = "com.wellaza.pinch.LocationHarvestBroadcastReceiver"
        PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
    }
    private val pendingIntent: PendingIntent
        get() = pendingIntentLazy.value

    @Suppress("DEPRECATION")
    private fun createLocationRequest(): LocationRequest {

        // The deprecated constructor is why the function suppresses deprecation warnings.
        val request = LocationRequest()
        request.priority = ConfigManager.get().configuration.location.priority
        request.interval = ConfigManager.get().configuration.location.updateIntervalMillis
        request.fastestInterval = ConfigManager.get().configuration.location.fastestUpdateIntervalMillis
        request.maxWaitTime = ConfigManager.get().configuration.location.maxWaitTimeMillis

        val builder = LocationSettingsRequest.Builder().addLocationRequest(request)

        // The returned task is not awaited, so the request is returned whatever the settings check
        // finds.
        LocationServices.getSettingsClient(context).checkLocationSettings(builder.build())

        return request
    }

    /**
     * Stops location updates.
     */
    fun stopLocationUpdates() {
        Logger.info("LocationHarvestManager", "Removing location updates")
        locationClient.removeLocationUpdates(pendingIntent)
    }

    /**
     * Starts location updates.
     */
    @Suppress("DEPRECATION")
    fun startLocationUpdates(): Boolean {
        Logger.info("LocationHarvestManager", "Starting location updates")

        // Without permission it returns false before touching the location client.
        if(!context.hasLocationPermission()) return false
        // Rebuilt on each start so the current configuration values are used.
        locationRequest = createLocationRequest()
        try{
            locationClient.requestLocationUpdates(locationRequest, pendingIntent)
        } catch (ex: SecurityException){
            Logger.warn("LocationHarvestManager", "Failed to start location updates: ${ex.message}")
            return false
        }
        return true
    }
}
