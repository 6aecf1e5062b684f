package com.wellaza.pinch.core.network

/** SUCCESS: HTTP 1xx-3xx, ERROR: 4xx, FAIL: 5xx or no answer */
enum class ResponseStatus {
    SUCCESS,
    ERROR,
    FAIL
}
