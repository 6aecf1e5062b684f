package com.renralin.views

import android.webkit.ValueCallback

/**
 * Receives what the page script (jsMars) returns after a page has finished: a string result longer
 * than three characters is a link for the app, opened without its JSON quotes.
 */
class PageFinishedCallback(private val webView: AdvancedWebViewWithErrorsAndCallbacks) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        if (value == null || value.length <= 3 || value == "null") return
        val link = if (value.first() == '"' && value.last() == '"') value.substring(1, value.length - 1) else value
        webView.openUrl(link)
    }
}
