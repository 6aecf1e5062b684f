package com.renralin

import android.app.ActivityManager
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.sdk.Pinch
import com.wellaza.pinch.stub.PinchBackendStub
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

    @Test
    fun withAStoredMarsTokenTheStartStartsTheSdkAndRegistersTheFcmToken() {
        val backend = PinchBackendStub().start()
        Endpoint.baseUrl = backend.baseUrl
        AppRunner.createProviders()
        val app = RuntimeEnvironment.getApplication() as RenraLin
        app.sharedPreferencesHelper.saveNewToken("mars")
        app.sharedPreferencesHelper.saveFCMToken("fcm-1")
        try {
            AppRunner.backend().use { server ->
                AppRunner().run { backend.received("installation").isNotEmpty() }

                assertTrue(Pinch.started)
                assertTrue(backend.received.map { it.path }.toString(), backend.received("installation").isNotEmpty())
                assertEquals("fcm-1", Pinch.getMessagingId())
                // the start page registers the FCM token that the backend does not have yet
                assertEquals("fcmToken=fcm-1", server.received().single { it.path == "/api/RegisterFcmDeviceToken" }.query)
                assertTrue(app.sharedPreferencesHelper.fcmTokenValidOnServer)
            }
        } finally {
            Pinch.stop()
            backend.stop()
        }
    }
}
