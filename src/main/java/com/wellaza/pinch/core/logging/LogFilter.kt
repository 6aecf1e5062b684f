/*
 * Filters log priorities by one inclusive minimum; each subclass fixes that minimum, and LogLevels
 * returns a new instance of one of them.
 */
package com.wellaza.pinch.core.logging

import android.util.Log

/** Decides which log priorities (android.util.Log constants) the Logger writes. */
abstract class LogFilter(private val minPriority: Int) {
    fun allows(priority: Int): Boolean = priority >= minPriority
}

/**
 * Int.MAX_VALUE is above every Log priority, so nothing passes.
 */
class EmptyLogFilter : LogFilter(Int.MAX_VALUE)

class TraceLogFilter : LogFilter(Log.VERBOSE)

class VerboseLogFilter : LogFilter(Log.DEBUG)

/**
 * Example: DEBUG (3) is below INFO (4), so a debug message is dropped.
 */
class InfoLogFilter : LogFilter(Log.INFO)

class WarningLogFilter : LogFilter(Log.WARN)

object LogLevels {
    fun empty(): LogFilter = EmptyLogFilter()
    fun trace(): LogFilter = TraceLogFilter()
    fun verbose(): LogFilter = VerboseLogFilter()
    fun info(): LogFilter = InfoLogFilter()
    fun warning(): LogFilter = WarningLogFilter()
}
