/*
 * Drives the Pinch SDK from stored app state. initState starts Pinch and sets its messaging id
 * from the FCM token when a Mars token exists, otherwise it clears the id and stops Pinch. Custom
 * events reach Pinch only through track, which drops them unless remote config enables Pure and
 * Pinch is running.
 */
package com.renralin.helpers

import android.util.Log
import com.wellaza.pinch.sdk.Pinch
import org.json.JSONException
import org.json.JSONObject
import java.security.NoSuchAlgorithmException

class PureHelper(private val sharedPreferencesHelper: SharedPreferencesHelper, val remoteConfigHelper: RemoteConfigHelper) {

    val USER_WATCHED_MOVIE_TRAILER = "User watched movie trailer";

    fun initState() {
        val marsToken = sharedPreferencesHelper.marsToken
        if (marsToken.isNullOrEmpty()) {
            clearToken()
            stopPure()
        } else {
            updateToken()
            startPure()
        }

    }
    fun startPure() {
        // Pinch is not started while performance mode is on; metadata is attached only after a
        // fresh start.
        if (sharedPreferencesHelper.isPerformanceEnable()) return
        if (Pinch.started) return;

        Pinch.start(arrayOf(Pinch.Provider.LOCATION, Pinch.Provider.BLUETOOTH));
        associateMetadata();
    }

    fun stopPure() {
        if (!Pinch.started) return;
        Pinch.stop();
    }
    fun updateToken() {
        val token = sharedPreferencesHelper.fcmToken
        // The id is only set when the token is non-empty and differs from the current one.
        if(token.isNotEmpty() && Pinch.getMessagingId() !=  token) {
            Pinch.setMessagingId(token)
        }
    }
    fun clearToken() {
        if(Pinch.getMessagingId() !=  "") {
            Pinch.setMessagingId("")
        }
    }


    private fun track(jsonObject: JSONObject, eventName: String) {
        if (!remoteConfigHelper.getConfig().isEnablePure) return
        if (Pinch.started) {
            Log.d("Pure", "data: $jsonObject")
            Pinch.addCustomEvent(eventName, jsonObject.toString())
        }
    }

    fun associateMetadata() {
        val userInfo = JSONObject()
        try {
            userInfo.put("userRegisterType",  "")
            userInfo.put("userName",  "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The metadata object is built either way but sent only when remote config enables Pure.
        if (!remoteConfigHelper.getConfig().isEnablePure) return
        Pinch.setMetadata("UserInfo", userInfo.toString())


    }

    private val KEY_MOVIE_TITLE = "Title"
    fun watchTrailer(movieTitle :String?) {
        // A null or empty title produces no event.
        if (movieTitle.isNullOrEmpty()) return

        val obj = JSONObject()
        try {
            obj.put(KEY_MOVIE_TITLE, movieTitle)
        } catch (ignored: Exception) {
        }
        track(obj, USER_WATCHED_MOVIE_TRAILER)
    }

    companion object {

        @Throws(NoSuchAlgorithmException::class, JSONException::class)
        fun getUserDataUrl(): String {
            return Pinch.getPrivacyDashboard(Pinch.Consent.SURVEYS)
        }
    }
}
