/*
 * Holds one filter, warnings and above by default, and sends each message that passes it to
 * android.util.Log with its priority, a "Pinch/" tag prefix and the stack trace of any throwable.
 */
package com.wellaza.pinch.core.logging

import android.util.Log

/**
 * The SDK's log: writes to android.util.Log under "Pinch/<tag>", as far as the current filter
 * allows (warnings and errors by default).
 */
object Logger {

    /**
     * Volatile, so a filter set on one thread is used by writes on other threads.
     */
    @Volatile
    private var filter: LogFilter = LogLevels.warning()

    fun currentFilter(): LogFilter = filter

    fun setFilter(filter: LogFilter) {
        this.filter = filter
    }

    /**
     * JvmStatic lets Java code call Logger.log directly.
     */
    @JvmStatic
    fun log(tag: String, message: String) = write(Log.VERBOSE, tag, message, null)

    fun debug(tag: String, message: String) = write(Log.DEBUG, tag, message, null)

    fun info(tag: String, message: String) = write(Log.INFO, tag, message, null)

    fun info(t: Throwable, tag: String, message: String) = write(Log.INFO, tag, message, t)

    fun warn(tag: String, message: String) = write(Log.WARN, tag, message, null)

    fun error(tag: String, message: String) = write(Log.ERROR, tag, message, null)

    fun error(t: Throwable, tag: String, message: String) = write(Log.ERROR, tag, message, t)

    private fun write(priority: Int, tag: String, message: String, t: Throwable?) {
        // Checked first, so a dropped message never builds a stack trace string.
        if (!filter.allows(priority)) return
        Log.println(priority, "Pinch/$tag", if (t == null) message else message + '\n' + Log.getStackTraceString(t))
    }
}
