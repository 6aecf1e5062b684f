/*
 * Signs in with Google and passes the account's ID token, paired with a URL chosen per login, to
 * sendToken. The constructor builds a sign-in client that asks for email and an ID token for
 * googleAppId. doLogin stores the URL and launches the sign-in screen under
 * RequestCode.GOOGLE_SIGN_IN. The host activity must forward its results to onActivityResult,
 * which reads the account and calls sendToken. The url field links a login to its result, so the
 * latest doLogin's value wins.
 */
package com.renralin.mvvm.main.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.renralin.R
import com.renralin.helpers.NetworkHelper
import com.renralin.mvvm.main.RequestCode

class GoogleAuthDelegate(
    val ctx: Context,
    val googleAppId: String,
    val networkHelper: NetworkHelper,
    val sendToken: (String, String) -> Unit = { _, _ -> }
) {
    private var url: String = ""

    private var mGoogleSignInClient: GoogleSignInClient? = null

    init {
        initGoogleApi()
    }

    private fun initGoogleApi() {
        val mGoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(googleAppId)
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(ctx, mGoogleSignInOptions)
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed.
            val account = completedTask.getResult(ApiException::class.java)
            // A null account or a missing ID token sends nothing.
            account?.idToken?.let {
                sendToken(url, it)
            }
        } catch (e: ApiException) {
            // A failure is only logged with its status code, and the caller is not told.
            Log.w("Sign", "signInResult:failed code=" + e.statusCode)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a cancelled or failed result code, is ignored here.
        if (requestCode == RequestCode.GOOGLE_SIGN_IN && resultCode == Activity.RESULT_OK) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    // showLoader runs only when ctx is an Activity, just before the launch. If ctx is not an
    // Activity, nothing happens and no message is shown.
    fun doLogin(_url: String, showLoader: () -> Unit = {}) {
            if(networkHelper.isNetworkAvailable()) {
                url = _url
                val signInIntent = mGoogleSignInClient?.signInIntent
                (ctx as? Activity)?.let {
                    showLoader()
                    try {
                        // If the launch throws any exception, it is caught and ignored, and
                        // showLoader has already run.
                        it.startActivityForResult(signInIntent, RequestCode.GOOGLE_SIGN_IN)
                    } catch (e: Exception) { }
                }
            }else{
                Toast.makeText(ctx, R.string.check_your_connection, Toast.LENGTH_LONG).show()
            }
    }
}
