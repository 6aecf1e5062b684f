/*
 * Data holder for web view settings; cookies and loaderType have no defaults, so every constructor
 * call must pass them.
 */
package com.renralin.model

import java.util.HashMap

data class Type150FlexWebView(
    var url: String? = null,
    var shape:String? = null,
    var minHeight:Int = 0,
    var headers: HashMap<String, String> = hashMapOf(),
    var cookies: List<CookieWeb>?,
    var loaderType: String?
) : FlexType()
