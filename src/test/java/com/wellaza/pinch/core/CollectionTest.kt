/*
 * Drives the SDK's collection features end to end under Robolectric, against a local backend that
 * serves files written into a temp directory. Before each test, the SDK's context-lazy singletons
 * are reset so that each one is rebuilt on its next get(). Tests then feed BLE scan results,
 * location and activity broadcasts, and alarms in through Robolectric shadows. The start helper
 * first has the SDK fetch a served configuration and then starts the chosen providers, while await
 * polls conditions and idles the main looper. Assertions read the local database, the scanner and
 * alarm shadows, or the sessions that the backend recorded from uploads.
 */
package com.wellaza.pinch.core

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.wellaza.pinch.core.api.PinchInitProvider
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.bluetooth.beacon.PinchScanResult
import com.wellaza.pinch.core.bluetooth.toPinchScanResult
import com.wellaza.pinch.core.config.ActivityTransitionManager
import com.wellaza.pinch.core.config.BeaconScanManager
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.config.DatabaseManager
import com.wellaza.pinch.core.config.DeviceStateCache
import com.wellaza.pinch.core.config.LocationHarvestManager
import com.wellaza.pinch.core.config.ScheduleManager
import com.wellaza.pinch.core.config.WorkCoordinator
import com.wellaza.pinch.core.geohash.GeohashEncoder
import com.wellaza.pinch.core.harvest.ActivityHarvestBroadcastReceiver
import com.wellaza.pinch.core.harvest.LocationHarvestBroadcastReceiver
import com.wellaza.pinch.core.model.LocationEvent
import com.wellaza.pinch.core.model.dto.LocationEventDto
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.tracking.BackgroundModeTracker
import com.wellaza.pinch.core.tracking.PacketDeduplicator
import com.wellaza.pinch.core.tracking.PriorityScanController
import com.wellaza.pinch.core.tracking.TelemetryCache
import com.wellaza.pinch.sdk.Pinch
import com.wellaza.pinch.stub.PinchBackendStub
import java.io.File
import java.nio.file.Files
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The SDK's device-driven jobs, with the device (BLE scanner, fused location, alarms, activities) as Robolectric plays it */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CollectionTest {

    /**
     * Each test instance gets its own temp directory, and serve() writes into it, which changes
     * what later requests to the backend receive.
     */
    private val data = Files.createTempDirectory("pinch").toFile()
    private val backend = PinchBackendStub(dataDir = data).start()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is a getter rather than a stored value, so each access shadows the scanner of the
     * current default adapter.
     */
    private val scanner get() = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)

    /**
     * Missing parent directories are created, so nested paths such as polygons/u4pr can be served
     * as well.
     */
    private fun serve(path: String, text: String) = File(data, path).apply { parentFile!!.mkdirs() }.writeText(text)

    /** Serves the configuration (more [beacon] and [top] level settings), has the SDK fetch it, then starts with [providers] */
    private fun start(beacon: String = "", top: String = "", vararg providers: Pinch.Provider) {
        // The value 2000 for duplicatePeriodMillis also serves as the marker that the following
        // await waits for. Both [beacon] and [top] are spliced in as raw JSON, so a non-empty
        // value must begin with a comma.
        serve("pinch-config.json", """{"enabled": true, "beacon": {"default": {"duplicatePeriodMillis": 2000}$beacon}$top}""")
        ConfigManager.get().fetchConfiguration(forceUpdate = true)
        // Polling for the served value ensures that the fetched configuration has been applied
        // before any provider starts.
        await("configuration") { ConfigManager.get().configuration.beacon.default.duplicatePeriodMillis == 2000L }
        // With no providers, the call only changes the configuration; later calls use this to push
        // a new configuration into an SDK that is already running.
        if (providers.isNotEmpty()) Pinch.start(arrayOf(*providers))
    }

    @Before
    fun startTheAppProcess() {
        // Robolectric keeps statics from test to test; a new process starts the SDK's singletons anew
        listOf(ConfigManager, DeviceStateCache, DatabaseManager, WorkCoordinator, ScheduleManager, BeaconScanManager,
            LocationHarvestManager, ActivityTransitionManager, BackgroundModeTracker, TelemetryCache, PriorityScanController).forEach { lazy ->
            val owner = lazy.javaClass.enclosingClass.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
            // For example, for ConfigManager the lazy object's enclosing class is ConfigManager
            // itself. Clearing value and swapping in a new initializer makes the next get() build
            // a fresh instance through that class's private Context constructor.
            ContextLazy::class.java.getDeclaredField("value").apply { isAccessible = true }.set(lazy, null)
            ContextLazy::class.java.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, { c: Context -> owner.newInstance(c) })
        }
        // Location permission and an enabled, powered-on adapter are set before the SDK starts, so
        // every test begins with both available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).run { setEnabled(true); setState(BluetoothAdapter.STATE_ON) }
        // The endpoint is set before the init provider is created, so the SDK's very first
        // requests already reach this test's backend.
        Endpoint.baseUrl = backend.baseUrl
        Robolectric.setupContentProvider(PinchInitProvider::class.java)
    }

    @After
    fun stop() {
        Pinch.stop()
        backend.stop()
    }

    /**
     * Polls every 20 ms for up to 10 s and throws an AssertionError naming [what] on timeout. Each
     * round idles the main looper, so main-thread callbacks posted by the SDK keep running while
     * the test thread waits.
     */
    private fun await(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The sessions the stand-in holds at [path] (the SDK's own upload worker may have sent some of them, or the same ones at once) */
    private fun sessions(path: String) = backend.received(path).map { it.body }.distinct().flatMap { body ->
        JSONObject(body).getJSONArray("sessions").let { a -> (0 until a.length()).map(a::getJSONObject) } }

    /**
     * Parses two hex characters per byte, so "0201" becomes the bytes 0x02 and 0x01.
     */
    private fun bytes(hex: String) = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()

    /** An advertisement as the radio receives it: flags, then Apple's iBeacon frame (UUID, major, minor, power -59) */
    private fun iBeacon(major: Int, minor: Int) = bytes("0201061AFF4C000215" + UUID + "%04X%04X".format(major, minor) + "C5")

    /** An Eddystone TLM frame: 3000 mV, 24.5 °C, then advertising and uptime counters */
    private val tlm = bytes("0303AAFE1116AAFE20000BB818800000001000000020")

    /**
     * Builds a scan result with RSSI -70 and the current elapsed-realtime timestamp, parsing the
     * record from the raw advertisement bytes.
     */
    private fun result(address: String, advert: ByteArray) =
        ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), ScanRecord.parseFromBytes(advert), -70, SystemClock.elapsedRealtimeNanos())

    /** What Play services does with the PendingIntent that the SDK handed it for [receiver]: fills the result in and sends it */
    private fun broadcast(receiver: Class<*>, extras: Intent.() -> Unit) {
        // PendingIntent lookup matches on the intent's action and component together with request
        // code 0. All three must therefore equal what the SDK used, or the lookup finds nothing.
        val request = Intent("com.wellaza.pinch.${receiver.simpleName}").setClass(app, receiver)
        // FLAG_NO_CREATE makes the lookup return null until the SDK has registered its
        // PendingIntent, so the await only checks that it exists and never creates one.
        val pending = { PendingIntent.getBroadcast(app, 0, request, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE) }
        await("the PendingIntent for ${receiver.simpleName}") { pending() != null }
        // The fill-in intent adds [extras] to the SDK's mutable intent before delivery, the way
        // result data is attached on a real device.
        pending()!!.send(app, 0, Intent().apply(extras))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun sendLocation(lat: Double, lon: Double) = broadcast(LocationHarvestBroadcastReceiver::class.java) {
        val location = Location("fused").apply { latitude = lat; longitude = lon; accuracy = 5f; time = System.currentTimeMillis() }
        putExtra("com.google.android.gms.location.EXTRA_LOCATION_RESULT", LocationResult.create(listOf(location)))
    }

    /**
     * Advances the main looper's clock by 66 seconds and runs every handler callback that falls
     * due within that time.
     */
    private fun nextScanPeriod() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66))

    @Test
    fun scannedBeaconsAndLocationsAreStoredWithTelemetryAndUploaded() {
        // the beacon A is in range before the scan starts and sends its telemetry
        scanner.addScanResult(result(A, tlm))
        // The prefix fills indices 0 to 8, so index 10 is the UUID's second byte. Changing it from
        // 0xFF to 0x7F clears its top bit.
        scanner.addScanResult(result(C, iBeacon(1, 7).also { it[10] = 0x7F })) // another UUID (one bit off): not ours
        // The override keyed "300" turns on scanLocation; beacon B later uses minor 300.
        start(""", "overrides": {"300": {"scanLocation": true}}""", "", Pinch.Provider.LOCATION, Pinch.Provider.BLUETOOTH)
        // Waits until the TLM frame, present from before the start, is cached for A. The probe
        // result here carries RSSI 0 and timestamp 0.
        await("telemetry of A") { TelemetryCache.get().hasTelemetry(PinchScanResult(result(A, tlm).device, 0, 0, ScanRecord.parseFromBytes(tlm))) }
        sendLocation(59.91, 10.75)
        await("location") { DatabaseManager.get().database.events("location", 9).size == 1 }

        scanner.addScanResult(result(A, iBeacon(1, 7)))
        scanner.addScanResult(result(B, iBeacon(1, 300)))
        nextScanPeriod()
        await("two beacons") { DatabaseManager.get().database.events("beacon", 9).size == 2 }
        // The device state cache holds the location that was broadcast earlier, which the
        // sightings are later uploaded with.
        assertEquals(59.91, DeviceStateCache.get().getLastLocation()!!.latitude, 0.0)

        // The test requires upload() to report true before it reads the requests that the backend
        // recorded.
        assertTrue(DatabaseManager.get().upload())
        // Keying by MAC address leaves one entry per beacon, even if the upload worker also sent
        // the same sessions.
        val beacons = sessions("events/beacon").associateBy { it.getString("macAddress") }
        assertEquals(setOf(A, B), beacons.keys)
        // The frame's last byte, 0xC5, is -59 as a signed byte.
        assertEquals(-59, beacons.getValue(A).getInt("calibratedPower"))
        assertEquals(3000, beacons.getValue(A).getJSONObject("telemetry").getInt("batteryMilliVolts"))
        assertEquals(24.5, beacons.getValue(A).getJSONObject("telemetry").getDouble("temperature"), 0.0)
        // Only minor 300 has the scanLocation override, so A, with minor 7, is uploaded with a
        // null location.
        assertTrue(beacons.getValue(A).isNull("location"))
        // minor 300 (0x012C) asks for the location with its sightings
        assertEquals(59.91, beacons.getValue(B).getJSONObject("location").getDouble("latitude"), 0.0)
        val location = sessions("events/location").first()
        assertEquals(10.75, location.getDouble("longitude"), 0.0)
        // Beacon events that were uploaded no longer remain in the local database.
        assertTrue(DatabaseManager.get().database.events("beacon", 9).isEmpty())
    }

    @Test
    fun aWalkFromEnterToExitIsStoredAsAnActivitySessionAndUploaded() {
        start("", "", Pinch.Provider.MOTION, Pinch.Provider.LOCATION)
        sendLocation(59.91, 10.75)
        // Transition events are timestamped in elapsed-realtime nanoseconds, the same clock used
        // here.
        val now = SystemClock.elapsedRealtimeNanos()
        broadcast(ActivityHarvestBroadcastReceiver::class.java) {
            // the walk's exit comes twice; the standstill after it shows when all were handled
            val enter = ActivityTransition.ACTIVITY_TRANSITION_ENTER
            val exit = ActivityTransition.ACTIVITY_TRANSITION_EXIT
            // The walk's enter lies 600_000_000_000 ns, or 600 s, before its exit, which later
            // appears as a duration of about 600 000 ms.
            val walk = listOf(Triple(DetectedActivity.WALKING, enter, now - 600_000_000_000), Triple(DetectedActivity.WALKING, exit, now),
                Triple(DetectedActivity.WALKING, exit, now), Triple(DetectedActivity.STILL, enter, now), Triple(DetectedActivity.STILL, exit, now))
            val result = ActivityTransitionResult(walk.map { (activity, type, nanos) -> ActivityTransitionEvent(activity, type, nanos) })
            // The result is serialized into the intent extra so that the receiver can read it back
            // from the delivered intent.
            SafeParcelableSerializer.serializeToIntentExtra(result, this, "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT")
        }
        // Stored events are matched on their raw JSON text, so the wait ends once a session with
        // the STILL activity id has been stored.
        await("the last session") { DatabaseManager.get().database.events("activity", 9).any { "\"activityId\":${DetectedActivity.STILL}" in it.second } }

        assertTrue(DatabaseManager.get().upload())
        // Only two sessions are expected, so the duplicated walk exit adds no third one.
        assertEquals(listOf(DetectedActivity.WALKING, DetectedActivity.STILL), sessions("events/activity").map { it.getInt("activityId") })
        val session = sessions("events/activity").first()
        assertEquals(DetectedActivity.WALKING, session.getInt("activityId"))
        // The duration must be 600 000 ms, within a tolerance of 1 000 ms.
        assertEquals(600_000.0, session.getDouble("duration"), 1_000.0)
        // The walk's first event carries the location that was sent before the transition
        // broadcast.
        assertEquals(59.91, session.getJSONArray("events").getJSONObject(0).getDouble("latitude"), 0.0)
    }

    @Test
    fun aBeaconCountsOnceWithinTheDuplicateWindow() {
        // No providers are started here; the call only loads the configuration, which gives the
        // deduplicator its 2000 ms window.
        start()
        val dedup = PacketDeduplicator()
        // The same frame is sent from two addresses.
        val (a, b) = listOf(A, B).map { result(it, iBeacon(1, 7)).run { PinchScanResult(device, rssi, timestampNanos, scanRecord!!) } }
        // isDuplicate records a packet on first sight, and addFingerprint returns true only for a
        // fingerprint it has not yet seen.
        assertFalse(dedup.isDuplicate(a))
        assertTrue(dedup.isDuplicate(a))
        // B carries the same frame as A but a different address, so it is not counted as A's
        // duplicate.
        assertFalse(dedup.isDuplicate(b))
        assertTrue(dedup.addFingerprint(a))
        assertFalse(dedup.addFingerprint(a))
        // Sleeping 2 100 ms, just past the 2 000 ms duplicatePeriodMillis, lets A count as new
        // again.
        Thread.sleep(2100)
        assertFalse(dedup.isDuplicate(a))
    }

    @Test
    fun aBeaconWhoseUuidDiffersOnlyInItsLastByteIsNotOurs() {
        // The UUID occupies indices 9 to 24, so index 24 is its last byte, which changes from 0x08
        // to 0x09.
        scanner.addScanResult(result(C, iBeacon(1, 7).also { it[24] = 0x09 }))
        start("", "", Pinch.Provider.BLUETOOTH)
        await("scanning") { scanner.activeScans.isNotEmpty() }
        scanner.addScanResult(result(A, iBeacon(1, 7)))
        nextScanPeriod()
        await("beacon A") { DatabaseManager.get().database.events("beacon", 9).isNotEmpty() }
        // C never becomes a stored event, so only A remains.
        assertEquals(listOf(A), DatabaseManager.get().database.events("beacon", 9).map { JSONObject(it.second).getString("macAddress") })
    }

    @Test
    fun aFullFingerprintSetStillTellsNewPacketsFromSeenOnes() {
        val dedup = PacketDeduplicator()
        // This builds 1001 packets from A with minors 0 to 1000, each with a different
        // fingerprint.
        val packets = (0..1000).map { result(A, iBeacon(1, it)).toPinchScanResult() }
        packets.take(1000).forEach { assertTrue(dedup.addFingerprint(it)) }
        // After 1000 fingerprints have been added, packet 0 is still recognized as seen and packet
        // 1000 is still accepted as new.
        assertFalse(dedup.addFingerprint(packets[0]))
        assertTrue(dedup.addFingerprint(packets[1000]))
    }

    @Test
    fun aPrivacyKeyThatIsNotBase64FailsTheRegistration() {
        // Waiting for the PRST preference lets the registration made at start finish first, so the
        // call below is the one under test.
        await("the first registration") { PinchSdk.sharedPreferences.getBoolean("PRST", false) }
        start("", """, "privacy": {"publicEncryptionKey": "not base64"}""")
        await("the key") { ConfigManager.get().configuration.privacyConfig.publicEncryptionKey == "not base64" }
        var failed = false
        // The assertion runs straight after the call, so onFailure has to have been invoked before
        // sendPrivacyRegistration returns.
        PinchSdk.sendPrivacyRegistration(true, onFailure = { failed = true })
        assertTrue(failed)
    }

    @Test
    fun aRegistrationThatCouldNotBeEncryptedIsSentOnTheNextAttempt() {
        await("the first registration") { PinchSdk.sharedPreferences.getBoolean("PRST", false) }
        // The top-level part sets an empty key, and the await below confirms that it was applied.
        start("", """, "privacy": {"publicEncryptionKey": ""}""")
        await("no key") { ConfigManager.get().configuration.privacyConfig.publicEncryptionKey.isEmpty() }
        // This attempt runs without a key and without a callback.
        PinchSdk.sendPrivacyRegistration(true)
        // The default configuration has no privacy section, so the key reverts to the non-empty
        // built-in one, as the next await checks.
        start()
        await("the built-in key") { ConfigManager.get().configuration.privacyConfig.publicEncryptionKey.isNotEmpty() }
        var sent = false
        PinchSdk.sendPrivacyRegistration(true, { sent = true })
        await("the registration") { sent }
    }

    @Test
    fun fetchingTheSameConfigurationAgainAnswersItsCaller() {
        start()
        var upToDate: Boolean? = null
        // The continuation receives the fetch's Boolean result; a failure maps to null through
        // getOrNull, which leaves the await to time out.
        ConfigManager.get().fetchConfiguration(Continuation(EmptyCoroutineContext) { upToDate = it.getOrNull() }, forceUpdate = true)
        await("the answer") { upToDate != null }
        // The refetch gets the same configuration that start() served, and the caller must be told
        // true.
        assertEquals(true, upToDate)
    }

    @Test
    fun locationsAreAggregatedIntoTheDownloadedPolygonsOrTheirGeohash() {
        // The later assertions depend on this point's geohash prefixes: u4pruy, which is 6
        // characters, and u4pru at geoPrecision 5.
        assertEquals("u4pruydqqvj", GeohashEncoder(57.64911, 10.40744, 11).toString())
        // two areas of the region u4pruy (the second listed first), as the backend serves them
        serve("polygons/u4pr", "Town\twdz~Iwkp~@_X??g^~W?\nHarbour\twdz~Igfo~@_X??g^~W?\n\u001Du4pruy:Town\tHarbour\n")
        start("", """, "locationAggregation": {"enabled": true, "url": "polygons", "geoEnabled": true, "geoPrecision": 5}""")

        fun dto(lat: Double, lon: Double) = LocationEventDto.from(LocationEvent(lat, lon, 5f, null, 0, 0))
        assertEquals("Harbour", dto(57.64911, 10.40744).locationId)
        assertEquals("Town", dto(57.6475, 10.4135).locationId)
        // This point lies inside the region but in neither area. It therefore falls back to the
        // 6-character geohash with a reason, the 5-character geohash, and no latitude.
        dto(57.646, 10.41).run {
            assertEquals("u4pruy", locationId)
            assertEquals("Did not find polygon mapping", locationIdReason)
            assertEquals("u4pru", geohash)
            assertNull(latitude)
        }
        // Three lookups cause a single download, so the polygons are reused after the first one.
        assertEquals(1, backend.received("polygons/u4pr").size)
    }

    @Test
    fun aChangedConfigurationRestartsCollectionWithItAndTheSameOneDoesNot() {
        start("", "", Pinch.Provider.BLUETOOTH, Pinch.Provider.LOCATION)
        await("scanning") { scanner.activeScans.isNotEmpty() }
        // single() also asserts that exactly one scan is running.
        val scan = scanner.activeScans.single()
        // The timestamp is read before the refetch, so the await can tell when a new fetch has
        // been applied.
        val fetched = PinchSdk.sharedPreferences.getLong("CONFIG_LAST_UPDATED", 0)
        ConfigManager.get().fetchConfiguration(forceUpdate = true)
        await("the same configuration again") { PinchSdk.sharedPreferences.getLong("CONFIG_LAST_UPDATED", 0) > fetched }
        // After an unchanged configuration the very same scan object is still running, meaning
        // collection did not restart.
        assertSame(scan, scanner.activeScans.single())

        // the restart scans at once for the beacons that the new configuration names
        start(""", "hardwareFilters": [{"uuid": "55FF336E-DF4B-46C5-A49D-7403A537A108"}]""",
            """, "location": {"priority": 104, "updateIntervalMillis": 1200000}""")
        await("a scan with the new filters") { scanner.activeScans.singleOrNull()?.scanFilters()?.size == 2 }
        // and asks the location client for updates with its location settings
        val request = LocationHarvestManager::class.java.getDeclaredField("locationRequest").apply { isAccessible = true }
        // The priority and interval must equal the values that were just served.
        await("the new location request") {
            (request.get(LocationHarvestManager.get()) as LocationRequest).run { priority == 104 && intervalMillis == 1_200_000L } }
    }

    @Test
    fun theSleepAlarmStopsCollectionAndTheWakeAlarmResumesIt() {
        start("", "", Pinch.Provider.BLUETOOTH)
        await("scanning") { scanner.activeScans.isNotEmpty() }
        // the schedule comes with a later configuration, as the SDK's worker fetches it
        val clock = { hours: Int -> SimpleDateFormat("HH:mm:ss").format(Date(System.currentTimeMillis() + hours * 3_600_000L)) }
        start("", """, "schedules": [{"from": "${clock(2)}", "to": "${clock(3)}", "type": 0, "sdkEnabled": false}]""")
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Waits for two alarms and for a scan running again after the configuration change.
        await("alarms, and scanning again after the restart") { alarms.scheduledAlarms.size == 2 && scanner.activeScans.isNotEmpty() }
        // the receiver's SHUTDOWN alarm (the window's start), then its WAKEUP alarm (the end)
        val alarm = { action: String -> alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.action!!.endsWith(action) } }
        assertTrue(alarm("SHUTDOWN").triggerAtMs < alarm("WAKEUP").triggerAtMs)

        // Firing the start-of-window alarm puts the SDK to sleep, and sleeping leaves no scan
        // active.
        alarms.fireAlarm(alarm("SHUTDOWN"))
        await("sleeping") { ScheduleManager.get().isSleeping() }
        assertTrue(scanner.activeScans.isEmpty())

        alarms.fireAlarm(alarm("WAKEUP"))
        // After waking, the scan must be running again and both alarms must be armed for the next
        // window.
        await("awake, scanning and both alarms armed again") {
            !ScheduleManager.get().isSleeping() && scanner.activeScans.isNotEmpty() && alarms.scheduledAlarms.size == 2 }
    }

    @Test
    fun scanningResumesWhenBluetoothIsBackAfterAPauseWithoutIt() {
        start("", "", Pinch.Provider.BLUETOOTH)
        await("scanning") { scanner.activeScans.isNotEmpty() }
        // After 6 s the running scan has ended, so scanning is not continuous within a scan
        // period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue(scanner.activeScans.isEmpty())
        val bluetooth = shadowOf(BluetoothAdapter.getDefaultAdapter())
        // Bluetooth stays off through the next period and is then turned back on.
        bluetooth.run { setEnabled(false); setState(BluetoothAdapter.STATE_OFF) }
        nextScanPeriod()
        bluetooth.run { setEnabled(true); setState(BluetoothAdapter.STATE_ON) }
        // Each round advances the looper by 1 s, so the wait also moves virtual time forward until
        // a scan restarts.
        await("scanning again") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); scanner.activeScans.isNotEmpty() }
    }

    @Test
    fun scansAreLowPowerWhileTheAppIsInTheBackground() {
        start("", "", Pinch.Provider.BLUETOOTH)
        await("scanning") { scanner.activeScans.isNotEmpty() }
        // No activity has started yet, so the app counts as being in the background.
        assertTrue(BackgroundModeTracker.get().isInBackground())
        assertEquals(ScanSettings.SCAN_MODE_LOW_POWER, scanner.activeScans.last().scanSettings()!!.scanMode)

        // setup() takes the activity through to the resumed state, which is what makes the tracker
        // report foreground.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        assertFalse(BackgroundModeTracker.get().isInBackground())
        nextScanPeriod()
        // The wait is for a later scan that uses balanced mode.
        await("a balanced scan") { scanner.activeScans.lastOrNull()?.scanSettings()?.scanMode == ScanSettings.SCAN_MODE_BALANCED }

        // Pausing the only activity returns the tracker to background.
        activity.pause()
        assertTrue(BackgroundModeTracker.get().isInBackground())
    }

    private companion object {
        /**
         * The UUID is 32 hex digits, the 16 bytes that are spliced into every iBeacon frame; A, B
         * and C are the device addresses.
         */
        const val UUID = "55FF336EDF4B46C5A49D7403A537A108"
        const val A = "C0:00:00:00:00:0A"
        const val B = "C0:00:00:00:00:0B"
        const val C = "C0:00:00:00:00:0C"
    }
}
