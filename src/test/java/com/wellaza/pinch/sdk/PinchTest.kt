package com.wellaza.pinch.sdk

import android.app.Application
import com.wellaza.pinch.core.api.PinchInitProvider
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.stub.PinchBackendStub
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinchTest {

    private val backend = PinchBackendStub().start()

    @Before
    fun attachToTheApp() {
        Endpoint.baseUrl = backend.baseUrl
        // the system creates the manifest's providers as the app process starts
        Robolectric.setupContentProvider(PinchInitProvider::class.java)
    }

    @After
    fun stopBackend() = backend.stop()

    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun startSendsInstallInfoWithTheDefaultConsentAndStopEnds() {
        assertFalse(Pinch.started)
        Pinch.start(arrayOf(Pinch.Provider.LOCATION, Pinch.Provider.BLUETOOTH))

        await("started") { Pinch.started }
        await("install info") { backend.received("installation").isNotEmpty() }
        val installInfo = JSONObject(backend.received("installation").first().body)
        assertEquals(1000, installInfo.getJSONArray("consents").getInt(0))

        Pinch.stop()
        assertFalse(Pinch.started)
    }
}
