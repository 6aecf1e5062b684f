/*
 * Shows one list item as an embedded web page whose web view is rebuilt on every bind. bind picks
 * a themed context by rounding the brand color to a style name, merges fixed headers with the
 * item's headers, removes and destroys any earlier web view, adds a new one, runs the base bind
 * and then initWeb. initWeb relies on that order, since it dereferences webView with !!; it copies
 * cookies into the CookieManager and loads the page. setSize sizes the block from the item's style
 * and, for zero height, decides per touch whether the parent list may take a vertical drag.
 */
package com.renralin.adapters.items

import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.renralin.R
import com.renralin.WebView150BlockTag
import com.renralin.databinding.ItemFlexWebView150Binding
import com.renralin.extentions.getColorBrand
import com.renralin.extentions.getPx
import com.renralin.extentions.gone
import com.renralin.extentions.visible
import com.renralin.model.Type
import com.renralin.model.Type150FlexWebView
import com.renralin.mvvm.main.MainActivity
import com.renralin.views.AdvancedWebViewWithErrorsAndCallbacks
import im.delight.android.webview.AdvancedWebView
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The callbacks default to no-ops, so a holder built without them still binds and loads pages.
 */
class FlexWebView150Holder(
    val binding: ItemFlexWebView150Binding,
    val setLocked: (Boolean) -> Unit = {},
    var openFullVideoFromWebView: (View, WebChromeClient.CustomViewCallback) -> Unit = { _, _ -> },
    var closeFullVideoFromWebView: () -> Unit = {},
    var openUrl: (String) -> Unit = {},
    var requestCameraPermissionFromWebView: () -> Unit = {}
) :
    ActionStyleBaseFlexHolder(binding.root) {
    var item: Type150FlexWebView? = null
    // Stays -1 until the first bind stores the adapter position.
    var _position = -1
    // Raw screen Y of the last touch seen by the web view's touch listener; it is reset to 0 when
    // the finger lifts.
    var lastPositionY = 0f

    override val viewForMargin = binding.wrap
    override val viewForPadding = binding.wrap
    override val foregroundView: ConstraintLayout
        get() = binding.wrap
    override val backgroundView = binding.wrap
    override val block: LinearLayout
        get() = binding.block

    companion object {
        /**
         * Compared with the item's loaderType: "popcorn" hides the plain progress view, and any
         * other value hides the popcorn image.
         */
        val loaderTypeDefault = "default"
        val loaderTypePopcorn = "popcorn"
    }
    var webView: AdvancedWebViewWithErrorsAndCallbacks? = null

    override fun bind(item: Type, position: Int) {
        Glide.with(binding.root.context).load(R.drawable.popcorn_man).into(binding.progressPopcorn)
        _position = position

        val flexWebView = item as Type150FlexWebView
        this.item = flexWebView
        itemActionStyled = flexWebView

        var context = binding.root.context
        val brandColor = context.getColorBrand()
        val step = 15
        // Integer division then multiplication floors each channel to a multiple of 15, so a
        // channel of 200 becomes 195 and 7 becomes 0.
        val red = Color.red(brandColor) / step * step
        val green = Color.green(brandColor) / step * step
        val blue = Color.blue(brandColor) / step * step
        // The style name is "T_" plus six hex digits, so rgb(195, 0, 255) looks up "T_c300ff";
        // getIdentifier returns 0 when no such style exists.
        val resId = context.resources.getIdentifier(
            "T_"+ Color.rgb(red, green, blue).toRGBString(), "style",
            context.packageName
        )
        // Without a matching style, the plain root context is kept.
        if (resId > 0) {
            context = ContextThemeWrapper(binding.root.context,resId)
        }

        val headers = mutableMapOf<String, String>()
        // Only the first two characters of the locale string are sent, so "en_US" becomes "en".
        headers["locale"] = Locale.getDefault().toString().substring(0..1)
        headers["mobile_platform"] = "android"
        // The user agent is handed to the web view separately, not as a header
        var userAgent: String? = null
        // Item headers overwrite the two defaults on equal keys; only the exact lower-case key
        // "user-agent" is diverted.
        item.headers.forEach {
            val key = it.key
            val value = it.value
            if (key == "user-agent") {
                userAgent = value
            } else {
                headers[key] = value
            }

        }
        if (item.loaderType == loaderTypePopcorn) {
            gone(binding.progress)
        } else {
            gone(binding.progressPopcorn)
        }
        // A new web view is built on every bind and added to webWrap. The one from an earlier bind
        // is taken out and destroyed first.
        webView?.let {
            binding.webWrap.removeView(it)
            it.destroy()
        }
        // The full-video callbacks are wrapped in lambdas, so later reassignment of those var
        // properties still reaches this web view; openUrl and the camera callback are passed as
        // their current values and only change at the next bind.
        webView = AdvancedWebViewWithErrorsAndCallbacks(
            context, null, 0,
            { v, callback -> openFullVideoFromWebView(v, callback) },
            { closeFullVideoFromWebView() }, openUrl, headersMars = headers,
            userAgent = userAgent, requestCameraPermissionFromWebView = requestCameraPermissionFromWebView
        )
        // Without a current activity no listener is attached; every listener method here is empty.
        MainActivity.currentActivity?.let {
            webView?.setListener(it, object : AdvancedWebView.Listener {
                override fun onPageStarted(url: String?, favicon: Bitmap?) {}

                override fun onPageFinished(url: String?) {}

                override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {}

                override fun onDownloadRequested(
                    url: String?,
                    suggestedFilename: String?,
                    mimeType: String?,
                    contentLength: Long,
                    contentDisposition: String?,
                    userAgent: String?
                ) {}

                override fun onExternalPageRequest(url: String?) {}
            })
        }
        binding.webWrap.addView(webView)
        // The base bind runs after the new web view is in the layout, so anything it sizes or
        // styles can already reach it.
        super.bind(item, position)
        initWeb()
    }

    // Each channel is padded to two hex digits, so a value of 5 becomes "05" and the result is
    // always six characters.
    private fun Int.toRGBString(): String {

        var r = Integer.toHexString(Color.red(this))
        var g = Integer.toHexString(Color.green(this))
        var b = Integer.toHexString(Color.blue(this))
        r = if (r.length == 1) "0$r" else r
        g = if (g.length == 1) "0$g" else g
        b = if (b.length == 1) "0$b" else b

        return "$r$g$b"
    }

    override fun setBackground() {
        // With no style the radius is -1 before conversion through getPx.
        val r = itemActionStyled?.style?.cornerRadius ?: -1
        binding.webWrap.setRadius(r.getPx().toFloat())
    }

    override fun setSize() {
        // Only the left and right margins are converted to pixels here, for the width sum below.
        val marginLeftInt = itemActionStyled?.style?.margin?.left ?: 0
        val marginLeft = marginLeftInt.getPx()
        val marginRightInt = itemActionStyled?.style?.margin?.right ?: 0
        val marginRight = marginRightInt.getPx()
        val marginTop = itemActionStyled?.style?.margin?.top ?: 0
        val marginBottom = itemActionStyled?.style?.margin?.bottom ?: 0
        val width = itemActionStyled?._width ?: 0
        val height = itemActionStyled?._height ?: 0
        val currentBlockHeight = itemActionStyled?._currentBlockHeight ?: 0
        val colWidth = itemActionStyled?.style?.columnWidth ?: 12f
        // A column width of zero sizes the block from its horizontal alignment; a missing style
        // falls back to 12 and takes the fixed-width branch.
        if (colWidth == 0f) {
            val align = itemActionStyled?.style?.align

            val h = align?.horizontal

            if (h == "justify") {
                // Justify uses width 0 (match constraints) inside a ConstraintLayout and
                // MATCH_PARENT inside a RelativeLayout.
                if (block.parent is ConstraintLayout) {
                    block.layoutParams?.width = 0
                }
                if (block.parent is RelativeLayout) {
                    block.layoutParams?.width = MATCH_PARENT
                }
            } else {
                block.layoutParams?.width = WRAP_CONTENT
                viewForMargin.layoutParams?.width = WRAP_CONTENT
            }
        } else {
            // The block spans width plus both margins, for example 300 + 8 + 8 = 316, while the
            // inner view gets width alone.
            block.layoutParams?.width = marginLeft + width + marginRight
            viewForMargin.layoutParams?.width = width
        }


        // Zero height makes every level fill its parent and installs a new touch listener on each
        // setSize call.
        if (height == 0) {

            item?.let { item ->
                var minHeight = item.minHeight
                binding.block.layoutParams?.height =  MATCH_PARENT
                binding.wrap.layoutParams?.height = MATCH_PARENT
                binding.webWrap.layoutParams?.height = MATCH_PARENT
                webView?.layoutParams?.height = MATCH_PARENT

                webView?.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        when (event.action and MotionEvent.ACTION_MASK) {
                            MotionEvent.ACTION_DOWN -> {
                                lastPositionY = event.rawY
                                // A touch that starts while the page is already scrolled claims
                                // the gesture from the parent at once.
                                if (webView!!.scrollY > 0) {
                                    v.parent.requestDisallowInterceptTouchEvent(true)
                                }
                            }
                            MotionEvent.ACTION_UP -> {
                                lastPositionY = 0f
                                v.parent.requestDisallowInterceptTouchEvent(false)
                            }
                            MotionEvent.ACTION_MOVE -> {
                                val newPositionY = event.rawY
                                // A finger moving up (rawY 500 to 480 gives -20) always keeps the
                                // gesture in the web view; moving down returns it to the parent
                                // only when the page is back at scrollY 0.
                                if (newPositionY - lastPositionY < 0) {
                                    v.parent.requestDisallowInterceptTouchEvent(true)
                                } else {
                                    if (webView!!.scrollY > 0) {
                                        v.parent.requestDisallowInterceptTouchEvent(
                                            true
                                        )
                                    } else {
                                        v.parent.requestDisallowInterceptTouchEvent(
                                            false
                                        )
                                    }
                                }
                                lastPositionY = newPositionY
                            }
                        }
                        // Returning false lets the web view still handle every event itself.
                        return false
                    }
                })
            }
        } else {

            binding.webWrap.layoutParams?.height = height
            // The block height is set only when the current block height is exactly 1.
            if (currentBlockHeight == 1) {
                block.layoutParams?.height = currentBlockHeight
            }
        }
        // Vertical alignment defaults to top; "justify" and unknown values leave the gravity
        // unchanged.
        val v = itemActionStyled?.style?.align?.vertical ?: "top"
        when (v) {
            "top" -> block.gravity = Gravity.TOP
            "center" -> block.gravity = Gravity.CENTER_VERTICAL
            "bottom" -> block.gravity = Gravity.BOTTOM
            "justify" -> {

            }
        }
    }

    private fun initWeb() {
        // Relies on bind having created webView just before.
        webView!!.let { webView ->
            webView.settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
            }
            val item = this.item
            // With no url nothing is loaded and the loader stays visible, since only onSuccess
            // hides it.
            item?.url?.let { url ->
                webView.onSuccess = {
                    gone(binding.progress)
                    gone(binding.progressPopcorn)
                    visible(binding.webWrap)
                }
                // Cookies are copied only when the url parses as an HTTP URL and the app cookie
                // jar exists; otherwise the page loads with whatever the CookieManager already
                // holds.
                url.toHttpUrlOrNull()?.let { httpUrl ->
                    MainActivity.staticCookieJar?.loadForRequest(httpUrl)?.let { cookies ->
                        val cookieManager = CookieManager.getInstance()
                        // The cache and all cookies are cleared first, so cookies set for one item
                        // do not carry over to the next page.
                        webView.clearCache(true)
                        cookieManager.removeAllCookies(null)
                        cookieManager.flush()
                        cookies.forEach {
                            cookieManager.setCookie(url, it.toString())
                            Log.e("TEST", "Set cookie app ${it.name}")
                        }
                        // Item cookies are set for their own domain with expiry and path, after
                        // the jar's cookies were set for the page url.
                        this.item?.let { item ->
                            item.cookies?.takeIf { it.isNotEmpty() }?.forEach { web ->

                                var cookieString =
                                    "${web.name}=${web.value}; expires=${web.expires}; path=${web.path}"

                                cookieManager.setCookie(web.domain, cookieString)
                                Log.e("TEST", "Set cookie app from cookies $httpUrl")
                            }
                        }
                        cookieManager.flush()
                    }
                }
                // The block's tag points back at this holder.
                binding.block.tag = WebView150BlockTag(this)
                // The item's js is passed along with the url.
                webView.load(url, this.item?.js)
            }
        }
    }
}
