package com.renralin.views

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import kotlinx.coroutines.delay

/** How long a page may take to finish before the web block reports a timeout. */
const val WEB_PAGE_TIMEOUT_MS = 30_000L

/**
 * Runs while a page of the web block loads (the view cancels it when the page succeeds or fails):
 * without a network it reports no internet at once, otherwise a timeout when the page has not
 * finished in time.
 */
suspend fun onPageStartedAction(context: Context, webView: AdvancedWebViewWithErrorsAndCallbacks) {
    val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    val capabilities = connectivity?.getNetworkCapabilities(connectivity.activeNetwork)
    if (capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) != true) {
        webView.isNoInternet = true
        webView.state = AdvancedWebViewWithErrorsAndCallbacks.State.NoInternet()
        webView.onNoInternet()
        return
    }
    delay(WEB_PAGE_TIMEOUT_MS)
    if (!webView.isLoaded && !webView.isError) {
        webView.isTimeout = true
        webView.state = AdvancedWebViewWithErrorsAndCallbacks.State.Timeout()
        webView.onTimeout()
    }
}
