/*
 * Drives the running app through sign-in links and checks what reaches the backend. postedToken
 * starts the app against AppRunner.backend and reports the network as available. It then delivers
 * an action/auth link and lets each test answer the provider's screen with an activity result.
 * Finally it waits for the stored token and reads access_token from the JSON the app posted to the
 * link's url. The phone test calls the navigation controller directly and checks that each refusal
 * shows its message in a dialog and posts nothing.
 */
package com.renralin

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.JsonParser
import com.renralin.mvvm.main.RequestCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInTest {

    /**
     * The cast to RenraLin gives access to its sharedPreferencesHelper; the deeplink string is the
     * scheme every link here is built with.
     */
    private val app = RuntimeEnvironment.getApplication() as RenraLin
    private val scheme = app.getString(R.string.deeplink)

    /** Opens `action/auth` for [authType] on the running app, lets [answer] play the sign-in screen's
     * result, and gives the access_token the app then posted to the link's url. */
    private fun postedToken(authType: String, answer: (AppRunner) -> Unit): String {
        AppRunner.createProviders()
        AppRunner.backend().use { server ->
            val runner = AppRunner()
            // Waiting for the start page request means the app has finished starting before the
            // sign-in link arrives.
            runner.run { server.received().any { it.path == "/pages/start" } }

            // as the system tells the app's default-network callbacks: the device is online
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            // Every default-network callback registered with the shadowed ConnectivityManager is
            // told the active network is available; activeNetwork!! throws if the shadow reports
            // none.
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
            // The link carries the auth type, the HTTP method and the path the app must post the
            // provider's token to; postedToken later looks up exactly /api/auth/$authType among
            // the received requests.
            runner.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://action/auth?authType=$authType&method=POST&url=/api/auth/$authType")))
            answer(runner)

            // Waits until the helper reports a stored token before the requests are read; single()
            // then fails if the app posted to the link's path zero times or more than once.
            AppRunner.await("token posted") { app.sharedPreferencesHelper.isMarsTokenExist }
            val post = server.received().single { it.path == "/api/auth/$authType" }
            // The provider's token must arrive as the access_token field of the posted JSON
            // object.
            return JsonParser.parseString(post.body).asJsonObject["access_token"].asString
        }
    }

    @Test
    fun googleSignInPostsItsTokenAndTheBackendGivesTheMarsToken() {
        // generateSequence drains the activities started for a result until it finds the one with
        // GOOGLE_SIGN_IN; first throws if the queue runs out before then.
        assertEquals("google-id-token", postedToken("google") { runner ->
            val signIn = generateSequence { shadowOf(runner.activity).nextStartedActivityForResult }
                .first { it.requestCode == RequestCode.GOOGLE_SIGN_IN }
            // what Google sign-in answers for a chosen account
            val account = GoogleSignInAccount.zab("""{"id": "1", "tokenId": "google-id-token", "email": "a@example.com",
                "expirationTime": ${System.currentTimeMillis() / 1000 + 3600}, "grantedScopes": ["email"], "obfuscatedIdentifier": "1"}""")
            // The account expires an hour after now, counted in seconds, so it is still valid; it
            // is returned with a success status as the RESULT_OK answer to the same intent.
            shadowOf(runner.activity).receiveResult(signIn.intent, Activity.RESULT_OK,
                Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS))
        })
    }

    @Test
    fun facebookLoginPostsItsTokenToTheLinksUrl() {
        // Takes the first activity started for a result whose component is FacebookActivity,
        // skipping any others queued before it.
        assertEquals("facebook-token", postedToken("facebook") { runner ->
            val login = generateSequence { shadowOf(runner.activity).nextStartedActivityForResult }
                .first { it.intent.component?.className == FacebookActivity::class.java.name }
            // what FacebookActivity answers when the user grants the login
            val request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
            // The token is built from the request's own applicationId and permissions, so it
            // matches what the login asked for.
            val token = AccessToken("facebook-token", request.applicationId, "10", request.permissions, null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
            // The token result is wrapped in LoginClient.Result under LoginFragment.RESULT_KEY and
            // returned as RESULT_OK to the login intent.
            shadowOf(runner.activity).receiveResult(login.intent, Activity.RESULT_OK,
                Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)))
        })
    }

    @Test
    fun phoneSignInShowsWhyItFailed() {
        // Does not use postedToken, because no token is ever stored or posted on this path.
        AppRunner.createProviders()
        AppRunner.backend().use { server ->
            val runner = AppRunner()
            runner.run { server.received().any { it.path == "/pages/start" } }
            // Returns the message text of the latest dialog, or null when no dialog is showing, so
            // await keeps polling until the expected text appears.
            fun message() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

            // as the phone form's action/phoneauthnumber and action/phoneauthcode do
            runner.activity.navigationController.startAuthPhoneNumber("/api/auth/phone", "12345678", null)
            // The digits without the +47 prefix are refused with invalid_phone, while the same
            // digits with the prefix are sent below.
            AppRunner.await("number refused") { message() == app.getString(R.string.invalid_phone) }
            // Dismissing the dialog matters because message() checks isShowing, so the next await
            // cannot match a dialog that is still open.
            ShadowDialog.getLatestDialog().dismiss()

            runner.activity.navigationController.startAuthPhoneNumber("/api/auth/phone", "+4712345678", null)
            // Waits until the last entry recorded in PhoneAuthProvider.sentMessages names this
            // number.
            AppRunner.await("code sent") { PhoneAuthProvider.sentMessages.lastOrNull()?.first == "+4712345678" }
            runner.activity.navigationController.sendPhoneCode("/api/auth/phone", "not the code")
            AppRunner.await("code refused") { message() == app.getString(R.string.wrong_code) }
            // Neither refusal may reach the backend's phone path.
            assertTrue(server.received().none { it.path == "/api/auth/phone" })
        }
    }
}
