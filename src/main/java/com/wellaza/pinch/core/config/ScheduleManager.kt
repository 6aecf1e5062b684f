/*
 * Keeps SDK activity within one daily schedule, read from the first entry of ConfigManager's
 * configuration schedules. With no schedule, or a schedule with sdkEnabled set, the SDK stays
 * awake; otherwise it is meant to be off while the current time is inside the from–to window.
 * refreshSchedule arms two one-shot AlarmManager broadcasts to ScheduleHarvestBroadcastReceiver: a
 * shutdown at the next from time and a wakeup at the next to time. If the SDK is already inside
 * the window, it also pauses tracking at once. The sleeping flag lives in shared preferences under
 * SDK_IN_SLEEP, where restartIfSleeping reads it to bring the SDK back up.
 */
package com.wellaza.pinch.core.config

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.harvest.ScheduleHarvestBroadcastReceiver
import com.wellaza.pinch.core.model.config.ScheduleTimeConfiguration
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.security.TimeUtils
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class ScheduleManager private constructor(private val context: Context) {

    /**
     * The cache has a single entry, always read with key 0, and its loader repeats shouldBeAwake's
     * rules. A value older than ten minutes is reloaded on access, so canSaveEvent can trail a
     * window edge by up to that long.
     */
    private val canSaveEventCache = CacheBuilder.newBuilder()
        .maximumSize(1)
        .refreshAfterWrite(10, TimeUnit.MINUTES)
        .build(object : CacheLoader<Int, Boolean>() {
            @Throws(Exception::class)
            override fun load(key: Int): Boolean {
                if (loadSchedules().isNullOrEmpty())
                    return true

                if (loadSchedules()!!.first().sdkEnabled)
                    return true

                val scheduleTimeConfiguration = loadSchedules()?.first() ?: return true

                if (scheduleTimeConfiguration.sdkEnabled) {
                    return true
                }

                // The current time is formatted as HH:mm:ss; a time inside the from–to window
                // means events should not be saved.
                val timenow = SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().time)
                return !TimeUtils.isWithinTimeWindow(scheduleTimeConfiguration.from, scheduleTimeConfiguration.to, timenow)
            }
        })

    private fun loadSchedules(): List<ScheduleTimeConfiguration>? {
        return ConfigManager.get().configuration.schedules
    }

    /**
     * Separate request codes keep the shutdown and wakeup PendingIntents distinct, so arming one
     * alarm does not replace the other. Because the same PendingIntent is reused, setting its
     * alarm again replaces the earlier one.
     */
    private val sleepIntent by lazy {
        val intent = Intent(context, ScheduleHarvestBroadcastReceiver::class.java)
        intent.action = "com.wellaza.pinch.ScheduleHarvestBroadcastReceiver.SHUTDOWN"
        PendingIntent.getBroadcast(context, 5656951, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private val wakeupIntent by lazy {
        val intent = Intent(context, ScheduleHarvestBroadcastReceiver::class.java)
        intent.action = "com.wellaza.pinch.ScheduleHarvestBroadcastReceiver.WAKEUP"
        PendingIntent.getBroadcast(context, 5656952, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    private fun scheduleSleep() {
        if (loadSchedules().isNullOrEmpty()) return
        loadSchedules()?.first() ?: return

        // RTID is an offset in milliseconds (0 when unset), subtracted here and added in
        // scheduleWakeup. With 60000, a next from time of 22:00 fires the shutdown at 21:59, and
        // the wakeup fires one minute after the to time.
        val drift = PinchSdk.sharedPreferences.getLong("RTID", 0)
        val nextTimeOfDay = TimeUtils.nextTimeOfDay(loadSchedules()!!.first().from)
        if (nextTimeOfDay != null) {
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // The comparison uses the time without the offset, and only a time still in the future
            // arms the alarm.
            if (nextTimeOfDay.timeInMillis > Date().time) {

                Logger.log("Scheduler", "Scheduling sleep at " + Date(nextTimeOfDay.timeInMillis - drift))

                // From KitKat on, set may be deferred by the system, so setExact is used to fire
                // at the stated time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, nextTimeOfDay.timeInMillis - drift, sleepIntent)
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, nextTimeOfDay.timeInMillis - drift, sleepIntent)
                }
            }
            // Catches a call made while already inside the window: the sleeping flag is set and
            // tracking paused right away instead of waiting for the shutdown alarm. This check
            // runs only when nextTimeOfDay is non-null.
            if (!shouldBeAwake()) {
                setSleeping(true)
                Logger.log("Scheduler", "Shouldn't be awake. Forcing into sleep.")
                PinchSdk.pauseTracking()
            }
        }
    }

    private fun scheduleWakeup() {
        if (loadSchedules().isNullOrEmpty()) return
        loadSchedules()?.first() ?: return

        val drift = PinchSdk.sharedPreferences.getLong("RTID", 0)
        val nextTimeOfDay = TimeUtils.nextTimeOfDay(loadSchedules()!!.first().to)
        if (nextTimeOfDay != null) {
            val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (nextTimeOfDay.timeInMillis > Date().time) {

                Logger.log("Scheduler", "Scheduling wakeup at " + Date(nextTimeOfDay.timeInMillis + drift))

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, nextTimeOfDay.timeInMillis + drift, wakeupIntent)
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, nextTimeOfDay.timeInMillis + drift, wakeupIntent)
                }
            }
        }
    }

    fun setSleeping(sleeping: Boolean) {
        val editor = PinchSdk.sharedPreferences.edit()
        editor.putBoolean("SDK_IN_SLEEP", sleeping)
        editor.apply()
    }

    /**
     * These short-circuits repeat the loader's own checks, so the cache is read only when a
     * schedule exists with sdkEnabled off.
     */
    fun canSaveEvent(): Boolean {
        if (loadSchedules().isNullOrEmpty())
            return true

        if (loadSchedules()!!.first().sdkEnabled)
            return true

        return canSaveEventCache[0]
    }

    /**
     * Applies the same rules as the cache loader, but evaluates them fresh on every call.
     */
    fun shouldBeAwake(): Boolean {
        if (loadSchedules().isNullOrEmpty())
            return true

        if (loadSchedules()?.first() == null)
            return true

        val scheduleTimeConfiguration = loadSchedules()?.first() ?: return true

        if (scheduleTimeConfiguration.sdkEnabled) {
            return true
        }

        val timenow = SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().time)
        return !TimeUtils.isWithinTimeWindow(scheduleTimeConfiguration.from, scheduleTimeConfiguration.to, timenow)
    }

    fun isSleeping(): Boolean {
        return PinchSdk.sharedPreferences.getBoolean("SDK_IN_SLEEP", false)
    }

    /**
     * Returns true only when it cleared the sleeping flag and restarted the SDK. An SDK that is
     * awake, or asleep while inside the window, is left alone.
     */
    fun restartIfSleeping(): Boolean {
        if (shouldBeAwake() && isSleeping()) {
            Logger.debug("ScheduleManager", "Should be awake, but is sleeping. Restarting SDK.")
            setSleeping(false)
            PinchSdk.restart()
            return true
        }
        return false
    }

    /**
     * Each call arms only the next occurrence of from and to, so this must run again after the
     * alarms fire to keep the cycle going. Repeated calls replace the alarms rather than stacking
     * them.
     */
    fun refreshSchedule() {
        if (loadSchedules().isNullOrEmpty()) return
        scheduleSleep()
        scheduleWakeup()
    }

    /**
     * Instances come only from the ContextLazy companion, which is handed the private constructor.
     */
    companion object : ContextLazy<ScheduleManager>(::ScheduleManager)
}
