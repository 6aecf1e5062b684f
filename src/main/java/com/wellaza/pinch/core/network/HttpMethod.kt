package com.wellaza.pinch.core.network

enum class HttpMethod(val hasBody: Boolean) {
    GET(false),
    POST(true),
    PUT(true);

    /** The request method, also what an OfflineEvent stores */
    val method: String get() = name
    val value: String get() = name
}
