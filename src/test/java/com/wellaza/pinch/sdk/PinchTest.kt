/*
 * Exercises the public SDK API against a local backend under Robolectric. Before each test, the
 * endpoint is pointed at the backend, the init provider is created, and the test waits for the
 * privacy registration. Each test then calls the SDK API and inspects the requests that the
 * backend recorded, with awaitPost filtering them by API key and signed audience. After each test
 * the SDK is stopped, the local database is cleared and the backend is stopped.
 */
package com.wellaza.pinch.sdk

import android.app.Application
import android.net.wifi.WifiManager
import android.util.Base64
import com.wellaza.pinch.common.logging.LogLevel
import com.wellaza.pinch.common.model.DemographicProfile
import com.wellaza.pinch.core.api.PinchInitProvider
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.config.DatabaseManager
import com.wellaza.pinch.core.config.WorkCoordinator
import com.wellaza.pinch.core.model.DeviceStatus
import com.wellaza.pinch.core.model.LocationEvent
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.security.Sha256Hex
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PinchTest {

    /**
     * This is a var because a test replaces it with a new backend on the same port.
     */
    private var backend = PinchBackendStub().start()

    @Before
    fun attachToTheApp() {
        Endpoint.baseUrl = backend.baseUrl
        // the system creates the manifest's providers as the app process starts
        Robolectric.setupContentProvider(PinchInitProvider::class.java)
        // Each test starts only once the SDK has set the PRST preference.
        await("privacy registration") { PinchSdk.sharedPreferences.getBoolean("PRST", false) }
    }

    @After
    fun detach() {
        Pinch.stop()
        DatabaseManager.get().database.clearAll()
        backend.stop()
    }

    /**
     * Polls every 20 ms for up to 10 s without idling any looper, so it relies on the SDK's own
     * threads to make progress.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /** The first request of this test's installation to [path] whose JSON body meets [condition], once
     *  it has come: work that an earlier test's SDK left running may reach this backend too, before
     *  this test's key is loaded or signed for another installation */
    private fun awaitPost(path: String, condition: (JSONObject) -> Boolean): PinchBackendStub.Received {
        // A request counts as this test's when it carries the expected API key and either has no
        // claims or has an aud claim equal to the current installationId. Unsigned requests
        // therefore always pass the audience check.
        val ours = { r: PinchBackendStub.Received ->
            r.headers["Api-key"] == "renralin-local" && (r.claims?.optString("aud") ?: PinchSdk.installationId) == PinchSdk.installationId }
        val match = { backend.received(path).firstOrNull { ours(it) && condition(JSONObject(it.body)) } }
        await(path) { match() != null }
        // match() is evaluated again here and returns the first request that matches.
        return match()!!
    }

    @Test
    fun startFetchesConfigSendsSignedInstallInfoAndStopEnds() {
        assertFalse(Pinch.started)
        Pinch.start(arrayOf(Pinch.Provider.LOCATION, Pinch.Provider.BLUETOOTH))

        assertTrue(Pinch.started)
        // The stored configuration is the served text with its line breaks removed, so the
        // backend's lines are joined before comparing.
        await("configuration stored") { PinchSdk.sharedPreferences.getString("LOCAL_CONFIG", null) == backend.config.lines().joinToString("") }
        await("configuration applied") { PinchSdk.sharedPreferences.contains("CONFIG_LAST_UPDATED") }
        val installInfo = awaitPost("installation") { it.optJSONArray("consents")?.optInt(0) == 1000 }
        assertEquals("gzip", installInfo.headers["Content-encoding"])
        assertEquals("renralin-local", installInfo.headers["Api-key"])
        // The header has the form "SHA256 <claims>.<signature>", and splitting on the dot yields
        // the two parts.
        val (claims, signature) = installInfo.headers["Authorization"]!!.removePrefix("SHA256 ").split('.')
        // The signature is the lowercase hex SHA-256 of the claims text followed by privacyId.
        assertEquals(Sha256Hex.sha256Hex(claims + PinchSdk.privacyId).lowercase(), signature)
        assertEquals(PinchSdk.installationId, installInfo.claims!!.getString("aud"))

        Pinch.stop()
        assertFalse(Pinch.started)
    }

    @Test
    fun theLogLevelDecidesWhatTheSdkWrites() {
        // Counts the "Stopping SDK" entries logged under the SDK's tag.
        val stopping = { ShadowLog.getLogsForTag("Pinch/SDK").count { it.msg == "Stopping SDK" } }
        assertEquals(LogLevel.WARNING, PinchSdk.logLevel)
        Pinch.stop()
        // At WARNING, stop writes no such entry; at INFO, the second stop below writes exactly
        // one.
        assertEquals(0, stopping())

        PinchSdk.setLogLevel(LogLevel.INFO)
        assertEquals(LogLevel.INFO, PinchSdk.logLevel)
        Pinch.stop()
        // WARNING is restored before counting, so the level does not stay at INFO.
        PinchSdk.setLogLevel(LogLevel.WARNING)
        assertEquals(1, stopping())
    }

    @Test
    fun privacyDashboardKeyNamesThisInstallation() {
        Pinch.start(arrayOf(Pinch.Provider.LOCATION))
        await("configuration") { ConfigManager.get().configuration.privacyConfig.dataUrl != null }

        val url = Pinch.getPrivacyDashboard(Pinch.Consent.SURVEYS)
        assertTrue(url, url.startsWith("https://privacy.renralin.invalid/dashboard/?key="))
        // The key is the Base64 payload and the signature, joined by a dot.
        val (payload, signature) = url.substringAfter("?key=").split('.')
        val claims = JSONObject(String(Base64.decode(payload, Base64.NO_WRAP)))
        assertEquals(PinchSdk.installationId, claims.getString("aud"))
        // The claims must carry the consent id 1001 for SURVEYS.
        assertEquals(1001, claims.getInt("consent"))
        // The signature uses the same scheme as the Authorization header, computed over the Base64
        // payload text.
        assertEquals(Sha256Hex.sha256Hex(payload + PinchSdk.privacyId).lowercase(), signature)
    }

    @Test
    fun grantedAndRevokedConsentsAreSentWithTheInstallInfo() {
        Pinch.start(arrayOf(Pinch.Provider.LOCATION))
        var sent: Boolean? = null
        PinchSdk.grantConsents(listOf(Pinch.Consent.SURVEYS.id, Pinch.Consent.ADS.id)) { sent = it }
        await("grant reported") { sent == true }
        // The expected JSON text fixes both the content and the order: the already held 1000,
        // followed by the two granted ids.
        awaitPost("installation") { it.optJSONArray("consents")?.toString() == "[1000,1001,1004]" }

        PinchSdk.revokeConsents(listOf(Pinch.Consent.ADS.id)) {}
        // Revoking ADS removes only 1004 and leaves the other two consents.
        awaitPost("installation") { it.optJSONArray("consents")?.toString() == "[1000,1001]" }
    }

    @Test
    fun theInstallInfoReportsWhetherWifiIsOn() {
        // Reading the shadowed Wi-Fi state first makes the expected status match whatever
        // Robolectric reports.
        val wifiOn = RuntimeEnvironment.getApplication().getSystemService(WifiManager::class.java).isWifiEnabled
        Pinch.start(arrayOf(Pinch.Provider.LOCATION))
        val states = JSONObject(awaitPost("installation") { it.has("sensorStates") }.body).getJSONArray("sensorStates")
        // The states are sent as integer status values, so the matching enum's value is searched
        // for.
        val wifi = (if (wifiOn) DeviceStatus.WifiEnabled else DeviceStatus.WifiDisabled).value
        assertTrue(states.toString(), (0 until states.length()).any { states.getInt(it) == wifi })
    }

    @Test
    fun aNewMessagingIdIsSentWithTheInstallInfo() {
        Pinch.setMessagingId("fcm-token-1")

        assertEquals("fcm-token-1", Pinch.getMessagingId())
        awaitPost("installation") { it.optString("messagingId") == "fcm-token-1" }
    }

    @Test
    fun customEventsMetadataAndProfileReachTheBackend() {
        Pinch.addCustomEvent("User watched movie trailer", """{"Title":"Dune"}""")
        val event = awaitPost("events/custom") { it.getString("type") == "User watched movie trailer" }
        assertEquals("Dune", JSONObject(event.body).getJSONObject("data").getString("Title"))
        // Custom events are sent with PUT, while metadata below is sent with POST.
        assertEquals("PUT", event.method)

        Pinch.setMetadata("UserInfo", """{"userName":""}""")
        assertEquals("POST", awaitPost("events/custom") { it.getString("type") == "UserInfo" }.method)

        PinchSdk.sendDemographicProfile(DemographicProfile(birthYear = 1990))
        awaitPost("events/custom") { it.getString("type") == "demographic_profile" && it.getJSONObject("data").getInt("birthYear") == 1990 }
    }

    @Test
    fun aCustomEventWaitsOfflineUntilTheBackendIsBack() {
        // The port is kept so that the replacement backend listens at the same base URL that the
        // endpoint still holds.
        val port = backend.port
        backend.stop()
        Pinch.addCustomEvent("User watched movie trailer", """{"Title":"Dune"}""")
        val offline = DatabaseManager.get().database.offlineEventDao()
        // While the backend is down, the event is held in the offline table, exactly once.
        await("offline event") { offline.getAll().isNotEmpty() }
        assertEquals(1, offline.getAll().size)

        backend = PinchBackendStub(port).start()
        // The upload is enqueued directly, so the retry does not depend on the worker's own
        // schedule.
        WorkCoordinator.get().enqueueDataUpload()
        awaitPost("events/custom") { it.getJSONObject("data").optString("Title") == "Dune" }
        await("offline queue emptied") { offline.getAll().isEmpty() }
    }

    @Test
    fun aRequestRefusedWith511IsSentAgainAfterRegistration() {
        // The backend refuses requests until the installation registers, and clearing its
        // registrations makes this installation unregistered.
        backend.requireRegistration = true
        backend.registered.clear()

        val before = backend.received("events/custom").size
        Pinch.addCustomEvent("User watched movie trailer", """{"Title":"Dune"}""")

        // Three requests are expected: the refused event, the Privacy registration, and the
        // retried event.
        await("registration and retry") { backend.received("events/custom").size >= before + 3 }
        val sent = backend.received("events/custom").drop(before).map { JSONObject(it.body).getString("type") }
        assertEquals(listOf("User watched movie trailer", "Privacy", "User watched movie trailer"), sent.take(3))
        // The retried event is not left in the offline queue.
        assertTrue(DatabaseManager.get().database.offlineEventDao().getAll().isEmpty())
    }

    @Test
    fun aRefusedMessageFetchIsReportedWithTheServersStatus() {
        backend.requireRegistration = true
        backend.registered.clear()
        var titles: List<String?>? = null
        PinchMessagingCenter.getMessages { messages -> titles = messages.map { it.title } }
        await("messages") { titles != null }
        // A refused fetch still calls back, with an empty list.
        assertEquals(emptyList<String?>(), titles)
        val failures = ShadowLog.getLogsForTag("Pinch/Network").map { it.msg }
        // The failure is logged with the status name and code, followed by the full request URL.
        assertTrue(failures.toString(), "Failed with responseStatus: FAIL (511) to ${backend.baseUrl}messages" in failures)
    }

    @Test
    fun storedLocationsAreUploadedInASession() {
        DatabaseManager.get().recordLocation(LocationEvent(59.2, 10.9, 5f, null, 1765900000000, 103))
        WorkCoordinator.get().enqueueDataUpload()

        awaitPost("events/location") { it.getJSONArray("sessions").getJSONObject(0).getDouble("latitude") == 59.2 }
        // Events that were uploaded are removed from the database.
        await("uploaded events dropped") { DatabaseManager.get().database.events("location", 10).isEmpty() }
    }

    @Test
    fun remoteMessagesAndOnboardingMetrics() {
        var titles: List<String?>? = null
        PinchMessagingCenter.getMessages { messages -> titles = messages.map { it.title } }
        await("messages") { titles != null }
        // The backend serves a single message, titled Premiere.
        assertEquals(listOf("Premiere"), titles)

        PinchMetrics.Onboarding.started("2")
        awaitPost("events/metric") { it.getString("type") == "ONBOARDING" && it.getJSONObject("event").getInt("action") == 1000300 }
    }
}
