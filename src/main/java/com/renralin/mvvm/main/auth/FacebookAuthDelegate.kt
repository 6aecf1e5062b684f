/*
 * Runs Facebook login and passes the resulting access token, paired with a URL chosen per login,
 * to sendToken. Construction creates a CallbackManager and registers one result callback. doLogin
 * then records the URL and opens the login screen. The url field carries that value to onSuccess,
 * so a second doLogin before a result arrives replaces it. Results reach the callback only through
 * callbackManager, which is public so the host can feed it activity results.
 */
package com.renralin.mvvm.main.auth

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.renralin.R
import com.renralin.helpers.NetworkHelper

class FacebookAuthDelegate(
    val ctx: Context,
    val networkHelper: NetworkHelper,
    val sendToken: (String,String)->Unit = {_, _ ->}
){
    var callbackManager: CallbackManager? = null
    private var url: String = ""

    init {
        initFacebook()
    }

    private fun initFacebook() {
        callbackManager = CallbackManager.Factory.create()
        // Ends any existing session before login starts, so the next doLogin asks the user to sign
        // in again.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().registerCallback(
            callbackManager,
            object : FacebookCallback<LoginResult> {
                override fun onSuccess(loginResult: LoginResult) {
                    sendToken(url,loginResult.accessToken.token)
                }

                // A cancel or an error sends nothing, so the caller gets no token and no notice.
                override fun onCancel() {}
                override fun onError(exception: FacebookException) {}
            })
    }

    // ctx must be an Activity, or the cast throws. When offline, url keeps its old value and no
    // login screen opens.
    fun doLogin(_url: String) {
                if(networkHelper.isNetworkAvailable()){
                    url = _url
                    LoginManager.getInstance().logInWithReadPermissions(
                        ctx as Activity,
                        listOf(
                            "email",
                            "public_profile",
                            "user_friends",
                            "user_gender",
                            "user_birthday"
                        )
                    )
                }else{
                    Toast.makeText(ctx, R.string.check_your_connection, Toast.LENGTH_LONG).show()
                }

    }
}
