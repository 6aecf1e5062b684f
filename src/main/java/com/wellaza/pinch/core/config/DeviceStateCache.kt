/*
 * Answers device-state and permission queries, and keeps consent flags and the last location in
 * the SDK's shared preferences. Radio and permission lookups go through a Guava loading cache
 * keyed by PermissionState. Its loader dispatches to computePermissionState, so a computed value
 * is reused for up to a minute. Consents are stored as booleans under "CONSENT_" plus the id. The
 * last location is held in memory and also written as JSON, so it can still be read after the
 * in-memory copy is gone. Instances come only from the companion's ContextLazy, which is handed
 * the private constructor.
 */
package com.wellaza.pinch.core.config

import android.Manifest
import android.content.Context
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.bluetooth.bluetoothAdapter
import com.wellaza.pinch.core.bluetooth.isBluetoothOn
import com.wellaza.pinch.core.bluetooth.hasLocationPermission
import com.wellaza.pinch.core.bluetooth.hasPermission
import com.wellaza.pinch.core.model.DeviceStatus
import com.wellaza.pinch.core.model.LocationEvent
import com.wellaza.pinch.core.model.PermissionResult
import com.wellaza.pinch.core.model.PermissionState
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.security.JsonCodec
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import java.util.Locale
import java.util.concurrent.TimeUnit

public class DeviceStateCache private constructor(private val context: Context) {

    private var lastLocation: LocationEvent? = null

    /**
     * The cache holds at most 20 entries, and each is dropped one minute after it was written.
     * Soft values also let the collector drop entries under memory pressure, and the next get then
     * recomputes them.
     */
    private val permissionCache: LoadingCache<PermissionState, Int> = CacheBuilder.newBuilder()
        .maximumSize(20)
        .expireAfterWrite(1, TimeUnit.MINUTES)
        .softValues()
        .build(object : CacheLoader<PermissionState, Int>() {
            @Throws(Exception::class)
            override fun load(key: PermissionState): Int {
                // When computePermissionState yields null, the !! throws inside the loader, so
                // nothing is cached for that key and getPermissionState returns null; such results
                // are recomputed on every call.
                return computePermissionState(context, key)!!
            }
        })

    /**
     * Returns null both for a permission that is not granted and for any failure while loading.
     */
    fun getPermissionState(permissionState: PermissionState): Int? {
        return try {
            permissionCache.get(permissionState)
        } catch (e: Exception) {
            null
        }
    }

    public companion object : ContextLazy<DeviceStateCache>(::DeviceStateCache)

    private fun getLocationStateValue(): Int {
        val locationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        /**
         * Either provider counts, so location is reported enabled even when only network location
         * is on.
         */
        val enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return if (enabled) DeviceStatus.LocationEnabled.value else DeviceStatus.LocationDisabled.value
    }

    fun getLocale(): String {
        return "${Locale.getDefault().language}_${Locale.getDefault().country}"
    }

    fun removeConsent(consent: Int) {
        PinchSdk.sharedPreferences.edit().remove("CONSENT_$consent").apply()
    }

    fun setConsent(consent: Int, granted: Boolean) {
        val editor = PinchSdk.sharedPreferences.edit()
        editor.putBoolean("CONSENT_$consent", granted)
        editor.apply()
    }

    /**
     * A null event is ignored, and the previously saved location stays in memory and in
     * preferences.
     */
    fun saveLastLocation(event: LocationEvent?) {
        if (event != null) {
            lastLocation = event
            val editor = PinchSdk.sharedPreferences.edit()
            editor.putString("LAST_KNOWN_LOCATION", JsonCodec.encode(LocationEvent.serializer(), event))
            editor.apply()
        }
    }

    /**
     * Only the ids 1000 through 1004 are checked, so a consent stored under another id is seen by
     * hasConsent but never listed here.
     */
    fun getGrantedConsents(): MutableList<Int> {
        val granted = mutableListOf<Int>()
        for (i in 1000..1004) {
            if (PinchSdk.sharedPreferences.getBoolean("CONSENT_$i", false)) {
                granted.add(i)
            }
        }
        return granted
    }

    fun hasConsent(consent: Int): Boolean {
        return PinchSdk.sharedPreferences.getBoolean("CONSENT_$consent", false)
    }

    /**
     * A location decoded from preferences is not stored back into lastLocation, so it is decoded
     * again on each call until saveLastLocation runs; unreadable JSON gives null.
     */
    fun getLastLocation(): LocationEvent? {
        if (lastLocation != null)
            return lastLocation
        PinchSdk.sharedPreferences.getString("LAST_KNOWN_LOCATION", null)?.let{
            return try {
                JsonCodec.decode(LocationEvent.serializer(), it)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    /**
     * From Android 10 (Q) on, location access without ACCESS_BACKGROUND_LOCATION maps to
     * when-in-use; on older versions any location permission maps to always.
     */
    fun getLocationPermissionValue(): Int {
        return if (context.hasLocationPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !context.hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                PermissionResult.LocationWhenInUse.value
            } else {
                PermissionResult.LocationAlways.value
            }
        } else {
            PermissionResult.LocationDenied.value
        }
    }

    private fun computePermissionState(context: Context, permissionState: PermissionState): Int? {
        return when (permissionState) {
            PermissionState.WifiState -> {
                val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
                if (wifiManager.isWifiEnabled)
                    DeviceStatus.WifiEnabled.value
                else
                    DeviceStatus.WifiDisabled.value
            }
            PermissionState.BluetoothState -> {
                // Bluetooth counts as on if either the isBluetoothOn helper or the adapter's
                // isEnabled says so; a missing adapter gives disabled.
                if (context.bluetoothAdapter()?.isBluetoothOn() == true ||
                    context.bluetoothAdapter()?.isEnabled == true
                ) {
                    DeviceStatus.BluetoothEnabled.value
                } else {
                    DeviceStatus.BluetoothDisabled.value
                }
            }
            PermissionState.LocationState -> getLocationStateValue()
            PermissionState.LocationPermission -> getLocationPermissionValue()
            // Permission keys report only the granted case, so a denied permission yields null, as
            // does any key matched by else.
            PermissionState.WifiPermission -> if (context.hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) PermissionResult.WifiPermitted.value else null
            PermissionState.BluetoothPermission -> if (context.hasPermission(Manifest.permission.BLUETOOTH)) PermissionResult.BluetoothPermitted.value else null
            PermissionState.ActivityRecognitionPermission -> if (context.hasPermission(
                    Manifest.permission.ACTIVITY_RECOGNITION
                )
            ) PermissionResult.ActivityRecognitionPermitted.value else null
            else -> null
        }
    }
}
