package com.renralin.views

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The web block's chrome client: full-screen video goes to the page's player hooks, a page's camera
 * request waits for the app's permission answer, and a page that has fully loaded reports success.
 */
class CustomWebChromeClient(
    private val webView: AdvancedWebViewWithErrorsAndCallbacks,
    private val context: Context,
) : WebChromeClient() {

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        webView.showCustomView(view, callback)
    }

    override fun onHideCustomView() {
        webView.hideCustomView()
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        if (!request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
            request.deny()
            return
        }
        if (context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            request.grant(request.resources)
            return
        }
        // Answered later by onResponseCameraUserPermission.
        webView.waitingPermissionRequest = request
        webView.isWaitingUserCameraRequest = true
        webView.requestCameraPermissionFromWebView()
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress < 100 || webView.isError || webView.isTimeout) return
        webView.cancelJob()
        webView.isLoaded = true
        webView.state = AdvancedWebViewWithErrorsAndCallbacks.State.Success()
        webView.onSuccess()
    }
}
