/*
 * Checks and requests Android runtime permissions and keeps a stored UserPermissions record of
 * location, notification and bluetooth state in step with the device, posting that record to a
 * server. Each enable or disable method reads the record from SharedPreferencesHelper, changes one
 * field, saves only if the field differed, then posts the whole record. updatePermissions reads
 * the live device state and hands it to setStateAfterRestart, which overwrites all three fields,
 * saves, and posts only when a Mars token exists. Posting builds a JSON body and launches the
 * request on the IO dispatcher, so no caller waits for it or sees its result.
 */
package com.renralin.helpers

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.google.gson.JsonObject
import com.renralin.model.UserPermissions
import com.renralin.usecases.PostBodyUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PermissionHelper(
    val application: Application,
    val sharedPreferencesHelper: SharedPreferencesHelper,
    val remoteConfigHelper: RemoteConfigHelper,
    val postBodyUseCase: PostBodyUseCase
) {
    /**
     * Appended to the marsUrl from remote config to form the POST target.
     */
    val urlPermissions = "/api/AppPermissions"
    /**
     * These strings are the values stored in UserPermissions and sent to the server; the denied
     * values share one text, so the field name, not the value, says which permission it is.
     */
    var LOCATION_ALLOWED_ALWAYS = "allowedAlways"
    var LOCATION_ALLOWED_WHEN_IN_USE = "allowedWhenInUse"
    var LOCATION_DENIED = "denied"
    var NOTIFICATIONS_ALLOWED = "allowed"
    var NOTIFICATIONS_DENIED = "denied"
    var BLUETOOTH_ALLOWED = "allowed"
    var BLUETOOTH_DENIED = "denied"

    /**
     * Only permissions not yet granted are requested, so if all are granted no dialog appears;
     * below API 23 permissions are granted at install and nothing happens. On API 23 and above
     * activity must not be null. The outcome comes back to the activity's request-permissions
     * callback under requestCode.
     */
    fun requestPermissionsIfNeeded(
        activity: AppCompatActivity?,
        requestCode: Int,
        permissions: List<String>
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionsToRequest = permissions.filter {
                ContextCompat.checkSelfPermission(
                    activity!!,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            }
            if (permissionsToRequest.isNotEmpty()) {
                ActivityCompat.requestPermissions(
                    activity!!,
                    permissionsToRequest.toTypedArray(),
                    requestCode
                )

            }
        }
    }

    /**
     * True only when every listed permission is granted; an empty list or an API below 23 also
     * gives true. For example [COARSE, FINE] with only COARSE granted returns false at FINE.
     */
    fun isPermissionsGranted(context: Context?, permissions: List<String?>): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context!!, permission!!) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Opens this app's details page in system settings; if startActivity throws, for example
     * because no activity handles the intent, the call silently does nothing.
     */
    fun openApplicationSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.data = Uri.fromParts("package", activity.packageName, null)
        try {
            activity.startActivity(intent)
        } catch (unused: Exception) {}
    }

    /**
     * The server always receives all three stored fields together, with usage fixed to "allowed";
     * marsUrl is read on each call.
     */
    private fun sendOnServer(userPermissions: UserPermissions) {
        val marsUrl = remoteConfigHelper.MarsConfig().marsUrl

        val jsonObject = JsonObject()
        jsonObject.addProperty("location", userPermissions.location)
        jsonObject.addProperty("notifications", userPermissions.notifications)
        jsonObject.addProperty("bluetooth", userPermissions.bluetooth)
        jsonObject.addProperty("usage", "allowed")

        GlobalScope.launch(Dispatchers.IO) {
            val postBodyRequest = postBodyUseCase.Params(
                marsUrl + urlPermissions,
                jsonObject
            )
            postBodyUseCase.invoke(postBodyRequest)
        }
    }

    /**
     * The record is posted even when nothing changed, so two calls send two identical requests.
     */
    fun enableNotifications() {
        val userPermission = sharedPreferencesHelper.getUserPermissions()
        if (userPermission.notifications != NOTIFICATIONS_ALLOWED) {
            userPermission.notifications = NOTIFICATIONS_ALLOWED
            sharedPreferencesHelper.saveUserPermissions(userPermission)
        }
        sendOnServer(userPermission)
    }
    fun enableLocationPermissionInUse() {
        val userPermission = sharedPreferencesHelper.getUserPermissions()
        if (userPermission.location != LOCATION_ALLOWED_WHEN_IN_USE) {
            userPermission.location = LOCATION_ALLOWED_WHEN_IN_USE
            sharedPreferencesHelper.saveUserPermissions(userPermission)
        }
        sendOnServer(userPermission)
    }

    fun enableLocationPermissionAlways() {
        val userPermission = sharedPreferencesHelper.getUserPermissions()
        if (userPermission.location != LOCATION_ALLOWED_ALWAYS) {
            userPermission.location = LOCATION_ALLOWED_ALWAYS
            sharedPreferencesHelper.saveUserPermissions(userPermission)
        }
        sendOnServer(userPermission)
    }

    fun disableNotifications() {
    }

    /**
     * Same read, compare, save and post steps as the enable methods, with location set to denied.
     */
    fun disableLocationPermission() {
        val userPermission = sharedPreferencesHelper.getUserPermissions()
        if (userPermission.location != LOCATION_DENIED) {
            userPermission.location = LOCATION_DENIED
            sharedPreferencesHelper.saveUserPermissions(userPermission)
        }
        sendOnServer(userPermission)
    }

    fun enableBluetoothPermission() {
        val userPermission = sharedPreferencesHelper.getUserPermissions()
        if (userPermission.bluetooth != BLUETOOTH_ALLOWED) {
            userPermission.bluetooth = BLUETOOTH_ALLOWED
            sharedPreferencesHelper.saveUserPermissions(userPermission)
        }
        sendOnServer(userPermission)
    }

    fun disableBluetoothPermission() {
        val userPermission = sharedPreferencesHelper.getUserPermissions()
        if (userPermission.bluetooth != BLUETOOTH_DENIED) {
            userPermission.bluetooth = BLUETOOTH_DENIED
            sharedPreferencesHelper.saveUserPermissions(userPermission)
        }
        sendOnServer(userPermission)
    }

    fun updatePermissions() {

        // Either coarse or fine location counts as granted.
        val locationGranted =
            isPermissionsGranted(
                application,
                listOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) ||
                    isPermissionsGranted(
                        application,
                        listOf(Manifest.permission.ACCESS_FINE_LOCATION)
                    )
        // Below API 29 background location is not a separate permission, so any foreground grant
        // maps to allowedAlways. On API 29, fine granted but background not gives
        // allowedWhenInUse.
        val locationGrantedAlways =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isPermissionsGranted(
                application,
                listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            ) else {
                true
            }
        val locationState = when {
            locationGranted && locationGrantedAlways -> LOCATION_ALLOWED_ALWAYS
            locationGranted -> LOCATION_ALLOWED_WHEN_IN_USE
            else -> LOCATION_DENIED
        }
        // This is the app-level notification switch, not a runtime permission.
        val notificationEnabled = NotificationManagerCompat.from(application).areNotificationsEnabled()
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        // This is whether the adapter is switched on, not a runtime permission grant. A device
        // without Bluetooth has no adapter and counts as off.
        val bluetoothEnabled = bluetoothAdapter?.isEnabled == true
        setStateAfterRestart(
            locationState,
            bluetoothEnabled,
            notificationEnabled,
        )
    }
    /**
     * Overwrites the stored location, bluetooth and notification values with the live device state
     * read in updatePermissions.
     */
    private fun setStateAfterRestart(location: String, bluetooth: Boolean, notification: Boolean) {
        val userPermission = sharedPreferencesHelper.getUserPermissions()

        if (userPermission.location != location) {
            userPermission.location = location
        }
        val bluetoothValue =  if (bluetooth) BLUETOOTH_ALLOWED else BLUETOOTH_DENIED
        if (userPermission.bluetooth != bluetoothValue) {
            userPermission.bluetooth = bluetoothValue
        }
        val notificationValue = if (notification) NOTIFICATIONS_ALLOWED else NOTIFICATIONS_DENIED
        if (userPermission.notifications != notificationValue) {
            userPermission.notifications = notificationValue
        }
        // Saved on every call, even when no field changed.
        sharedPreferencesHelper.saveUserPermissions(userPermission)
        // Without a Mars token the refreshed state stays local only.
        if(sharedPreferencesHelper.isMarsTokenExist()){
            sendOnServer(userPermission)
        }
    }

    companion object {
        /**
         * Needs no instance and checks a single permission; below API 23 it is always true.
         */
        fun isPermissionGranted(context: Context, permission: String): Boolean {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    ContextCompat.checkSelfPermission(context, permission) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }
}
