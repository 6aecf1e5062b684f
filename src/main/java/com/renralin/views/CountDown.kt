package com.renralin.views

import android.os.Handler
import android.os.Looper

/**
 * The remaining-time counter of the inline player: every interval it reports the time left as
 * "mm:ss" (onTickFirst on the first tick, onTick after), calls onSeenTrailer once when seenAfterMs
 * of the video have played, and onFinish at the end. It runs on the main thread.
 */
class CountDown(val duration: Long, private val interval: Long, private val seenAfterMs: Long) {
    var onTickFirst: (String) -> Unit = {}
    var onTick: (String) -> Unit = {}
    var onFinish: () -> Unit = {}
    var onSeenTrailer: () -> Unit = {}

    private val handler = Handler(Looper.getMainLooper())
    private var elapsed = 0L
    private var isRunning = false
    private var isFirstTick = true
    private var isSeen = false

    private val tick = object : Runnable {
        override fun run() {
            if (!isRunning) return
            val left = duration - elapsed
            if (left <= 0) {
                isRunning = false
                onFinish()
                return
            }
            if (isFirstTick) onTickFirst(format(left)) else onTick(format(left))
            isFirstTick = false
            if (!isSeen && elapsed >= seenAfterMs) {
                isSeen = true
                onSeenTrailer()
            }
            elapsed += interval
            handler.postDelayed(this, interval)
        }
    }

    fun start() {
        cancel()
        isRunning = true
        handler.post(tick)
    }

    fun pause() = cancel()

    fun resume() {
        if (!isRunning) start()
    }

    fun cancel() {
        isRunning = false
        handler.removeCallbacks(tick)
    }

    fun reset() {
        cancel()
        elapsed = 0L
        isFirstTick = true
        isSeen = false
    }

    fun seekTo(position: Long) {
        elapsed = position.coerceIn(0L, duration)
    }

    private fun format(ms: Long): String = "%02d:%02d".format((ms / 60000) % 60, (ms / 1000) % 60)
}
