/*
 * Works out whether the app has a resumed activity by registering itself for activity lifecycle
 * callbacks on the Application when it is constructed. Each resume increments a counter and marks
 * the app foreground. Each pause decrements the counter and marks the app background once the
 * counter falls below one. After every pause or resume, the registered function listeners get the
 * current background flag, even when it did not change. Only pause and resume carry logic.
 */
package com.wellaza.pinch.core.tracking

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.wellaza.pinch.core.listener.BackgroundListener
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.security.ContextLazy

class BackgroundModeTracker private constructor(context: Context): Application.ActivityLifecycleCallbacks {

    private val listeners: MutableList<BackgroundListener> = ArrayList()
    private var inForeground = false
    /**
     * Resumed minus paused activities. A resume always leaves it at least one: an extra pause that
     * drove it to -1 becomes 0 on the next resume, and then it is reset to 1.
     */
    private var activeCount = 0

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    fun addListener(func: (Boolean) -> Unit): BackgroundModeTracker {
        listeners.add(ListenerAdapter(func))
        return get()
    }

    fun isInBackground() = !inForeground

    private fun notifyListeners() {
        try {
            // A listener that throws is logged and ends the loop, so the listeners after it are
            // not called for this change.
            listeners.forEach { it.onStateChanged(isInBackground()) }
        } catch (e: Exception) {
            Logger.error(e, "BMT", "--")
        }
    }

    override fun onActivityPaused(activity: Activity) {
        activeCount--

        Logger.info("BackgroundModeTracker", "Activity $activity paused. Active activities: $activeCount")
        if (activeCount < 1) {
            Logger.log("BackgroundModeTracker", "Application is in background")
            inForeground = false
        }
        notifyListeners()
    }

    override fun onActivityResumed(activity: Activity) {
        activeCount++
        if (activeCount < 1) {
            Logger.info("BackgroundModeTracker", "Reset active activity count. Was $activeCount")
            activeCount = 1
        }

        inForeground = true
        Logger.info("BackgroundModeTracker", "Activity $activity resumed. Active activities: $activeCount")
        Logger.log("BackgroundModeTracker", "Application is in foreground.")
        notifyListeners()
    }

    companion object : ContextLazy<BackgroundModeTracker>(::BackgroundModeTracker)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    // Forwards background state changes to a plain function.
    private class ListenerAdapter(private val func: (Boolean) -> Unit) : BackgroundListener {
        override fun onStateChanged(isInBackground: Boolean) {
            func(isInBackground)
        }
    }
}
