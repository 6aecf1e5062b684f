package com.wellaza.pinch.core.model

/**
 * A request that failed to reach the backend, kept for replay: [type] 0 is a custom event, 1 a
 * metric event; [method] is the HttpMethod's value.
 */
class OfflineEvent(
    val payload: String,
    val method: String,
    val type: Int
) {
    var id: Long = 0L
}
