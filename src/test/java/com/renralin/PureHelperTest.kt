package com.renralin

import android.app.ActivityManager
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.sdk.Pinch
import com.renralin.stub.MarsServer
import com.wellaza.pinch.stub.PinchBackendStub
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = PureHelperTest.FourGigabyteDevice::class)
class PureHelperTest {

    /** A device with memory enough for the SDK (performance mode off). */
    class FourGigabyteDevice : RenraLin() {
        override fun onCreate() {
            shadowOf(getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4_000_000_000L })
            super.onCreate()
        }
    }

    /** Runs block with the SDK's and the app's stand-in backends and the app, whose FCM token is "fcm-1". */
    private fun withBackends(block: (PinchBackendStub, MarsServer, RenraLin) -> Unit) {
        val backend = PinchBackendStub().start()
        Endpoint.baseUrl = backend.baseUrl
        AppRunner.createProviders()
        val app = RuntimeEnvironment.getApplication() as RenraLin
        app.sharedPreferencesHelper.saveFCMToken("fcm-1")
        try {
            AppRunner.backend().use { server -> block(backend, server, app) }
        } finally {
            Pinch.stop()
            backend.stop()
        }
    }

    @Test
    fun withAStoredMarsTokenTheStartStartsTheSdkAndRegistersTheFcmToken() = withBackends { backend, server, app ->
        app.sharedPreferencesHelper.saveNewToken("mars")
        AppRunner().run { backend.received("installation").isNotEmpty() && metadata(backend) != null }

        assertTrue(Pinch.started)
        assertTrue(backend.received.map { it.path }.toString(), backend.received("installation").isNotEmpty())
        assertEquals("fcm-1", Pinch.getMessagingId())
        // the config enables Pure, so the start also sets the user's metadata
        assertEquals("POST", metadata(backend)?.method)
        // the start page registers the FCM token that the backend does not have yet
        assertEquals("fcmToken=fcm-1", server.received().single { it.path == "/api/RegisterFcmDeviceToken" }.query)
        assertTrue(app.sharedPreferencesHelper.fcmTokenValidOnServer)
    }

    private fun metadata(backend: PinchBackendStub) =
        backend.received("events/custom").lastOrNull { runCatching { JSONObject(it.body).getString("type") }.getOrNull() == "UserInfo" }

    @Test
    fun onceTheMarsTokenHasExpiredTheNextStartStopsTheSdk() = withBackends { backend, server, app ->
        // the token cookie as the backend sets it, for 8 s more
        val url = server.url().toHttpUrl()
        val token = Cookie.parse(url, "token=mars; Max-Age=8")!!
        app.sharedPreferencesHelper.saveCookie(url, listOf(token))
        AppRunner().run { backend.received("installation").isNotEmpty() }
        assertTrue(Pinch.started)

        // the app starts again (its config fetch checks the token) once the token has expired
        Thread.sleep(maxOf(0, token.expiresAt - System.currentTimeMillis() + 100))
        assertTrue(AppRunner().runUntil { !Pinch.started })
        assertEquals("", Pinch.getMessagingId())
    }
}
