/*
 * Records steps of an onboarding flow as JSON metric events and passes each one to
 * PinchSdk.sendMetricEvent under the type "ONBOARDING". Every public method builds its event
 * through getMetric, which stamps the action code, the current time and the version last set by
 * notified or started. getMetric also saves the event string in private shared preferences.
 * cancelled reads that saved string back and embeds it as "extra", so a cancel event carries the
 * last step recorded, even from an earlier session; cancelled and completed then clear it. The
 * version is an in-memory field that starts as "0" in each process, so events sent before notified
 * or started report "0".
 */
package com.wellaza.pinch.sdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.model.PermissionResult
import org.json.JSONObject

/**
 * class for recording onboarding metrics and sending them as metric events
 */
class PinchMetrics {
    class Onboarding {

        /**
         * Action codes are private, so each can only be sent through its matching public method.
         */
        private enum class Action(val rawValue: Int) {
            NOTIFIED(1000100),
            NOTIFICATION_DISMISSED(1000200),
            STARTED(1000300),
            REQUESTED_PERMISSION(1000400),
            REQUESTED_RUNTIME_PERMISSION(1000500),
            CANCELLED(1000600),
            COMPLETED(1000700),
        }

        /**
         * The rawValue of the chosen constant is written to the metric's "type" field.
         */
        enum class RequestType(val rawValue: Int) {
            LOCATION(100100),
            WIFI(100200),
            BLUETOOTH(100300),
            MOTION(100400),
            SURVEYS(1001001),
            ANALYTICS(1001002),
            CAMPAIGNS(1001003),
            ADS(1001004),
            BIRTH_YEAR(1002001),
            GENDER(1002002),
            PINCH(1003000),
        }

        companion object {

            private const val type = "ONBOARDING"
            private var currVersion = "0"

            @JvmStatic
            fun cancelled() {
                val action = Action.CANCELLED.rawValue
                // This must be read before getMetric runs, because getMetric overwrites the saved
                // value with the cancel event itself.
                val prevMetric = getLastMetric()
                // If nothing is saved or the value is blank, the cancel event has no "extra" key.
                // A saved string that is not valid JSON makes the JSONObject constructor throw.
                val prevMetricJson = if (!prevMetric.isNullOrBlank()) JSONObject(prevMetric) else null
                val metric = getMetric(action, extra = prevMetricJson)
                PinchSdk.sendMetricEvent(type, metric)
                // This removes the cancel event that getMetric just saved. A second cancel with no
                // steps in between therefore carries no "extra".
                setLastMetric(null)
            }

            @JvmStatic
            fun completed() {
                val action = Action.COMPLETED.rawValue
                val metric = getMetric(action)
                PinchSdk.sendMetricEvent(type, metric)
                setLastMetric(null)
            }

            @JvmStatic
            fun notificationDismissed() {
                val action = Action.NOTIFICATION_DISMISSED.rawValue
                val metric = getMetric(action)
                // The saved metric is not cleared here, so a later cancel reports this dismissal
                // as the last step.
                PinchSdk.sendMetricEvent(type, metric)
            }

            @JvmStatic
            @JvmOverloads
            fun notified(version: String = "0") {
                // The version stays in effect for every later event in this process until notified
                // or started sets it again.
                currVersion = version
                val action = Action.NOTIFIED.rawValue
                val metric = getMetric(action)
                PinchSdk.sendMetricEvent(type, metric)
            }

            @JvmStatic
            fun requestedPermission(requestType: RequestType, accepted: Boolean) {
                val action = Action.REQUESTED_PERMISSION.rawValue
                val metric = getMetric(
                    action,
                    requestType = requestType.rawValue,
                    accepted = accepted,
                )
                PinchSdk.sendMetricEvent(type, metric)
            }

            @JvmStatic
            fun requestedRuntimePermission(requestType: RequestType, accepted: Boolean) {
                val action = Action.REQUESTED_RUNTIME_PERMISSION.rawValue
                // If location type was requested, get current location permission status
                val extra = when (requestType) {
                    // For LOCATION, "extra" is the Int status from getLocationPermission. For
                    // every other type, extra is null and the key is omitted.
                    RequestType.LOCATION -> getLocationPermission()
                    else -> null
                }
                val metric = getMetric(
                    action,
                    requestType = requestType.rawValue,
                    accepted = accepted,
                    extra = extra,
                )
                PinchSdk.sendMetricEvent(type, metric)
            }

            @JvmStatic
            @JvmOverloads
            fun started(version: String = "0") {
                currVersion = version
                val action = Action.STARTED.rawValue
                val metric = getMetric(action)
                PinchSdk.sendMetricEvent(type, metric)
            }

            /**
             * Only null arguments are skipped, so accepted=false is still written. For example,
             * requestedPermission(WIFI, true) yields action, timestamp, version, type=100200 and
             * accepted=true, and that JSON is saved as the last metric.
             */
            private fun getMetric(action: Int, requestType: Int? = null, accepted: Boolean? = null, extra: Any? = null): JSONObject {
                val metric = JSONObject()
                metric.put("action", action)
                metric.put("timestamp", System.currentTimeMillis())
                metric.put("version", currVersion)
                if (requestType != null) {
                    metric.put("type", requestType)
                }
                if (accepted != null) {
                    metric.put("accepted", accepted)
                }
                if (extra != null) {
                    metric.put("extra", extra)
                }
                // Set last metric sent for persistence between sessions (used for cancellation metrics)
                setLastMetric(metric.toString())
                return metric
            }

            private fun getLastMetric(): String? {
                val sharedPref = PinchSdk.context.getSharedPreferences("com.wellaza.pinch.sdk", Context.MODE_PRIVATE)
                // This reads the same preferences file and key that setLastMetric writes. It
                // returns null when nothing has been saved.
                return sharedPref.getString("PREV_METRIC", null)
            }

            private fun setLastMetric(value: String?) {
                val sharedPref = PinchSdk.context.getSharedPreferences("com.wellaza.pinch.sdk", Context.MODE_PRIVATE)
                with (sharedPref.edit()) {
                    if (value == null) {
                        remove("PREV_METRIC")
                    }
                    else {
                        putString("PREV_METRIC", value)
                    }
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so an immediate getLastMetric already sees the change.
                    apply()
                }
            }

            /**
             * This is true only when the check returns PERMISSION_GRANTED.
             */
            private fun hasPermission(permission: String): Boolean {
                return ContextCompat.checkSelfPermission(
                    PinchSdk.context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            }

            // 101: no location access, 102: no background location access, 103: location access granted
            private fun getLocationPermission(): Int {
                // Default to 'location access granted' status code
                var ret = PermissionResult.LocationAlways.value

                // Check for 'while using feature' in Android API versions 6 and up
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The result is denied only when neither fine nor coarse location is granted;
                    // either one counts as foreground access. Below API 23, none of these checks
                    // run and the default status is returned.
                    if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                        !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        ret = PermissionResult.LocationDenied.value
                    } else {
                        // Check for 'always feature' in Android API versions 10 and up
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // On API 29 and up, foreground access without background permission is
                            // reported as when-in-use. Below API 29, it keeps the default status.
                            if (!hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                                ret = PermissionResult.LocationWhenInUse.value
                            }
                        }
                    }
                }

                return ret
            }
        }
    }
}
