package com.wellaza.pinch.core.tracking

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.wellaza.pinch.core.config.BeaconScanManager
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.security.ContextLazy

/**
 * The context is not stored.
 */
class PriorityScanController private constructor(context: Context) {

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Switches to the priority scan periods; they last one regular scan pause after the latest
     * call, then the regular periods apply again.
     */
    fun start() {
        val beacon = ConfigManager.get().configuration.beacon
        BeaconScanManager.get().scheduleScan(beacon.priorityScanPeriodMillis, beacon.priorityScanBetweenPeriodMillis)
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            BeaconScanManager.get().scheduleScan(beacon.scanPeriodMillis, beacon.scanBetweenPeriodMillis)
        }, beacon.scanBetweenPeriodMillis)
    }

    companion object : ContextLazy<PriorityScanController>(::PriorityScanController)
}
