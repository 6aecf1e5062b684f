package com.renralin.extentions

import java.net.URLDecoder

/**
 * d when the string is null, else the string itself (an empty one too).
 */
fun String?.default(d: String): String = this ?: d

/**
 * URL-decodes as UTF-8: "a%2Fb+c" gives "a/b c".
 */
fun String.decode(): String = URLDecoder.decode(this, "utf-8")

/**
 * The text after "key=" up to the next "&": "x?a=1&b=2".getValueByKey("b") gives "2"; null when
 * the key is absent.
 */
fun String.getValueByKey(key: String): String? {
    val start = indexOf("$key=").takeIf { it >= 0 } ?: return null
    return substring(start + key.length + 1).substringBefore("&")
}
