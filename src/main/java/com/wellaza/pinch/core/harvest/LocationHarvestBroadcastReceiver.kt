/*
 * Caches and records each location of a fused location result, in the order the result lists them;
 * intents without a result are ignored.
 */
package com.wellaza.pinch.core.harvest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.wellaza.pinch.core.config.DatabaseManager
import com.wellaza.pinch.core.config.DeviceStateCache
import com.wellaza.pinch.core.model.LocationEvent

/** Receives the fused location provider's results and stores each location. */
class LocationHarvestBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val result = LocationResult.extractResult(intent) ?: return
        for (location in result.locations) {
            val event = LocationEvent.fromLocation(location)
            // The last location of a batch is the one left in the cache.
            DeviceStateCache.get().saveLastLocation(event)
            DatabaseManager.get().recordLocation(event)
        }
    }
}
