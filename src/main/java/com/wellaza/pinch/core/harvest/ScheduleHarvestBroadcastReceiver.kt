/*
 * Maps the two schedule alarm actions to pausing and resuming tracking in PinchSdk.
 */
package com.wellaza.pinch.core.harvest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.wellaza.pinch.core.api.PinchSdk

/** The schedule's alarms: SHUTDOWN starts the sleep window, WAKEUP ends it. */
class ScheduleHarvestBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action, or no action, does nothing.
        when (intent.action) {
            "com.wellaza.pinch.ScheduleHarvestBroadcastReceiver.SHUTDOWN" -> PinchSdk.pauseTracking()
            "com.wellaza.pinch.ScheduleHarvestBroadcastReceiver.WAKEUP" -> PinchSdk.resumeTracking()
        }
    }
}
