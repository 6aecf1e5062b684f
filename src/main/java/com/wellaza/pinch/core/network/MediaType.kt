/*
 * Content types the requests send; only JSON in UTF-8 is defined.
 */
package com.wellaza.pinch.core.network

enum class MediaType(val mime: String) {
    ApplicationJson("application/json; charset=utf-8")
}
