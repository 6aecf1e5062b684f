package com.wellaza.pinch.common.logging

/** How much the SDK writes to the log; set with PinchSdk.setLogLevel. */
enum class LogLevel {
    EMPTY,
    TRACE,
    VERBOSE,
    INFO,
    WARNING
}
