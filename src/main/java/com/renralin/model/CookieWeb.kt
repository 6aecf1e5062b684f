/*
 * Mutable cookie fields, expiry included, stored as strings that default empty.
 */
package com.renralin.model

data class CookieWeb(
    var name: String = "",
    var value: String = "",
    var domain: String = "",
    var path: String = "",
    var expires: String = ""
)
