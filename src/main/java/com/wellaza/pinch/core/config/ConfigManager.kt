/*
 * Keeps the SDK's remote configuration, cached as JSON in PinchSdk.sharedPreferences under
 * LOCAL_CONFIG. On construction, loadLocalConfig decodes the cached copy when the stored
 * SDK_VERSION matches, and otherwise clears it and forces a fetch. fetchConfiguration runs on an
 * IO coroutine: it skips the download while the cache is still fresh, and otherwise downloads,
 * decodes and stores changed content, restarts the SDK, stamps CONFIG_LAST_UPDATED and posts
 * installation details through sendInstallationInfo. Failures queue a later refresh through
 * WorkCoordinator, and callers waiting on a Continuation get true or false.
 */
package com.wellaza.pinch.core.config

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.edit
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.model.PermissionState
import com.wellaza.pinch.core.model.config.Configuration
import com.wellaza.pinch.core.model.dto.InstallInfoDto
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.network.ResponseStatus
import com.wellaza.pinch.core.network.readHttpResponse
import com.wellaza.pinch.core.network.sendText
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.security.JsonCodec
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException

class ConfigManager private constructor(context: Context) {
    private val context = context

    //load from package manager api key from meta-data
    fun loadApiKey() {
        // A missing or blank API_KEY entry falls to the "" default and raises the exception, so
        // the SDK cannot start without the manifest entry.
        val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val apiKey = ai.metaData.getString("com.wellaza.pinch.sdk.API_KEY", "")
        if (apiKey.isBlank()) {
            throw RuntimeException("API key not found. Ensure that <meta-data android:name=\"com.wellaza.pinch.sdk.API_KEY\" value=\"YOUR-API-KEY\"/> is in the <application> element of AndroidManifest.xml")
        } else {
            PinchSdk.apiKey = apiKey //store to memory
        }
    }

    /**
     * Stays a default Configuration() until loadLocalConfig or a successful fetch replaces it;
     * only this class can assign it.
     */
    var configuration = Configuration()
        private set

    /**
     * This block sits below the property initializer so that configuration already exists when
     * loadLocalConfig assigns it; moving the block above would let the initializer overwrite the
     * loaded value.
     */
    init {
        loadLocalConfig()
    }

    fun fetchConfiguration(
        continuation: Continuation<Boolean>? = null,
        forceUpdate: Boolean = false,
        updateLocalConfiguration: Boolean = false,
    ) {
        // Without a key no request is made, and a waiting caller is told false at once.
        if (PinchSdk.apiKey == "<UNKNOWN>") {
            continuation?.resume(false)
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            val lastUpdate =
                PinchSdk.sharedPreferences.getLong("CONFIG_LAST_UPDATED", 0)
            val rid = PinchSdk.sharedPreferences.getLong("RID", 0)

            // Uses the cache while it is fresh: with lastUpdate 1000, an interval of 600000 and
            // RID 5000, fetches are skipped until the clock reaches 606000. A zero timestamp, an
            // empty cache or forceUpdate always fetches.
            if (!forceUpdate &&
                lastUpdate != 0L && System.currentTimeMillis() < lastUpdate + configuration.configConfig.updateIntervalMillis + rid &&
                (!PinchSdk.sharedPreferences.getString("LOCAL_CONFIG", null)
                    .isNullOrEmpty())
            ) {
                continuation?.resume(true)
                return@launch
            }

            Logger.log("ConfigManager", "Fetching configuration")

            try {
                val url = Endpoint.CONFIG.toUrl()
                val response = url?.readHttpResponse()

                val content = response?.body ?: "{"
                val localConfiguration =
                    JsonCodec.decode(Configuration.serializer(), content)

                // Compares the raw text with the cached string, so only new text, or an explicit
                // updateLocalConfiguration, replaces configuration and triggers a restart.
                if (updateLocalConfiguration ||
                    content != PinchSdk.sharedPreferences.getString(
                        "LOCAL_CONFIG",
                        null
                    )
                ) {
                    configuration = localConfiguration
                    PinchSdk.sharedPreferences.edit {

                        putString(
                            "LOCAL_CONFIG", content
                        )
                        // This literal must match the one loadLocalConfig checks, or every start
                        // discards the cache.
                        putString("SDK_VERSION", "2.5.2")
                        putString("APP_VERSION", PinchSdk.appVersion)
                    }
                    Logger.log("ConfigManager", "Updated configuration")
                    continuation?.resume(true)
                    // The caller is resumed before the restart, so it does not wait on it.
                    PinchSdk.restart()
                } else {
                    Logger.log(
                        "ConfigManager",
                        "Remote configuration already up-to-date"
                    )
                    continuation?.resume(true)
                }

                // Stamped on both the changed and the unchanged path, which restarts the freshness
                // window from now.
                PinchSdk.sharedPreferences.edit {
                    putLong(
                        "CONFIG_LAST_UPDATED", System.currentTimeMillis()
                    )
                }

                // Runs on the same IO coroutine after each fetch that does not throw.
                sendInstallationInfo()
            } catch (e: SerializationException) {
                // SerializationException is caught ahead of Exception because it is a subclass;
                // decode failures queue a plain refresh, while other failures ask for
                // forceRefresh.
                Logger.error(e, "ConfigManager", "Failed to decode JSON, will try again in 15 minutes.")

                WorkCoordinator.get().enqueueConfigRefresh()
                continuation?.resume(false)
            } catch (e: Exception) {
                Logger.warn(
                    "ConfigManager",
                    "Failed to fetch configuration. Will retry in 15 minutes or when internet is available. ${e.message} ${e::class.java.simpleName}"
                )

                WorkCoordinator.get().enqueueConfigRefresh(forceRefresh = true)
                continuation?.resume(false)
            }
        }
    }

    /**
     * Blocks the calling thread for the request. It returns true only when the response status is
     * SUCCESS, and false when a request throws.
     */
    fun sendInstallationInfo(continuation: Continuation<Boolean>? = null): Boolean {
        Logger.debug("ConfigManager", "Offloading information about current installation")

        try {
            val installInfoDto = InstallInfoDto().apply {
                timestamp = System.currentTimeMillis()
                locale = DeviceStateCache.get().getLocale()
                manufacturer = Build.MANUFACTURER
                model = Build.MODEL
                messagingId = PinchSdk.messagingId
                consents = DeviceStateCache.get().getGrantedConsents()
                productionMode = PinchSdk.isProductionMode
                // Null states are dropped, so the list can be shorter than the number of entries
                // written.
                permissions = listOf(
                    DeviceStateCache.get().getPermissionState(PermissionState.LocationPermission),
                    DeviceStateCache.get().getPermissionState(PermissionState.BluetoothPermission),
                    DeviceStateCache.get().getPermissionState(PermissionState.WifiPermission),
                    DeviceStateCache.get()
                        .getPermissionState(PermissionState.ActivityRecognitionPermission),
                    501,
                ).filterNotNull()
                sensorStates = listOf(
                    DeviceStateCache.get().getPermissionState(PermissionState.LocationState),
                    DeviceStateCache.get().getPermissionState(PermissionState.BluetoothState),
                    DeviceStateCache.get().getPermissionState(PermissionState.WifiState),
                    DeviceStateCache.get().getPermissionState(PermissionState.ActivityState),
                ).filterNotNull()
            }

            val dtoJson  = JsonCodec.encode(
                InstallInfoDto.serializer(), installInfoDto
            )

            val url = Endpoint.INSTALLATION_INFO.toUrl()
            val response = url?.sendText(dtoJson)

            // The continuation gets true whenever the send does not throw, even if the status is
            // not SUCCESS.
            continuation?.resume(true)

            return response?.responseStatus == ResponseStatus.SUCCESS
        } catch (e: Exception) {
            Logger.error(e, "CRW", "Failed to send information about current installation")
            continuation?.resume(false)

            return false
        }
    }
    /**
     * Called only from init. When LOCAL_CONFIG is absent, configuration stays at its default.
     */
    private fun loadLocalConfig() {
        val serializedConfig =
            PinchSdk.sharedPreferences.getString("LOCAL_CONFIG", null)
        if (serializedConfig != null) {
            try {
                val localConfigVersion =
                    PinchSdk.sharedPreferences.getString("SDK_VERSION", null)
                // A cache written by another SDK version is cleared and replaced by a forced fetch
                // that always stores its result.
                if (localConfigVersion != "2.5.2") {
                    configuration = Configuration()
                    PinchSdk.sharedPreferences.edit {
                        putString(
                            "LOCAL_CONFIG",
                            null
                        )
                    }
                    fetchConfiguration(forceUpdate = true, updateLocalConfiguration = true)
                } else {
                    configuration =
                        JsonCodec.decode(Configuration.serializer(), serializedConfig)
                }
            } catch (e: Exception) {
                // A parse failure is only logged and leaves configuration at its default.
                Logger.error(e, "ConfigManager", "Failed to parse configuration")
            }
        }
    }

    /**
     * The private constructor is passed as a reference to ContextLazy, so instances are built
     * through the companion.
     */
    companion object : ContextLazy<ConfigManager>(::ConfigManager)
}
