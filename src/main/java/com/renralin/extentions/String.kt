package com.renralin.extentions

import java.net.URLDecoder

/**
 * d when the string is null or empty, else the string itself.
 */
fun String?.default(d: String): String = if (isNullOrEmpty()) d else this

/**
 * URL-decodes as UTF-8: "a%2Fb+c" gives "a/b c".
 */
fun String.decode(): String = URLDecoder.decode(this, "utf-8")

/**
 * The text after key (which ends in "=") up to the next "&": "x?a=1&b=2".getValueByKey("b=")
 * gives "2"; null when the key is absent.
 */
fun String.getValueByKey(key: String): String? {
    val start = indexOf(key).takeIf { it >= 0 } ?: return null
    return substring(start + key.length).substringBefore("&")
}
