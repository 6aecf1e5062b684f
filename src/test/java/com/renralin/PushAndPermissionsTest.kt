/*
 * Drives AppFirebaseMessagingService and the main activity against the stub backend, then checks
 * what reaches /api/RegisterFcmDeviceToken and /api/AppPermissions, what is stored, and which
 * notification is posted. app and scheme are read when JUnit creates the test instance. Each test
 * gets a fresh backend in start, which stop closes. Permission reports are awaited with
 * AppRunner.await, because they arrive at the backend only after the call that triggers them
 * returns. Tests that need the activity first run AppRunner until the start page has been
 * requested.
 */
package com.renralin

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.renralin.model.UserPermissions
import com.renralin.mvvm.main.Permissions
import com.renralin.service.AppFirebaseMessagingService
import com.renralin.stub.MarsServer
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
import org.robolectric.shadows.ShadowBluetoothAdapter

@RunWith(RobolectricTestRunner::class)
class PushAndPermissionsTest {

    /**
     * This initializer runs when the instance is created, before start.
     */
    private val app = RuntimeEnvironment.getApplication() as RenraLin
    private val scheme = app.getString(R.string.deeplink)
    private lateinit var server: MarsServer

    @Before
    fun start() {
        AppRunner.createProviders()
        server = AppRunner.backend()
    }

    @After
    fun stop() = server.close()

    /**
     * Returns the body of the latest permissions post, parsed as a JSON object, or null while none
     * has arrived. It serves both as the wait condition and as the source of the values checked.
     */
    private fun permissionsPosted() = server.received().lastOrNull { it.path == "/api/AppPermissions" }
        ?.let { JsonParser.parseString(it.body).asJsonObject }

    @Test
    fun aNewFcmTokenIsRegisteredAndThePermissionsReported() {
        // The onNewToken tests each store a Mars token before handing over the FCM token.
        app.sharedPreferencesHelper.saveNewToken("mars")
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()

        service.onNewToken("fcm-1")

        AppRunner.await("permissions") { permissionsPosted() != null }
        assertEquals("fcmToken=fcm-1", server.received().single { it.path == "/api/RegisterFcmDeviceToken" }.query)
        assertTrue(app.sharedPreferencesHelper.fcmTokenValidOnServer)
        // The report holds exactly these four keys, in any order.
        assertEquals(setOf("location", "notifications", "bluetooth", "usage"), permissionsPosted()!!.keySet())
        assertEquals("allowed", permissionsPosted()!!["usage"].asString)
    }

    @Test
    fun notificationsTurnedOffInTheSystemSettingsAreStoredAndReportedAsDenied() {
        app.sharedPreferencesHelper.saveNewToken("mars")
        // allowed earlier, then turned off in the system settings
        app.sharedPreferencesHelper.saveUserPermissions(UserPermissions(notifications = "allowed"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)

        Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onNewToken("fcm-2")

        AppRunner.await("permissions") { permissionsPosted() != null }
        assertEquals("denied", permissionsPosted()!!["notifications"].asString)
        assertEquals("denied", app.sharedPreferencesHelper.getUserPermissions().notifications)
    }

    @Test
    fun onADeviceWithoutBluetoothThePermissionsAreReportedToo() {
        app.sharedPreferencesHelper.saveNewToken("mars")
        // This is static shadow state, so the finally block turns it back on and later tests still
        // see Bluetooth as supported.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        try {
            Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get().onNewToken("fcm-3")

            AppRunner.await("permissions") { permissionsPosted() != null }
            // With no Bluetooth hardware, the key is still present and reads "denied".
            assertEquals("denied", permissionsPosted()!!["bluetooth"].asString)
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true)
        }
    }

    @Test
    fun aTappedNotificationOpensItsLink() {
        val runner = AppRunner()
        runner.run { server.received().any { it.path == "/pages/start" } }
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()

        // gcm.n.e and gcm.notification.title are FCM's notification-message keys. Inside the deep
        // link, the nested url is percent-encoded: %3F is ? and %3D is =, so it stays a single
        // parameter meaning /pages/start?from=push.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Tonight")
            putString("url", "$scheme://page/flex?url=/pages/start%3Ffrom%3Dpush")
        }))
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Tonight", shadowOf(notification).contentTitle)
        // Sending the content intent stands in for the user's tap. The following run waits until a
        // request with that query reaches the backend.
        notification.contentIntent.send()
        runner.run { server.received().any { it.query == "from=push" } }

        // The failure message lists every recorded request.
        assertTrue(server.received().toString(), server.received().any { it.path == "/pages/start" && it.query == "from=push" })
    }

    @Test
    fun aGrantedLocationIsReportedToTheBackend() {
        val runner = AppRunner()
        runner.run { server.received().any { it.path == "/pages/start" } }

        // The action/location link makes the activity ask for the location permission, and the
        // request is read back below.
        runner.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://action/location?url=$scheme://page/flex")))
        val request = shadowOf(runner.activity).lastRequestedPermission
        assertEquals(Permissions.MY_PERMISSIONS_REQUEST_LOCATION, request.requestCode)
        // Both steps are needed: the shadow grant makes permission checks report granted, and
        // onRequestPermissionsResult delivers the answer to the activity.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        runner.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })

        AppRunner.await("permissions") { permissionsPosted() != null }
        // A location granted through this flow is reported as allowedWhenInUse.
        assertEquals("allowedWhenInUse", permissionsPosted()!!["location"].asString)
    }
}
