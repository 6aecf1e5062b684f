package com.wellaza.pinch.core.manager.comp25

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.wellaza.pinch.core.config.ActivityTransitionManager

/** Below API 26, keeps the activity transitions registered while the SDK runs. */
class MotionService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ActivityTransitionManager.get().startActivityTransitions()
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
