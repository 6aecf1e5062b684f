package com.wellaza.pinch.core.api

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.util.Base64
import androidx.core.content.edit
import com.wellaza.pinch.common.logging.LogLevel
import com.wellaza.pinch.common.model.DemographicProfile
import com.wellaza.pinch.common.model.PinchMessage
import com.wellaza.pinch.core.logging.EmptyLogFilter
import com.wellaza.pinch.core.logging.InfoLogFilter
import com.wellaza.pinch.core.logging.LogLevels
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.logging.TraceLogFilter
import com.wellaza.pinch.core.logging.VerboseLogFilter
import com.wellaza.pinch.core.logging.WarningLogFilter
import com.wellaza.pinch.core.config.ActivityTransitionManager
import com.wellaza.pinch.core.config.BeaconScanManager
import com.wellaza.pinch.core.config.ConfigManager
import com.wellaza.pinch.core.config.DatabaseManager
import com.wellaza.pinch.core.config.DeviceStateCache
import com.wellaza.pinch.core.config.LocationHarvestManager
import com.wellaza.pinch.core.config.PinchMessageManager
import com.wellaza.pinch.core.config.ScheduleManager
import com.wellaza.pinch.core.config.WorkCoordinator
import com.wellaza.pinch.core.tracking.BackgroundModeTracker
import com.wellaza.pinch.core.manager.comp25.MotionService
import com.wellaza.pinch.core.model.CollectionMethod
import com.wellaza.pinch.core.model.OfflineEvent
import com.wellaza.pinch.core.model.dto.DemographicProfileDto
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.network.HttpMethod
import com.wellaza.pinch.core.network.sendText
import com.wellaza.pinch.core.network.ResponseStatus
import com.wellaza.pinch.core.security.JsonCodec
import com.wellaza.pinch.core.security.RsaEncryptor
import com.wellaza.pinch.core.security.Sha256Hex
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.api.internal.BackgroundDetector
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

object PinchSdk {

    @SuppressLint("StaticFieldLeak")
    lateinit var context: Context
        private set

    lateinit var sharedPreferences: SharedPreferences
        internal set

    lateinit var appVersion: String
        internal set

    lateinit var userAgent: String
        internal set

    private var productionMode: Boolean? = null
    var isStarted: Boolean
        get() = sharedPreferences.getBoolean("PINCH_STARTED", false)
        set(v) = sharedPreferences.edit { putBoolean("PINCH_STARTED", v) }

    var apiKey: String
        get() = sharedPreferences.getString("API_KEY", "<UNKNOWN>")!!
        set(value) {
            sharedPreferences.edit { putString("API_KEY", value) }
        }

    val messagingId: String
        get() = sharedPreferences.getString("MESSAGING_ID", installationId)
            ?: installationId

    val privacyId: String
        get() {
            sharedPreferences.getString("PRIVACY_ID", null)?.let {
                return it
            }

            // The read is repeated under the lock so that two threads cannot each generate and
            // store a different UUID. apply() updates the in-memory preferences at once, so the
            // second read sees a token another thread has just stored.
            synchronized(this) {
                sharedPreferences.getString("PRIVACY_ID", null)?.let {
                    return it
                }

                val edit = sharedPreferences.edit()

                Logger.info("SDK", "Generating privacy token")

                val token = UUID.randomUUID().toString().lowercase()
                edit.putString("PRIVACY_ID", token)
                edit.apply()

                return token
            }
        }

    val deviceId: String
        get() {
            sharedPreferences.getString("DEVICE_ID", null)?.let {
                return it
            }

            // Until the resolver answers, callers get installationId. The flag allows only one
            // resolution request at a time, and it is cleared once the request has stored a value.
            if (!deviceIdRequested) {
                resolveDeviceIdAsync()
                deviceIdRequested = true
            }

            return installationId
        }

    val consents: List<Int>
        get() = DeviceStateCache.get().getGrantedConsents()

    val installationId: String
        get() {
            sharedPreferences.getString("INSTALLATION_ID", null)
                ?.let { return it }

            // This uses the same double check as privacyId, so only one installation id is ever
            // generated per preferences file.
            synchronized(this) {
                sharedPreferences.getString("INSTALLATION_ID", null)
                    ?.let { return it }

                val edit = sharedPreferences.edit()

                Logger.info("SDK", "Generating installation identifier")

                val newId = UUID.randomUUID().toString().lowercase()
                edit.putString("INSTALLATION_ID", newId)
                edit.apply()
                return newId
            }
        }

    val logLevel: LogLevel
        get() = when (Logger.currentFilter()) {
            is EmptyLogFilter -> LogLevel.EMPTY
            is TraceLogFilter -> LogLevel.TRACE
            is VerboseLogFilter -> LogLevel.VERBOSE
            is InfoLogFilter -> LogLevel.INFO
            is WarningLogFilter -> LogLevel.WARNING
            else -> LogLevel.EMPTY
        }

    val termsUrl: String?
        get() {
            return ConfigManager.get().configuration.privacyConfig.termsUrl
        }

    val isProductionMode: Boolean
        get() {
            // The value is read once and cached. It defaults to true when the meta-data key is
            // absent.
            if (productionMode == null) {
                productionMode = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData?.getBoolean("com.wellaza.pinch.sdk.PRODUCTION_MODE", true) ?: true
            }

            return productionMode!!
        }

    private var deviceIdRequested = false

    private var setupInProgress = false

    private var privacyInProgress = false

    /**
     * This must be called before any other member is used. Nearly every getter reads context or
     * sharedPreferences, and both are lateinit.
     */
    fun attachContext(value: Context) {
        this.context = value
        initialize()
    }

    fun setLogLevel(logLevel: LogLevel) {
        when (logLevel) {
            LogLevel.EMPTY -> Logger.setFilter(LogLevels.empty())
            LogLevel.TRACE -> Logger.setFilter(LogLevels.trace())
            LogLevel.VERBOSE -> Logger.setFilter(LogLevels.verbose())
            LogLevel.INFO -> Logger.setFilter(LogLevels.info())
            LogLevel.WARNING -> Logger.setFilter(LogLevels.warning())
        }
    }

    fun sendDemographicProfile(demographicProfile: DemographicProfile) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val encodedProfile = JsonCodec.encode(
                    DemographicProfileDto.serializer(),
                    DemographicProfileDto.from(demographicProfile)
                )
                sendCustomEvent("demographic_profile", encodedProfile, true)
            } catch (ex: Exception) {
                Logger.warn("SDK", "Failed to send demographic profile (" + ex.message + ")")
            }
        }
    }

    fun setCollectionMethodEnabled(collectionMethod: CollectionMethod, enabled: Boolean) {
        collectionMethod.setEnabled(enabled)
    }

    /**
     * Stores the API key if one is given, prepares consent and schedule when the SDK
     * was not started yet, and starts the enabled collection methods.
     */
    fun registerAndStart(
        apiKey: String? = null,
        paired: Boolean = true,
        forceStart: Boolean = false,
        doInstall: Boolean = true
    ) {
        // A null or blank key keeps the stored one.
        apiKey?.takeIf { it.isNotBlank() }?.let {
            this.apiKey = it
        }

        if (!this.isStarted) {
            // Consent 1000 is granted only when the granted set is empty or holds nothing but
            // 1000. Any other granted consent leaves it untouched.
            if (0 == DeviceStateCache.get().getGrantedConsents()
                    .size || (1 == DeviceStateCache.get().getGrantedConsents().size && DeviceStateCache.get()
                    .hasConsent(1000))
            ) {
                DeviceStateCache.get().setConsent(1000, true)
            }

            // This coroutine and the start coroutine below run independently, so install info and
            // the schedule refresh are not ordered against starting the collectors.
            CoroutineScope(Dispatchers.IO).launch {
                if (doInstall) {
                    ConfigManager.get().sendInstallationInfo()
                }

                ScheduleManager.get().refreshSchedule()
            }
        }

        if (!this.isStarted || forceStart) {
            // The flag is set before the remote sdkEnabled check. A refused start therefore
            // still counts as started, and restart and bootstrap will force-start again later.
            isStarted = true

            CoroutineScope(Dispatchers.IO).launch {
                if (!forceStart) {
                    Logger.info("SDK", "Starting SDK")
                }

                if (!ConfigManager.get().configuration.sdkEnabled) {
                    Logger.info("SDK", "Refusing to start: Pinch Sodium rejected by remote")
                    return@launch
                }

                // Collectors start only while the schedule is awake. Otherwise only the schedule
                // is refreshed.
                if (ScheduleManager.get().shouldBeAwake()) {
                    if (CollectionMethod.LOCATION.isEnabled()) {
                        LocationHarvestManager.get().startLocationUpdates()
                    }

                    if (CollectionMethod.BLUETOOTH.isEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            BeaconScanManager.get().startBluetoothScan()
                        }
                    }

                    if (CollectionMethod.MOTION.isEnabled()) {
                        ActivityTransitionManager.get().startActivityTransitions()
                    }

                    // The motion service is started directly only below API 26.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        Logger.info("SDK", "Starting motion service")
                        context.startService(Intent(context, MotionService::class.java))
                    }

                    // With paired false, no workers are enqueued.
                    if (paired) {
                        WorkCoordinator.get().enqueueWorkers()
                    }
                } else {
                    ScheduleManager.get().refreshSchedule()
                }
            }
        }
    }

    fun grantConsents(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        for (consent in consents) {
            DeviceStateCache.get().setConsent(consent, true)
        }

        // Consents are stored locally first. onFinished receives the install-info result on an IO
        // thread, not the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            onFinished(ConfigManager.get().sendInstallationInfo())
        }
    }

    fun deleteData(onFinished: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Local data is cleared before the request, whatever its outcome. caching is false, so
            // a failed request is not queued offline.
            DatabaseManager.get().database.clearAll()
            val content = JSONObject()
            content.put("deleteData", true)
            sendCustomEvent(
                "Privacy",
                content.toString(),
                false,
                false,
                false,
                onFinished
            )
        }
    }

    @Synchronized
    fun sendPrivacyRegistration(
        force: Boolean = false,
        onSuccess: () -> Unit = {},
        onFailure: () -> Unit = {}
    ) {
        // PRST is written only after the server reports success, so registration is retried on
        // every bootstrap until then. force re-sends it even when PRST is already stored.
        if (!sharedPreferences.getBoolean("PRST", false) || force) {
            // a registration is already under way
            if (privacyInProgress) {
                return
            }

            // The lock is released before the send completes, because the callback runs later on
            // an IO thread. This flag is what keeps a second send from starting meanwhile, and the
            // callback clears it.
            privacyInProgress = true

            if (sharedPreferences.getBoolean("PRST", false) && !force) {
                privacyInProgress = false

                return
            }

            // Reading both ids here generates and stores them if they do not exist yet.
            val privacyId = privacyId
            val installationId = installationId

            // Only the RSA-encrypted privacy id is sent. caching is false, so a failed
            // registration is never queued offline.
            val privacyToken = RsaEncryptor.instance.encrypt(this.privacyId)
            if (privacyToken != null) {
                val payload = JSONObject()
                    .put("privacyId", privacyToken)
                    .put("encrypted", true).toString()

                sendCustomEvent(
                    "Privacy", payload, true, false, true
                ) { isSuccess ->
                    privacyInProgress = false
                    if (isSuccess) {
                        sharedPreferences.edit { putBoolean("PRST", true) }
                        onSuccess()
                    } else {
                        onFailure()
                    }
                }
            } else {
                privacyInProgress = false
                onFailure()
            }
        } else {
            privacyInProgress = false
        }
    }

    /**
     * With removeConsent false, isStarted and consent 1000 stay as they are. With fullDestroy
     * false, workers and activity transitions keep running.
     */
    fun stopSdk(fullDestroy: Boolean = true, removeConsent: Boolean = true) {
        if (removeConsent) {
            Logger.info("SDK", "Stopping SDK")

            isStarted = false

            if (DeviceStateCache.get().hasConsent(1000)) {
                DeviceStateCache.get().removeConsent(1000)
            }
        }

        LocationHarvestManager.get().stopLocationUpdates()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BeaconScanManager.get().stopBluetoothScan()
        }

        if (fullDestroy) {
            WorkCoordinator.get().stopAllWorkers()
            ActivityTransitionManager.get().stopActivityTransitions()
        }
    }

    fun revokeConsents(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        for (consent in consents) {
            DeviceStateCache.get().setConsent(consent, false)
        }

        CoroutineScope(Dispatchers.IO).launch {
            onFinished(ConfigManager.get().sendInstallationInfo())
        }
    }

    fun setMessagingId(messagingId: String?) {
        // The comparison uses the effective value. Passing null removes the stored key, so the
        // installation id applies again.
        if (messagingId != this.messagingId) {
            sharedPreferences.edit { putString("MESSAGING_ID", messagingId) }

            CoroutineScope(Dispatchers.IO).launch {
                ConfigManager.get().sendInstallationInfo()
            }
        }
    }

    fun getMessages(onFinished: (List<PinchMessage>) -> Unit) {
        PinchMessageManager.get().fetchMessages(onFinished)
    }

    fun getStringifiedMessages(onFinished: (String) -> Unit) {
        PinchMessageManager.get().fetchMessagesJson(onFinished)
    }

    fun sendCustomEvent(
        type: String,
        customJson: String,
        post: Boolean,
        caching: Boolean = true,
        inlineError: Boolean = false,
        onFinished: (Boolean) -> Unit = {}
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // customJson must hold a JSON object. If it does not, or if no URL is configured,
                // only a log line results and onFinished is not called.
                val eventJson = JSONObject(customJson)
                val jPayload = JSONObject()
                jPayload.put("type", type)
                jPayload.put("data", eventJson)
                jPayload.put("timestamp", System.currentTimeMillis())

                val method = if (post) HttpMethod.POST else HttpMethod.PUT
                val url =
                    Endpoint.CUSTOM_EVENT.toUrl(ConfigManager.get().configuration.customEvent.url)

                if (url != null) {
                    url.sendText(
                        jPayload.toString(),
                        false,
                        method,
                        inlineError,
                        { status, error, _ ->
                            if (caching && (error == 999 || status == ResponseStatus.FAIL)) {
                                DatabaseManager.get().database.offlineEventDao().insert(
                                    OfflineEvent(
                                        jPayload.toString(),
                                        method.value,
                                        0
                                    )
                                )
                            }
                            onFinished(false)
                        },
                        { onFinished(true) })
                }
            } catch (jsonEx: JSONException) {
                Logger.error("SDK", "Invalid JSON Supplied (" + jsonEx.message)
            } catch (unknownEx: Exception) {
                Logger.error("SDK", "Failed to send custom event (" + unknownEx.message)
            }
        }
    }

    fun sendMetricEvent(type: String, jsonObject: JSONObject) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val jPayload = JSONObject()
                jPayload.put("type", type)
                jPayload.put("event", jsonObject)

                val url =
                    Endpoint.METRIC_EVENT.toUrl(ConfigManager.get().configuration.appMetric.url)

                if (url != null) {
                    url.sendText(
                        jPayload.toString(),
                        false,
                        HttpMethod.POST,
                        false,
                        { status, error, _ ->
                            if (error == 999 || status == ResponseStatus.FAIL) {
                                DatabaseManager.get().database.offlineEventDao().insert(
                                    OfflineEvent(
                                        jPayload.toString(),
                                        HttpMethod.POST.value,
                                        1
                                    )
                                )
                            }
                        }
                    )
                }
            } catch (jsonEx: JSONException) {
                Logger.error("SDK", "Invalid JSON Supplied (" + jsonEx.message)
            } catch (unknownEx: Exception) {
                Logger.error("SDK", "Failed to send metric event (" + unknownEx.message)
            }
        }
    }

    @Throws(NoSuchAlgorithmException::class, JSONException::class)
    fun buildConsentUrl(consent: Int): String {
        val baseUrl = ConfigManager.get().configuration.privacyConfig.dataUrl ?: "https://privacy.sdk-vendor.example/dashboard/"

        // The claims are the package name as iss, the installation id as aud, the consent number
        // and the current time in milliseconds.
        val claims = JSONObject()
        claims.put("iss", context.packageName)
        claims.put("aud", installationId)
        claims.put("consent", consent)
        claims.put("timestamp", System.currentTimeMillis())

        val payload =
            Base64.encodeToString(claims.toString().encodeToByteArray(), Base64.NO_WRAP)
        // The signature is the lowercase SHA-256 hex of the Base64 payload followed by privacyId,
        // so the key has the form "<base64>.<64 hex chars>". NO_WRAP keeps line breaks out of the
        // query string.
        val signature = Sha256Hex.sha256Hex(payload + privacyId).lowercase()

        return "$baseUrl?key=$payload.$signature"
    }

    @Throws(NoSuchAlgorithmException::class, JSONException::class)
    fun buildSustainabilityUrl(): String {
        val baseUrl = ConfigManager.get().configuration.sustainabilityConfig.dataUrl ?: "https://sustainability.sdk-vendor.example/dashboard/"

        val claims = JSONObject()
        claims.put("iss", context.packageName)
        claims.put("aud", installationId)
        claims.put("timestamp", System.currentTimeMillis())

        val payload =
            Base64.encodeToString(claims.toString().encodeToByteArray(), Base64.NO_WRAP)
        val signature = Sha256Hex.sha256Hex(payload + privacyId).lowercase()

        return "$baseUrl?key=$payload.$signature"
    }

    @Synchronized
    @Suppress("DEPRECATION")
    fun bootstrap() {
        // bootstrap is @Synchronized, so a second thread waits rather than returning here. The
        // flag only stops a re-entrant call on the same thread.
        if (setupInProgress) {
            return
        }

        setupInProgress = true

        // A stored 0 means the delays have not been generated yet.
        if (sharedPreferences.getLong("RID", 0) == 0L) {
            // Both delays are drawn once per installation and kept across launches. RID lies
            // between 600000 and 3600000 ms (10 to 60 minutes), so it is never 0 once stored. RTID
            // lies between 0 and 900000 ms.
            val rid: Long = ((10 * 60 * 1000L)..(60 * 60 * 1000L)).random()
            val rtid: Long = (0..(15 * 60 * 1000L)).random()

            sharedPreferences.edit {
                putLong("RID", rid)
                putLong("RTID", rtid)
            }
        }

        // The flag is set only when a legacy id is found. Installs without one therefore check the
        // legacy preferences on every bootstrap.
        if (!this.sharedPreferences.getBoolean("PINCH_PURE_MIGRATED", false)) {
            this.migrateLegacyPrefs()
        }

        // This step runs once. The flag is written last, so the step runs again if anything fails
        // before it.
        if (!this.sharedPreferences.getBoolean("MIGRA_25", false)) {
            WorkCoordinator.get().stopAllWorkers()
            WorkCoordinator.get().enqueueInternetWork()

            if (this.isStarted) {
                this.registerAndStart(
                    null,
                    true,
                    true,
                    true
                )
            }

            sharedPreferences.edit { putBoolean("MIGRA_25", true) }
        }

        // This is attempted on every bootstrap and returns early once PRST is stored.
        this.sendPrivacyRegistration()
        setupInProgress = false
    }

    fun restart() {
        if (this.isStarted) {
            Logger.info("SDK", "Restarting SDK")
            // Consent and the started flag are kept here, the forced start below brings the
            // collectors back, and the schedule of the configuration now in force is armed.
            this.stopSdk(true, false)
            this.registerAndStart(null, true, true)
            ScheduleManager.get().refreshSchedule()
        }
    }

    fun pauseTracking() {
        // This does nothing when tracking is already sleeping, so repeated calls are harmless.
        if (!ScheduleManager.get().isSleeping()) {
            ScheduleManager.get().setSleeping(true)

            LocationHarvestManager.get().stopLocationUpdates()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BeaconScanManager.get().stopBluetoothScan()
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                context.stopService(Intent(context, MotionService::class.java))
            }

            WorkCoordinator.get().stopCollectionWorkers()
            ScheduleManager.get().refreshSchedule()
        }
    }

    fun resumeTracking() {
        // The sleeping flag is cleared before the forced start.
        if (ScheduleManager.get().isSleeping()) {
            ScheduleManager.get().setSleeping(false)
            this.registerAndStart(null, true, true)
            ScheduleManager.get().refreshSchedule()
        }
    }

    private fun resolveDeviceIdAsync() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                val adId = adInfo.id
                // When ad tracking is limited or no advertising id exists, the installation id is
                // sent in its place.
                val pid =
                    if (adInfo.isLimitAdTrackingEnabled || adId == null) installationId else adId

                val jPayload = JSONObject()
                jPayload.put("adid", pid)

                val response = URL("https://deviceid-resolver.sdk-vendor.example/api/v1/deviceid/resolve").sendText(
                    jPayload.toString()
                )
                // A missing body throws here and lands in the fallback below.
                val responseText = response.body ?: throw IllegalAccessException()
                val resolvedId = JSONObject(responseText).getString("deviceId")
                sharedPreferences.edit { putString("DEVICE_ID", resolvedId) }
            } catch (e: Exception) {
                Logger.warn("SDK", "Failed to generate unique device identifier")
                // On any failure the installation id is stored as DEVICE_ID. Later reads then
                // return it, and the resolver is not asked again.
                sharedPreferences.edit { putString("DEVICE_ID", installationId) }
            }

            deviceIdRequested = false
        }
    }

    @Suppress("deprecation")
    private fun migrateLegacyPrefs() {
        if (!sharedPreferences.getBoolean("PINCH_PURE_MIGRATED", false)) {
            // carry over the identifier and started state of an earlier installation, if any
            var migrateId =
                context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
                    .getString("PinchID", null)
            var wasStarted = false

            // The old "sharedPrefs" file takes precedence. "PROX_SETTINGS" is read only when it
            // has no id.
            if (!migrateId.isNullOrBlank()) {
                wasStarted = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
                    .getBoolean("EnablePinch", false)
            } else {
                migrateId =
                    context.getSharedPreferences("PROX_SETTINGS", Context.MODE_PRIVATE)
                        .getString("CLIENT_ID", null)

                if (!migrateId.isNullOrBlank()) {
                    wasStarted = context.getSharedPreferences("PROX_SETTINGS", Context.MODE_PRIVATE)
                        .getBoolean("PROX_ENABLED", false)
                }
            }


            // Only a non-blank legacy id is carried over. Its started state moves with it, and the
            // migration is then marked done.
            migrateId?.takeIf { it.isNotBlank() }?.let {
                sharedPreferences.edit {
                    putString("INSTALLATION_ID", it)
                    putBoolean("PINCH_STARTED", wasStarted)
                    putBoolean("PINCH_PURE_MIGRATED", true)
                }
            }
        }
    }

    private fun onBackgroundStateChanged(inBackground: Boolean) {
        if (!inBackground) {
            if (ConfigManager.get()
                    .configuration.configConfig.updateOnLaunch
            ) {
                WorkCoordinator.get().enqueueConfigRefresh(true)
            }

            if (ConfigManager.get().configuration.upload.uploadOnLaunch) {
                WorkCoordinator.get().enqueueDataUpload()
            }
        }
    }

    private fun initialize() {
        sharedPreferences =
            context.getSharedPreferences("com.wellaza.pinch.core", Context.MODE_PRIVATE)

        // Spaces become '-' and '/' becomes '%' so that the space- and slash-separated user agent
        // stays parseable. For example, "1.2 beta" becomes "1.2-beta".
        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            .replace(' ', '-')
            .replace('/', '%')

        val osVersion = Build.VERSION.RELEASE.replace(' ', '-').replace('/', '%')
        val sdkVersion = "2.5.2".replace(' ', '-').replace('/', '%')

        userAgent = "Pinch/" + sdkVersion + " " +
                context.packageName + "/" +
                appVersion + " " +
                "Android/" + osVersion

        BackgroundModeTracker.get()

        BackgroundDetector.getInstance().addListener(
            BackgroundDetector.BackgroundStateChangeListener { inBackground ->
                onBackgroundStateChanged(inBackground)
            })

        // The listener reports only later changes, so the current state is applied once here. A
        // foreground launch can then trigger a config refresh and an upload.
        onBackgroundStateChanged(BackgroundDetector.getInstance().isInBackground())
    }
}
