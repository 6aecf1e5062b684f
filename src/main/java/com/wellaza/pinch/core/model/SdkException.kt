package com.wellaza.pinch.core.model

/** A logged SDK failure, stored by saveLog and uploaded as a LogEvent. */
class SdkException(
    val timestamp: Long,
    val source: String?,
    val message: String?,
    val extra: String?
) {
    var id: Long = 0L
}
