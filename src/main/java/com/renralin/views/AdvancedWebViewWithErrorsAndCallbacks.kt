/*
 * A WebView that records how each load ended (no internet, timeout, or other error) and reports it
 * through callbacks the host can replace. The init block sets up the settings and a chrome client.
 * It also installs a WebViewClient that sends link clicks to onRedirect and can answer https
 * requests from the activity's cache. When a page starts loading, the client launches a
 * main-thread coroutine, and both error handling and new loads cancel it. Each load entry point
 * resets the outcome flags before calling loadUrl. A camera PermissionRequest is kept in
 * waitingPermissionRequest until the host answers it.
 */
package com.renralin.views

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.renralin.R
import com.renralin.mvvm.main.MainActivity

import im.delight.android.webview.AdvancedWebView

import kotlin.math.floor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Every constructor lambda defaults to a no-op, so a host passes only the hooks it needs.
 * headersMars entries become extra HTTP headers during init, and userAgent replaces the default
 * agent string only when it is non-null.
 */
class AdvancedWebViewWithErrorsAndCallbacks
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        val showCustomView: (View, WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
        val hideCustomView: () -> Unit = {},
        var openUrl: (String) -> Unit = {},
        var onUrlUpdated: () -> Unit = {},
        val headersMars: MutableMap<String, String> = hashMapOf(),
        val userAgent: String? = null,
        var requestCameraPermissionFromWebView: () -> Unit = {},
    ) : AdvancedWebView(context, attrs, defStyleAttr) {
        // None of the subclasses carry data and each change creates a new instance, so callers
        // must test with `is` rather than compare instances.
        sealed class State {
            class Timeout : State()
            class NoInternet : State()
            class Error : State()
            class Success : State()
            class None : State()
        }

        // These callbacks have no initializer; the end of init sets them to no-ops. onTimeout and
        // onNoInternet fire from onReceivedError, and onFinished fires from onPageFinished.
        var onTimeout: () -> Unit
        var onSuccess: () -> Unit
        var onFinished: () -> Unit
        var onNoInternet: () -> Unit
        // onReceivedError sets this, and clearState resets it to None.
        var state: State = State.None()
        var isWaitingUserCameraRequest: Boolean = false

        // load(url, js) stores this script, and it is evaluated again after every page finishes,
        // redirects included.
        var jsMars: String? = null
        // This holds the coroutine from the latest onPageStarted, and cancelJob cancels it.
        private var job: Job? = null
        var isNoInternet = false
        var isTimeout = false
        var isError = false
        var isLoaded = false
        // Returning true means the URL was consumed and must not be loaded. It is consulted by
        // both shouldOverrideUrlLoading and load(url).
        var onRedirect: ((view: WebView?, url: String?) -> Boolean)
        var currentUrl: String? = null
        // When true, https requests are answered from the MainActivity URL cache instead of the
        // default loader.
        var isLocalCached = false
        // onResponseCameraUserPermission answers this request and then clears it.
        var waitingPermissionRequest: PermissionRequest? = null

        init {
            settings.allowFileAccess = true
            settings.allowContentAccess = true
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            // Remote debugging is on only when the app's FLAG_DEBUGGABLE bit is set.
            WebView.setWebContentsDebuggingEnabled(0 != (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
            settings.setSupportMultipleWindows(true)
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadsImagesAutomatically = true

            setCookiesEnabled(true)
            // Cached resources are used even when expired, and the network is used only on a cache
            // miss.
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            userAgent?.let {
                settings.userAgentString = userAgent
            }
            mCustomWebChromeClient = CustomWebChromeClient(this, context)
            webViewClient =
                object : WebViewClient() {

                    override fun onLoadResource(view: WebView?, url: String?) {
                        Log.i("AAAA","onLoadResource() URL : $url")
                        super.onLoadResource(view, url)
                    }

                    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
                        var requestedLink= ""
                        if (request != null) {
                            requestedLink = request.url?.toString() ?: ""
                        }
                        Log.i("AAAA","shouldInterceptRequest() URL : $requestedLink")
                        // When shouldInterceptRequest returns null, WebView fetches the resource
                        // itself. So a cache miss, or a context that is not a MainActivity, falls
                        // back to normal loading.
                        if(isLocalCached && requestedLink.startsWith("https")) {
                            // Served from the activity's local cache; a miss yields null
                            return ((context as? MainActivity)?.getUrlCache()?.load(requestedLink))
                        }
                        return super.shouldInterceptRequest(view, request)
                    }

                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        Log.i("AAAA","onPageCommitVisible() URL : $url")
                        super.onPageCommitVisible(view, url)
                    }

                    // A true result stops WebView from navigating, which the default onRedirect
                    // does for deeplinks after passing them to openUrl.
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        Log.i("AAAA","shouldOverrideUrlLoading() URL : $url")
                        return onRedirect(view, url)
                    }

                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: Bitmap?,
                    ) {
                        Log.i("AAAA","onPageStarted() URL : $url")
                        // The previous page's job is cancelled first, so only one job runs at a
                        // time.
                        cancelJob()
                        job =
                            GlobalScope.launch(Dispatchers.Main) {
                                onPageStartedAction(context, this@AdvancedWebViewWithErrorsAndCallbacks)
                            }
                    }

                    override fun onPageFinished(
                        view: WebView?,
                        url: String?,
                    ) {
                        Log.i("AAAA","onPageFinished() URL : $url")
                        jsMars?.let {
                            this@AdvancedWebViewWithErrorsAndCallbacks.evaluateJavascript(it, PageFinishedCallback(this@AdvancedWebViewWithErrorsAndCallbacks))
                        }
                        onFinished()
                        super.onPageFinished(view, url)
                    }

                    // If isTimeout is already true, nothing happens, so an existing timeout is
                    // neither overwritten nor reported twice.
                    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                        cancelJob()
                        if (!isTimeout) {
                            isError = true
                            // Connection and host lookup failures count as missing internet, anything else as timeout
                            if(errorCode == ERROR_CONNECT || errorCode == ERROR_HOST_LOOKUP) {
                                onNoInternet()
                                state = State.NoInternet()
                            } else {
                                onTimeout()
                                state = State.Timeout()
                            }
                            Log.i("AAAA", "onReceivedErrorDepricated: $errorCode")
                            super.onReceivedError(view, errorCode, description, failingUrl)
                        }
                    }
                }

            for (header in headersMars) {
                addHttpHeader(header.key, header.value)
            }
            onTimeout = {}
            onSuccess = {}
            onFinished = {}
            onNoInternet = {}
            // The URL is matched against the R.string.deeplink prefix, ignoring case. `url!!`
            // cannot fail here, because isDeeplink is true only when url is non-null.
            onRedirect = { _, url ->

                val isDeeplink = url?.startsWith(resources.getString(R.string.deeplink), true) == true
                if (isDeeplink) {
                    openUrl(url!!)
                }

                isDeeplink
            }
        }

        
        // It acts only while isWaitingUserCameraRequest is true, so a repeated or late answer is
        // ignored. A grant covers every resource the page requested.
        fun onResponseCameraUserPermission(isGranted: Boolean) {
            if (isWaitingUserCameraRequest) {
                isWaitingUserCameraRequest = false
                waitingPermissionRequest?.let { request -> if (isGranted) {
                    request.grant(request.resources)
                } else{
                    request.deny()
                }}
                waitingPermissionRequest = null
            }
        }
        
        // The outcome flags and state are reset to None unless the last state is Success, which is
        // left as it is.
        fun clearState() {
            when (state) {
                is State.Timeout,
                is State.Error,
                is State.None,
                is State.NoInternet,
                -> {
                    isTimeout = false
                    isNoInternet = false
                    isError = false
                    isLoaded = false
                    state = State.None()
                }
                is State.Success -> {
                }
            }
        }

        // Nothing happens when job is null or has already completed.
        fun cancelJob() {
            if (job?.isCompleted != true) job?.cancel()
        }

        // Only onTimeout, onSuccess and onNoInternet are reset; onFinished and onRedirect keep
        // their current handlers.
        fun clear() {
            onTimeout = {}
            onSuccess = {}
            onNoInternet = {}
        }

        fun load(url: String, js: String?) {
            // JavaScript is turned off for URLs ending in .mp4, .ogg, .ogv or .webm, ignoring
            // case. For example, "clip.MP4" disables it, but "clip.mp4?t=1" does not, because the
            // check looks only at the URL's end.
            settings.javaScriptEnabled = !(url.endsWith(".mp4", true) || url.endsWith(".ogg", true) || url.endsWith(".ogv", true) || url.endsWith(".webm", true))
            cancelJob()
            isLoaded = false
            isTimeout = false
            isError = false
            // Without a script, the page loads straight away, and currentUrl and jsMars keep their
            // previous values.
            if (js == null) {
                Log.i("AAAA", "Load URL : $url")
                this.loadUrl(url)
                return
            }
            Log.i("AAAA", "Load js and headers " + js)

            currentUrl = url
            jsMars = js
            // WebView gives the script's result as a JSON-encoded string, or "null" when there is
            // no value.
            this.evaluateJavascript(js, object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    value?.let {
                        // A result of three characters or fewer never opens anything, nor does
                        // null (a script without a value). An empty JSON string `""` (2
                        // characters) is skipped, while `"abc"` (5 characters) opens abc.
                        if(it.count() > 3 && it != "null") {
                            // Strip the quotes around a JSON string result
                            if (it[0] == '\"' && it[value.length - 1] == '\"') {
                                openUrl.invoke(value.substring(1, value.length - 1))
                            } else {
                                // A result with no surrounding quotes, such as a number like
                                // 12345, is passed through whole.
                                openUrl.invoke(value.substring(0, value.length))
                            }
                        }
                    }
                }
            })
            // loadUrl is posted to the main looper, so it runs after this method returns instead
            // of inline, after the script has been handed to the current page.
            Handler(Looper.getMainLooper()).post {
                Log.i("AAAA", "Load URL : $url")
                this.loadUrl(url)
            }
        }

        fun load(url: String) {
            settings.javaScriptEnabled = !(url.endsWith(".mp4", true) || url.endsWith(".ogg", true) || url.endsWith(".ogv", true) || url.endsWith(".webm", true))
            // A URL consumed by onRedirect returns before the job is cancelled or any flag is
            // reset.
            if (onRedirect(null, url)) return
            cancelJob()
            isLoaded = false
            isTimeout = false
            isError = false
            Log.i("AAAA", "Load URL : $url")

            this.loadUrl(url)
        }

        // Each call goes through load(url), so onRedirect is checked first. The second call is a
        // javascript: URL that defines addLib on the blank page.
        fun loadBlank() {
            this.load("about:blank")
            this.load("javascript:" + "function addLib(url){ var s = document.createElement('script');s.src = url;document.head.appendChild(s);}")
        }

        // It defines addLib again, then calls it four times, and each call appends a script tag
        // for a library to the document head.
        fun loadBlankWithLibs() {
            loadBlank()
            load("javascript:" + "function addLib(url){ var s = document.createElement('script');s.src = url;document.head.appendChild(s);}")
            load("javascript:addLib(\"https://ajax.googleapis.com/ajax/libs/jquery/3.4.1/jquery.min.js\")")
            load("javascript:addLib(\"https://cdnjs.cloudflare.com/ajax/libs/moment.js/2.20.1/moment.min.js\")")
            load("javascript:addLib(\"https://ajax.googleapis.com/ajax/libs/d3js/5.15.1/d3.min.js\")")
            load("javascript:addLib(\"https://ajax.googleapis.com/ajax/libs/swfobject/2.2/swfobject.js\")")
        }

        // cancelJob and the flag resets run first, as in load(url). With the default empty string,
        // a blank HTML document is loaded.
        fun loadHtmlString(html: String = "") {
            cancelJob()
            isLoaded = false
            isTimeout = false
            isError = false

            this.loadData(html, "text/html; charset=utf-8","UTF-8")
        }

        fun loadHtmlFromRaw() {
            cancelJob()
            isLoaded = false
            isTimeout = false
            isError = false

            this.loadUrl("file:///android_asset/index2.html")
        }

        override fun onScrollChanged(
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int,
        ) {
            // contentHeight is in CSS pixels, and scale converts it to screen pixels. For example,
            // 1000 × 2.0 = 2000, so the end is reached once measuredHeight + scrollY ≥ 2000, which
            // is only logged.
            val webViewHeight: Int = floor(this.contentHeight * this.scale).toInt()
            val currentHeight: Int = this.measuredHeight + this.scrollY
            if (currentHeight >= webViewHeight) {
                Log.i("THE END", "reached")
            }
            super.onScrollChanged(l, t, oldl, oldt)
        }
    }
