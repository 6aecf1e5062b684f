/*
 * Receives Firebase Cloud Messaging callbacks: token refreshes are saved locally and, when a Mars
 * token exists, registered with the server, and incoming notification messages are shown as local
 * notifications that open MainActivity. onCreate must inject the helpers and use case before any
 * callback reads these lateinit fields. A new token flows from onNewToken to
 * SharedPreferencesHelper, then through GetFcmTokenUseCase on a background coroutine, whose
 * outcome is stored as the token's server validity before permissions are refreshed.
 */
package com.renralin.service

import android.content.Intent
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.renralin.R
import com.renralin.di.app.DaggerAppComponent
import com.renralin.extentions.Result
import com.renralin.helpers.NotificationHelper
import com.renralin.helpers.PermissionHelper
import com.renralin.helpers.PureHelper
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.mvvm.main.MainActivity
import com.renralin.usecases.GetFcmTokenUseCase

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var pureHelper: PureHelper

    @Inject
    lateinit var remoteConfigHelper: RemoteConfigHelper

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var getFcmTokenUseCase: GetFcmTokenUseCase

    /**
     * The token is saved and pureHelper.updateToken runs before the branch, so both happen even
     * when server registration is skipped or fails.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        sharedPreferencesHelper.saveFCMToken(newToken)
        pureHelper.updateToken()
        // A null or empty Mars token skips the server call and marks the token as not valid on the
        // server.
        if (sharedPreferencesHelper.getMarsToken().isNullOrEmpty()) {
            sharedPreferencesHelper.saveFCMTokenValidOnServer(false)
        } else {
            // Registration runs on the IO dispatcher, so onNewToken returns before the validity
            // flag and permissions are updated.
            GlobalScope.launch(Dispatchers.IO) {
                // Relative paths are resolved against the configured Mars server
                var url = "/api/RegisterFcmDeviceToken?fcmToken=$newToken".let {
                    if (!it.startsWith("http")) {
                        remoteConfigHelper.MarsConfig().marsUrl + it
                    } else {
                        it
                    }
                }
                // Params is an inner class, so it must be created through the use case instance.
                val params = getFcmTokenUseCase.Params(url = url)
                val result = getFcmTokenUseCase(params)
                // Only Result.Ok carrying true stores true; Ok carrying null or any other result
                // stores false.
                when (result) {
                    is Result.Ok -> sharedPreferencesHelper.saveFCMTokenValidOnServer(
                        result.value ?: false
                    )
                    else -> sharedPreferencesHelper.saveFCMTokenValidOnServer(false)
                }
                // Runs after the validity flag is saved, whatever the registration outcome.
                permissionHelper.updatePermissions()
            }
        }
        Log.e("onNewToken", newToken)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Log.e("onMessageReceived", "$message")
        // Messages without a notification part produce nothing here; inside run, title and body
        // refer to the notification.
        message.notification?.run {
            // A missing "url" data key gives an empty link, which is still put into the
            // MainActivity intent.
            val link = message.data["url"] ?: ""
            // The same id 0 is passed for every message.
            val newNotificationId = 0
            NotificationHelper.notify(
                context = applicationContext,
                channel = NotificationHelper.CHANNEL_1,
                id = newNotificationId,
                icon = R.drawable.ic_stat_onesignal_default,
                title = title ?: getString(R.string.app_name),
                text = body ?: "",
                resultIntent = Intent(
                    applicationContext,
                    MainActivity::class.java
                ).putExtra("openNotificationLink", link)
            )
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Injection runs right after super.onCreate; any callback reading an uninjected lateinit
        // field would throw UninitializedPropertyAccessException.
        DaggerAppComponent
            .builder()
            .application(application)
            .build()
            .inject(this)
    }
}
