/*
 * Turns activity transition results into stored sessions. An enter event saves the activity type
 * and start time in the SDK preferences, and a later exit of that same type reads them back and
 * records a session with its duration and the last cached location. Events are handled in order on
 * an IO coroutine.
 */
package com.wellaza.pinch.core.harvest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionResult
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.config.DatabaseManager
import com.wellaza.pinch.core.config.DeviceStateCache
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.model.dto.ActivitySessionDto
import com.wellaza.pinch.core.model.dto.LocationEventDto
import com.wellaza.pinch.core.security.TimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Receives activity transitions (activity recognition): entering an activity opens its session,
 * exiting it closes the session, which is stored for upload with the last known location.
 */
class ActivityHarvestBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        // onReceive returns before this coroutine finishes, and the scope is not kept, so nothing
        // cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            for (event in result.transitionEvents) {
                Logger.info("AHM", "Activity ${event.activityType} transition ${event.transitionType}")
                val time = TimeUtils.toEpochMillis(event.elapsedRealTimeNanos)
                // Only an exit of the stored activity type closes a session; exits of other types
                // are ignored.
                if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) {
                    // A new enter overwrites any open session without recording it.
                    PinchSdk.sharedPreferences.edit { putInt("ACTIVITY_ID", event.activityType).putLong("ACTIVITY_START", time) }
                } else if (PinchSdk.sharedPreferences.getInt("ACTIVITY_ID", -1) == event.activityType) {
                    // With no stored start the exit time is used, which gives a duration of 0.
                    val start = PinchSdk.sharedPreferences.getLong("ACTIVITY_START", time)
                    PinchSdk.sharedPreferences.edit { remove("ACTIVITY_ID") }
                    val location = DeviceStateCache.get().getLastLocation()?.let { LocationEventDto.from(it) }
                    // Example: a start of 1,000 and an exit at 61,000 record a duration of 60,000.
                    DatabaseManager.get().recordActivitySession(ActivitySessionDto(start, event.activityType, time - start, listOfNotNull(location)))
                }
            }
        }
    }
}
