package com.wellaza.pinch.core.harvest

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.ActivityTransitionResult
import com.wellaza.pinch.core.logging.Logger

/** Receives activity transitions (activity recognition). */
class ActivityHarvestBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val result = ActivityTransitionResult.extractResult(intent) ?: return
        for (event in result.transitionEvents) {
            Logger.info("AHM", "Activity ${event.activityType} transition ${event.transitionType}")
        }
    }
}
