/*
 * Registers and removes Google Play services activity-transition updates for walking, still,
 * running, in-vehicle and on-bicycle, delivered as broadcasts to ActivityHarvestBroadcastReceiver.
 * One PendingIntent is shared by start, stop and restart. Each of them builds it first if it is
 * null, so they can be called in any order. Stop cancels and clears it only after Play services
 * confirms the removal. Restart registers again only from inside that removal's success callback,
 * so if the removal fails, nothing new is registered. Failures are logged and successes are
 * ignored.
 */
package com.wellaza.pinch.core.config

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.wellaza.pinch.core.harvest.ActivityHarvestBroadcastReceiver
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.security.ContextLazy
import com.google.android.gms.location.ActivityRecognition
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

class ActivityTransitionManager private constructor(private val context: Context) {

    /**
     * The companion is given the private constructor reference, so outside code gets instances
     * only through ContextLazy.
     */
    companion object : ContextLazy<ActivityTransitionManager>(::ActivityTransitionManager)

    /**
     * Null means the PendingIntent has not been built yet or was cancelled after a successful
     * removal. Every public method rebuilds it on demand.
     */
    var pendingIntent: PendingIntent? = null

    private fun buildPendingIntent() {
        val intent = Intent(context, ActivityHarvestBroadcastReceiver::class.java).apply {
            action = "com.wellaza.pinch.ActivityHarvestBroadcastReceiver"
        }

        // Same receiver, action and request code 0 yield a matching PendingIntent, so one rebuilt
        // in a new instance still targets an earlier registration; FLAG_UPDATE_CURRENT keeps that
        // instance and refreshes its intent. It is mutable: Play services fills the transitions in.
        pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }

    /**
     * Returns a new request on each call and keeps no state: ten transitions, an enter and an exit
     * for each of five activity types.
     */
    private fun buildTransitionRequest(): ActivityTransitionRequest {

        val transitions = mutableListOf<ActivityTransition>()

        // Register for walking
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )

        // Each enter is paired with an exit, so the receiver is told both when an activity starts
        // and when it ends.
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.WALKING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )

        // Register for non-moving states
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )

        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.STILL)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )

        // Register for running
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )

        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.RUNNING)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )

        // Register for vehicle
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )

        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.IN_VEHICLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )

        // Register for bicycle
        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_ENTER)
                .build()
        )

        transitions.add(
            ActivityTransition.Builder()
                .setActivityType(DetectedActivity.ON_BICYCLE)
                .setActivityTransition(ActivityTransition.ACTIVITY_TRANSITION_EXIT)
                .build()
        )

        // The list is handed to the request as built; the order of the transitions has no effect
        // on which ones are registered.
        return ActivityTransitionRequest(transitions)
    }

    /**
     * Removal has to name the PendingIntent used at registration. A freshly built one matches an
     * earlier registration because of the matching rules noted in buildPendingIntent.
     */
    fun stopActivityTransitions() {
        Logger.info("AHM", "Deregistering activity transitions")
        if (pendingIntent == null)
            buildPendingIntent()

        val task = ActivityRecognition
            .getClient(context)
            .removeActivityTransitionUpdates(pendingIntent!!)

        // Cancelling and clearing only after confirmed removal means the next start builds a new
        // PendingIntent. On failure the old one is kept, and a later stop or restart reuses it.
        task.addOnSuccessListener {
            pendingIntent?.cancel()
            pendingIntent = null
        }

        task.addOnFailureListener(DeregisterFailureListener)
    }

    /**
     * The request is rebuilt on every call, while the PendingIntent is reused if one already
     * exists.
     */
    fun startActivityTransitions() {
        if (pendingIntent == null)
            buildPendingIntent()

        Logger.info("AHM", "Registering activity transitions")
        val request = buildTransitionRequest()

        val task = ActivityRecognition
            .getClient(context)
            .requestActivityTransitionUpdates(request, pendingIntent!!)

        // The success listener does nothing, so only failures leave a trace in the log.
        task.addOnSuccessListener(RegisterSuccessListener)
        task.addOnFailureListener(RegisterFailureListener)
    }

    fun restartActivityTransitions() {

        Logger.info("AHM", "Restarting activity transitions")
        if (pendingIntent == null)
            buildPendingIntent()

        val deregisterTask = ActivityRecognition
            .getClient(context)
            .removeActivityTransitionUpdates(pendingIntent!!)

        // The new request runs only after the old registration is gone. The PendingIntent is
        // cancelled first, so buildPendingIntent then creates a new instance instead of updating
        // the cancelled one.
        deregisterTask.addOnSuccessListener {
            pendingIntent?.cancel()
            pendingIntent = null
            buildPendingIntent()

            val request = buildTransitionRequest()
            val task = ActivityRecognition
                .getClient(context)
                .requestActivityTransitionUpdates(request, pendingIntent!!)

            task.addOnSuccessListener(RestartSuccessListener)
            task.addOnFailureListener(RestartFailureListener)
        }
    }

    /**
     * The listeners are stateless singleton objects, so the same instances are attached to every
     * task without any per-call allocation.
     */
    private object RegisterSuccessListener : OnSuccessListener<Void?> {
        override fun onSuccess(ignored: Void?) {
        }
    }

    private object RegisterFailureListener : OnFailureListener {
        override fun onFailure(ex: Exception) {
            Logger.error("AHM", "Failed to register activity transitions: ${ex.message}")
        }
    }

    private object DeregisterFailureListener : OnFailureListener {
        override fun onFailure(ex: Exception) {
            Logger.error("AHM", "Failed to deregister activity transitions: ${ex.message}")
        }

    }

    private object RestartSuccessListener : OnSuccessListener<Void?> {
        override fun onSuccess(ignored: Void?) {
        }

    }

    /**
     * Only failures of the re-registration step reach this listener. A failed removal during a
     * restart has no listener attached.
     */
    private object RestartFailureListener : OnFailureListener {
        override fun onFailure(ex: Exception) {
            Logger.error("AHM", "Failed to restart activity transitions: ${ex.message}")
        }
    }
}
