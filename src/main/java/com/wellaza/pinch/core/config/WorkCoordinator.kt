/*
 * Runs named background jobs on one coroutine scope: periodic loops that run their work and then
 * wait an interval that is read again after each run, and one-off jobs that wait once and then
 * run. The synchronized methods keep at most one active job per name in jobs. enqueueWorkers saves
 * a flag in the SDK preferences that init reads, so a new instance restarts the loops;
 * stopAllWorkers clears the flag and cancels every job.
 */
package com.wellaza.pinch.core.config

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.edit
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.security.ContextLazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs the SDK's background work on coroutines: the periodic workers (configuration, upload,
 * waking from a missed sleep window) and one-off jobs, each at most once at a time. Enqueued
 * workers outlive the process: the next process enqueues them again as it attaches the SDK.
 */
class WorkCoordinator private constructor(private val context: Context) {

    companion object : ContextLazy<WorkCoordinator>(::WorkCoordinator) {
        /** A configuration refresh runs at most once in this period; a retry waits for it */
        const val CONFIG_RETRY_MILLIS = 15 * 60 * 1000L
    }

    /**
     * SupervisorJob keeps one failed or cancelled job from cancelling the scope, and IO keeps the
     * non-suspending work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val jobs = HashMap<String, Job>()
    /**
     * Zero until the first refresh starts, so the first enqueueConfigRefresh waits zero.
     */
    private var lastConfigRefresh = 0L

    init {
        if (PinchSdk.sharedPreferences.getBoolean("WORKERS_ENQUEUED", false)) enqueueWorkers()
    }

    fun enqueueWorkers() {
        PinchSdk.sharedPreferences.edit { putBoolean("WORKERS_ENQUEUED", true) }
        // Each interval lambda is read after every run, so a new configuration changes the next
        // wait without enqueuing again.
        periodic("config", { ConfigManager.get().configuration.configConfig.updateIntervalMillis }) {
            ConfigManager.get().fetchConfiguration()
        }
        periodic("upload", ::uploadIntervalMillis) { DatabaseManager.get().upload() }
        periodic("resurrection", { ConfigManager.get().configuration.configConfig.resurrectionIntervalMillis }) {
            ScheduleManager.get().restartIfSleeping()
        }
    }

    /** Stops the periodic upload while collection sleeps */
    fun stopCollectionWorkers() = cancel("upload")

    @Synchronized
    fun stopAllWorkers() {
        PinchSdk.sharedPreferences.edit { putBoolean("WORKERS_ENQUEUED", false) }
        jobs.values.forEach { it.cancel() }
        jobs.clear()
    }

    /** Sends the requests that were kept offline */
    fun enqueueInternetWork() = oneOff("internet", 0) { DatabaseManager.get().replayOfflineEvents() }

    fun enqueueDataUpload() = oneOff("uploadNow", 0) { DatabaseManager.get().upload() }

    @Synchronized
    fun enqueueConfigRefresh(forceRefresh: Boolean = false) {
        // Example: a last refresh at 1,000,000 ms with now at 1,300,000 ms gives 1,000,000 +
        // 900,000 − 1,300,000 = 600,000 ms of wait, and a refresh older than 15 minutes gives a
        // negative value that is coerced to 0. While a configRefresh job is still waiting or
        // running, a new call is dropped along with its forceRefresh.
        val wait = (lastConfigRefresh + CONFIG_RETRY_MILLIS - System.currentTimeMillis()).coerceAtLeast(0)
        oneOff("configRefresh", wait) {
            // Set when the refresh begins, after the wait, not when it is enqueued.
            lastConfigRefresh = System.currentTimeMillis()
            ConfigManager.get().fetchConfiguration(forceUpdate = forceRefresh)
        }
    }

    private fun uploadIntervalMillis(): Long {
        val upload = ConfigManager.get().configuration.upload
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A metered network gives the cell interval, otherwise the wifi interval; this is read
        // before each upload wait.
        return if (connectivity.isActiveNetworkMetered) upload.cellIntervalMillis else upload.wifiIntervalMillis
    }

    @Synchronized
    private fun periodic(name: String, interval: () -> Long, work: () -> Unit) {
        if (jobs[name]?.isActive == true) return
        jobs[name] = scope.launch {
            while (isActive) {
                run(name, work)
                delay(interval())
            }
        }
    }

    @Synchronized
    private fun oneOff(name: String, delayMillis: Long, work: () -> Unit) {
        if (jobs[name]?.isActive == true) return
        jobs[name] = scope.launch {
            delay(delayMillis)
            run(name, work)
        }
    }

    @Synchronized
    private fun cancel(name: String) {
        // Removing the entry as well as cancelling the job lets a later enqueueWorkers start the
        // upload loop again.
        jobs.remove(name)?.cancel()
    }

    /**
     * Catches Exception only, so a failing run is logged and a periodic loop goes on to its next
     * wait, while an Error still ends the job.
     */
    private fun run(name: String, work: () -> Unit) {
        try {
            work()
        } catch (e: Exception) {
            Logger.error(e, "WorkCoordinator", "$name failed")
        }
    }
}
