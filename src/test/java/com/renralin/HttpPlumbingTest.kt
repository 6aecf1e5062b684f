/*
 * Runs the app under Robolectric against the stub backend from AppRunner and checks the headers
 * and cookies on the requests it sends. Each test first calls AppRunner.createProviders and opens
 * the backend with use, so it is closed even when an assertion fails. It then runs the app until
 * the start page has been requested and reads the backend's recorded requests. The first test
 * stores a cookie and a token before the run, so the recorded requests show which stored values
 * are sent and in what order.
 */
package com.renralin

import android.graphics.Point
import android.hardware.display.DisplayManager
import android.view.Display
import com.renralin.extentions.getDp
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpPlumbingTest {

    @Test
    fun requestsCarryTheAppHeadersAndTheCookiesOfEarlierResponses() {
        AppRunner.createProviders()
        val app = RuntimeEnvironment.getApplication() as RenraLin
        // left from an earlier run: a session cookie (dropped on the first request) and the Mars token
        val url = "http://127.0.0.1/".toHttpUrl()
        app.sharedPreferencesHelper.saveCookie(url, listOf(Cookie.parse(url, "session=old")!!))
        // The stored token reaches the backend as the cookie token=t0 on every request checked
        // below.
        app.sharedPreferencesHelper.saveNewToken("t0")
        AppRunner.backend().use { server ->
            AppRunner().run { server.received().any { it.path == "/pages/start" } }

            // first picks the earliest recorded request with that path, so requests repeated later
            // in the run do not change what is checked.
            val config = server.received().first { it.path == "/appconfig" }
            val page = server.received().first { it.path == "/pages/start" }
            // Only the token is sent with the config request; the stored session=old is not.
            assertEquals("token=t0", config.header("Cookie"))
            // the session the backend gave with the config
            assertEquals("token=t0; session=1", page.header("Cookie"))
            assertEquals("android", page.header("mobile_platform"))
            assertEquals("1335", page.header("app_build_number"))
            // The expected value follows the app's own setting: true gives "24", false gives "12".
            assertEquals(if (app.is24HourFormat) "24" else "12", page.header("time_format"))
            assertEquals(java.util.Locale.getDefault().language, page.header("locale"))
            // The header must equal the whole string from getPermissions(), not just contain it.
            assertEquals(app.getPermissions(), page.header("allowed_permissions"))
        }
    }

    @Test
    fun requestsCarryTheScreensSizeInDp() {
        AppRunner.createProviders()
        val app = RuntimeEnvironment.getApplication() as RenraLin
        AppRunner.backend().use { server ->
            AppRunner().run { server.received().any { it.path == "/pages/start" } }

            // getRealSize fills the Point with the default display's size in pixels. getDp then
            // turns each side into dp for the comparison.
            val size = Point().also { app.getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY).getRealSize(it) }
            val page = server.received().first { it.path == "/pages/start" }
            // Width and height are joined into one string, so a failure shows both values at once.
            assertEquals("${size.x.getDp()} x ${size.y.getDp()}", "${page.header("screen_width")} x ${page.header("screen_height")}")
        }
    }
}
