// Stand-in for im.delight.android.webview.AdvancedWebView (Android-AdvancedWebView), which no
// registry serves: a plain WebView with the members the app calls (listener, extra request
// headers, cookies, chrome client field, activity-result hand-on).
package im.delight.android.webview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import java.lang.ref.WeakReference

open class AdvancedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {

    interface Listener {
        fun onPageStarted(url: String?, favicon: Bitmap?)
        fun onPageFinished(url: String?)
        fun onPageError(errorCode: Int, description: String?, failingUrl: String?)
        fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?)
        fun onExternalPageRequest(url: String?)
    }

    protected var mActivity: WeakReference<Activity>? = null
    protected var mListener: Listener? = null
    protected val mHttpHeaders = HashMap<String, String>()

    /** The chrome client the subclass brings; setting it installs it on the view. */
    protected var mCustomWebChromeClient: WebChromeClient? = null
        set(value) {
            field = value
            webChromeClient = value
        }

    fun setListener(activity: Activity?, listener: Listener?) {
        mActivity = activity?.let { WeakReference(it) }
        mListener = listener
    }

    fun setCookiesEnabled(enabled: Boolean) {
        CookieManager.getInstance().setAcceptCookie(enabled)
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, enabled)
    }

    /** Headers sent with every later loadUrl. */
    fun addHttpHeader(name: String, value: String) {
        mHttpHeaders[name] = value
    }

    override fun loadUrl(url: String) {
        if (mHttpHeaders.isEmpty()) super.loadUrl(url) else super.loadUrl(url, mHttpHeaders)
    }

    /** No file chooser is stood in for, so there is no pending result to hand on. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {}
}
