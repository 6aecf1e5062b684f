package com.renralin

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import com.renralin.mvvm.fullscreenvideo.FullscreenVideoActivity
import com.renralin.mvvm.main.Permissions
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.mvvm.main.dialog.KinoDialogFragment
import com.renralin.stub.MarsServer
import com.renralin.views.AdvancedWebViewWithErrorsAndCallbacks
import com.renralin.views.KinoPlayerCustom2View
import java.net.HttpURLConnection
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork

/**
 * The page stubs/server/data/pages/media.json: a 142 block with the stand-in's video and a 150 web
 * block with its HTML page. Robolectric's web view and player fetch and decode nothing: the test
 * plays the device's web view (it fetches what the app handed it) and reads the player's own states.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaBlocksTest {

    private var server: MarsServer? = null

    @Before
    fun createProviders() = AppRunner.createProviders()

    @After
    fun stopServer() {
        server?.close()
    }

    @Test
    fun webBlockLoadsThePageWithTheItemsHeadersAndCookiesAndHandsItsAppLinksToTheRouter() {
        val (app, server) = openMediaPage { find<AdvancedWebViewWithErrorsAndCallbacks>(it) != null }
        val web = find<AdvancedWebViewWithErrorsAndCallbacks>(app.activity.window.decorView)!!
        val url = server.url() + "/assets/web.html"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertEquals("window.kinoApp = 1", shadowOf(web).lastEvaluatedJavascript)

        // the device's web view fetches the page with the headers, user agent and cookies it was given
        val connection = URL(url).openConnection() as HttpURLConnection
        shadowOf(web).lastAdditionalHttpHeaders.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        connection.setRequestProperty("User-Agent", web.settings.userAgentString)
        connection.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url))
        val html = connection.inputStream.reader().readText()
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        val request = server.received().last { it.path == "/assets/web.html" }
        assertEquals("harbour", request.header("cinema"))
        assertEquals("android", request.header("mobile_platform"))
        assertEquals("KinoWeb/1", request.header("User-Agent"))
        val cookies = request.header("Cookie").orEmpty()
        assertTrue(cookies, "seat=A7" in cookies && "session=" in cookies)
        app.screen("web-block")

        // the page's link to an app page is handed to the router, which opens that page
        val link = Regex("href=\"([^\"]+)\"").find(html)!!.groupValues[1].replace("&amp;", "&")
        opensTheStartPage(app, server, "web-link") { assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, link)) }
    }

    @Test
    fun webBlockTellsANoConnectionFromOtherLoadErrors() {
        val (app, _) = openMediaPage { find<AdvancedWebViewWithErrorsAndCallbacks>(it) != null }
        val web = find<AdvancedWebViewWithErrorsAndCallbacks>(app.activity.window.decorView)!!
        val url = shadowOf(web).lastLoadedUrl
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url)
        assertTrue(web.state is AdvancedWebViewWithErrorsAndCallbacks.State.NoInternet)

        web.load(url, null)
        @Suppress("DEPRECATION")
        shadowOf(web).webViewClient.onReceivedError(web, WebViewClient.ERROR_TIMEOUT, "timed out", url)
        assertTrue(web.state is AdvancedWebViewWithErrorsAndCallbacks.State.Timeout)
    }

    @Test
    fun videoBlockPlaysTheServedVideoAndTheFullscreenPlayerHandsBackItsPosition() {
        val (app, server) = openMediaPage { it.findViewById<View>(R.id.playBtn)?.isShown == true }
        val player = playFullscreen(app)
        assertTrue(server.received().any { it.path == "/assets/trailer.mp4" })
        // the app's sound is off: the video plays muted
        assertEquals(0f, player.player!!.volume)
        app.run(5000) { player.getCurrentPosition() > 1000 }
        app.screen("video-block")

        // the fullscreen button (shown on a tap) opens the fullscreen player with the URL and position
        player.findViewById<View>(R.id.rootView).performClick()
        assertTrue(player.findViewById<View>(R.id.volume).isShown)
        player.findViewById<View>(R.id.volume).performClick()
        val started = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(FullscreenVideoActivity::class.java.name, started.intent.component?.className)
        assertEquals(server.url() + "/assets/trailer.mp4", started.intent.getStringExtra("url"))
        val seek = started.intent.getLongExtra("seek", 0)
        assertTrue("$seek", seek > 1000)
        val fullscreen = Robolectric.buildActivity(FullscreenVideoActivity::class.java, started.intent).setup()
        app.run(1000) { false }
        fullscreen.get().onBackPressed()

        // closing it hands its position back to the page, whose inline player goes on from there
        val result = shadowOf(fullscreen.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals(started.intent.getIntExtra("position", -1), result.resultIntent.getIntExtra("position", -2))
        val returned = result.resultIntent.getLongExtra("seek", 0)
        assertTrue(returned >= seek)
        shadowOf(app.activity).receiveResult(started.intent, result.resultCode, result.resultIntent)
        app.run(1000) { false }
        assertTrue(app.screen("video-returned").contains("Trailer and programme"))
        val inline = find<KinoPlayerCustom2View>(app.activity.window.decorView)!!
        assertTrue(inline.player!!.playWhenReady)
        // (a position past the end of the video leaves it at its end)
        val duration = inline.player!!.duration
        assertTrue("$duration", duration > 0)
        assertTrue("${inline.getCurrentPosition()} < $returned", inline.getCurrentPosition() >= minOf(returned, duration))
    }

    @Test
    fun onWifiTheVideoShownWholePlaysByItselfTakesAudioFocusWithSoundOnAndScrollingSwitchesVideos() {
        // autoplay is NetworkHelper.isAutoplay's: not in performance mode, on a network that is not mobile
        val (app, server) = openMediaPage(wifi = true) { find<KinoPlayerCustom2View>(it)?.isShown == true }
        val player = find<KinoPlayerCustom2View>(app.activity.window.decorView)!!
        assertTrue(server.received().any { it.path == "/assets/trailer.mp4" })
        assertTrue(player.player!!.playWhenReady)

        // with the app's sound on, the page's gain takes audio focus and unmutes; losing focus mutes
        (app.activity.application as RenraLin).soundOn = true
        (app.activity.navigationController.getLastFragment() as SoundListener).gain()
        assertEquals(1f, player.player!!.volume)
        val audio = shadowOf(app.activity.getSystemService(AudioManager::class.java))
        audio.lastAudioFocusRequest.audioFocusRequest.onAudioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(0f, player.player!!.volume)

        // the page's list scrolled to the end: the first video no longer shows whole and stops, the container's starts
        generateSequence(player.parent) { it.parent }.filterIsInstance<RecyclerView>().first().scrollBy(0, 10000)
        assertTrue(app.runUntil { !player.player!!.playWhenReady })
        val card = find<KinoPlayerCustom2View>(app.activity.window.decorView.findViewWithTag(TagMediaForStoriesWithHolder("card-trailer")))!!
        assertTrue(app.runUntil { card.player?.playWhenReady == true })
    }

    @Test
    fun inABottomDialogTheVideoShownWholePlaysByItselfToo() {
        val (app, _) = openMediaPage(wifi = true, link = "action/link?target=push&url=/pages/media") { find<KinoPlayerCustom2View>(it)?.isShown == true }
        assertEquals(KinoDialogFragment::class.java, app.activity.navigationController.getLastFragment()?.javaClass)
        assertTrue(find<KinoPlayerCustom2View>(app.activity.window.decorView)!!.player!!.playWhenReady)
    }

    @Test
    fun injectedWebRunsItsScriptInTheWebBlockAndOpensTheAppLinkItGives() {
        val (app, server) = openMediaPage { find<AdvancedWebViewWithErrorsAndCallbacks>(it) != null }
        val web = find<AdvancedWebViewWithErrorsAndCallbacks>(app.activity.window.decorView)!!
        val scheme = app.activity.getString(R.string.deeplink)
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://action/injected-web?url=" + Uri.encode("kinoApp.next()"))))
        assertEquals("kinoApp.next()", shadowOf(web).lastEvaluatedJavascript)
        // the page's script answers with an app link: the app opens it
        opensTheStartPage(app, server, "injected-web") {
            shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"$scheme://page/flex?url=/pages/start&transition=push\"")
        }
    }

    @Test
    fun aScriptThatGivesNoValueOpensNothing() {
        val (app, _) = openMediaPage { find<AdvancedWebViewWithErrorsAndCallbacks>(it) != null }
        val web = find<AdvancedWebViewWithErrorsAndCallbacks>(app.activity.window.decorView)!!
        // a script that ends without a value: the web view answers with the text null, here for the
        // block's script as it loads, again once its page has finished, and for an injected one
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        shadowOf(web).performSuccessfulPageLoadClientCallbacks()
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        val scheme = app.activity.getString(R.string.deeplink)
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://action/injected-web?url=" + Uri.encode("kinoApp.ready()"))))
        assertEquals("kinoApp.ready()", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("null")
        app.run(1000) { false }

        assertTrue(app.started.toString(), app.started.none { "${it.data}".startsWith("null") })
    }

    @Test
    fun aSecondVideoOnTheSamePlayerCountsDownFromItsOwnDuration() {
        val (app, _) = openMediaPage { it.findViewById<View>(R.id.playBtn)?.isShown == true }
        val player = playFullscreen(app)
        val left = player.findViewById<TextView>(R.id.duration)
        assertTrue("the 10 s trailer counts down", app.runUntil { left.text.isNotEmpty() })

        // the trailer's player is let go; the same view, given a 30 s video, starts its countdown
        // when that video is ready, as its player listener does
        player.release()
        player.startCountDown(30_000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("00:30", left.text.toString())
    }

    @Test
    fun webBlocksCameraRequestWaitsForTheUsersPermission() {
        val (app, _) = openMediaPage { find<AdvancedWebViewWithErrorsAndCallbacks>(it) != null }
        val web = find<AdvancedWebViewWithErrorsAndCallbacks>(app.activity.window.decorView)!!
        val answers = mutableListOf<String>()
        val request = object : PermissionRequest() {
            override fun getOrigin(): Uri = Uri.parse(shadowOf(web).lastLoadedUrl)
            override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { answers += "granted" }
            override fun deny() { answers += "denied" }
        }
        shadowOf(web).webChromeClient.onPermissionRequest(request)
        val asked = shadowOf(app.activity).lastRequestedPermission
        assertEquals(Permissions.MY_PERMISSIONS_REQUEST_CAMERA, asked.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        assertEquals(listOf<String>(), answers)
        // the user allows the camera: the page gets it
        app.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("granted"), answers)
    }

    @Test
    fun webBlocksScrolledThroughEachHoldOneWebView() {
        val (app, _) = openMediaPage(link = "page/flex?url=/pages/webs&transition=push") { find<AdvancedWebViewWithErrorsAndCallbacks>(it) != null }
        scrollToTheEnd(app, find<AdvancedWebViewWithErrorsAndCallbacks>(app.activity.window.decorView)!!)
        val wraps = views(app.activity.window.decorView) { it.id == R.id.webWrap }
        assertTrue(wraps.isNotEmpty())
        wraps.forEach { wrap -> assertEquals(1, (0 until (wrap as ViewGroup).childCount).count { wrap.getChildAt(it) is AdvancedWebViewWithErrorsAndCallbacks }) }
    }

    @Test
    fun videoBlocksScrolledIntoViewShowTheirPlayButtonUnlessTheirControlsAreHidden() {
        val clip = { decor: View, id: String -> (decor.findViewWithTag<View>(TagMediaForStoriesWithHolder(id))?.tag as? TagMediaForStoriesWithHolder)?.media142BaseHolder }
        val (app, _) = openMediaPage(link = "page/flex?url=/pages/clips&transition=push") { clip(it, "clip-1") != null }
        scrollToTheEnd(app, clip(app.activity.window.decorView, "clip-1")!!.itemView)
        // clips 1 to 6 hide their controls, 7 to 12 show them
        val shown = (7..12).mapNotNull { clip(app.activity.window.decorView, "clip-$it") }
        assertTrue(shown.isNotEmpty())
        shown.forEach { assertTrue(it.item?.id, it.playBtn.isShown) }
    }

    /** Scrolls the list around view to its end as a user does, half a screen at a time. */
    private fun scrollToTheEnd(app: AppRunner, view: View) {
        val list = generateSequence(view.parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        repeat(100) {
            if (!list.canScrollVertically(1)) return
            list.scrollBy(0, list.height / 2)
            app.runUntil(300) { false }
        }
    }

    private fun views(view: View, test: (View) -> Boolean): List<View> = (if (test(view)) listOf(view) else listOf()) +
        ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), test) } } ?: listOf())

    /** Starts the app, then opens the media page from a link of the app, until done(decor view). */
    /** Taps the video block's play button and returns the fullscreen player that opens. */
    private fun playFullscreen(app: AppRunner): KinoPlayerCustom2View {
        app.activity.window.decorView.findViewById<View>(R.id.playBtn).performClick()
        app.run { find<KinoPlayerCustom2View>(app.activity.window.decorView)?.isShown == true }
        return find<KinoPlayerCustom2View>(app.activity.window.decorView)!!
    }

    private fun openMediaPage(wifi: Boolean = false, link: String = "page/flex?url=/pages/media&transition=push",
                              done: (View) -> Boolean): Pair<AppRunner, MarsServer> {
        val server = AppRunner.backend().also { server = it }
        val app = AppRunner()
        app.run { server.received().any { it.path == "/pages/start" } }
        if (wifi) {
            // a device that is not low (Robolectric's counts as one) on a wifi network
            app.activity.sharedPreferencesHelper.savePerformanceEnable(false)
            val connectivity = shadowOf(app.activity.getSystemService(ConnectivityManager::class.java))
            connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
            connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        }
        val scheme = app.activity.getString(R.string.deeplink)
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("$scheme://$link")))
        app.run { done(app.activity.window.decorView) }
        return app to server
    }

    /** Runs open(), which hands the app a link to the start page, and checks that the page shows. */
    private fun opensTheStartPage(app: AppRunner, server: MarsServer, screen: String, open: () -> Unit) {
        val starts = server.received().count { it.path == "/pages/start" }
        open()
        app.run { server.received().count { it.path == "/pages/start" } > starts }
        assertTrue(app.screen(screen).contains("Welcome to the cinema"))
    }

    private inline fun <reified T : View> find(view: View): T? = find(view, T::class.java)

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }
}
