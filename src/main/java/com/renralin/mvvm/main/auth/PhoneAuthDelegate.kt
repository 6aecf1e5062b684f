/*
 * Drives Firebase phone-number sign-in by SMS code and reports each outcome through the
 * constructor's callback lambdas. doLogin starts verification and stores either the verification
 * id from onCodeSent or the credential Firebase produces when it verifies the number by itself.
 * sendPhoneCode turns that stored state, or the typed pin, into a credential for
 * signInWithPhoneAuthCredential, which signs in, fetches a fresh ID token and hands it to
 * sendToken together with the url field. The url field is shared: doLogin sets it from
 * autocompleteUrl and sendPhoneCode overwrites it, so it decides whether auto-verification signs
 * in at once and which url sendToken receives. ctx must be an Activity, because it is cast to one
 * for the options and the completion listener.
 */
package com.renralin.mvvm.main.auth

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.renralin.R
import java.util.concurrent.TimeUnit

// класс для авторизации по телефону с помощью firebase (СМС код)
class PhoneAuthDelegate(

        val ctx: Context,
        val showPinCode: (String) -> Unit = {},
        val sendToken: (String, String) -> Unit = {_, _ -> },
        val showError: (String, isFinishing: Boolean) -> Unit = { _, _ -> },
        val showTimeOut: (String) -> Unit = {},
        val onAutocompleted: () -> Unit = {}) {

    // Set only by onCodeSent; while it is null, sendPhoneCode does nothing with a typed pin unless
    // an auto-verified credential exists.
    private var verificationId: String? = null
    private var token: PhoneAuthProvider.ForceResendingToken? = null
    // Set together with completedCredential when Firebase verifies the number without a typed
    // code; doLogin clears both so one attempt's credential is not reused by the next.
    var isVerificationCompleted = false
    var completedCredential: PhoneAuthCredential? = null
    var tokenId: String? = null

    // An empty value means auto-verification only stores the credential; for example doLogin(...,
    // autocompleteUrl = null) leaves it "", so signing in waits for sendPhoneCode.
    private var url: String = ""

    fun doLogin(urlResult: String, phone: String, autocompleteUrl: String?) {
        isVerificationCompleted = false
        completedCredential = null
        // A null autocompleteUrl becomes "", which switches off immediate sign-in in
        // onVerificationCompleted.
        url = autocompleteUrl ?: ""
        val auth = FirebaseAuth.getInstance()

        // With the two-minute timeout, onCodeAutoRetrievalTimeOut fires if no code is picked up
        // automatically in that time.
        val options = PhoneAuthOptions.newBuilder(auth)
                .setPhoneNumber(phone)
                .setTimeout(2L, TimeUnit.MINUTES)
                .setActivity(ctx as Activity)
                .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                    override fun onCodeSent(verificationId: String, token: PhoneAuthProvider.ForceResendingToken) {
                        Log.d("PhoneAuthProvider", "verificationId:$verificationId")
                        Log.d("PhoneAuthProvider", "token:$token")
                        this@PhoneAuthDelegate.verificationId = verificationId
                        this@PhoneAuthDelegate.token = token
                        // Passes doLogin's urlResult, not the url field, so the pin screen gets
                        // the url given for this request.
                        showPinCode(urlResult)
                    }

                    override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                        Log.d("PhoneAuthProvider", "onVerificationCompleted:$credential")
                        isVerificationCompleted = true
                        completedCredential = credential
                        // Signs in right away only when doLogin received an autocompleteUrl;
                        // otherwise the stored credential is used by the next sendPhoneCode call.
                        if (url.isNotEmpty()) {
                            onAutocompleted()
                            signInWithPhoneAuthCredential(credential)
                        }
                    }

                    override fun onVerificationFailed(e: FirebaseException) {
                        Log.w("PhoneAuthProvider", "onVerificationFailed", e)
                        // Maps the failure type to a message string; every branch passes false as
                        // isFinishing.
                        if (e is FirebaseAuthInvalidCredentialsException) {
                            when (e.errorCode) {
                                "ERROR_INVALID_PHONE_NUMBER" -> showError(ctx.resources.getString(R.string.invalid_phone), false)
                                else -> showError(ctx.resources.getString(R.string.Something_went_wrong), false)
                            }
                        } else if (e is FirebaseTooManyRequestsException) {
                            showError(ctx.resources.getString(R.string.blocked_phone), false)
                        } else if (e is FirebaseNetworkException) {
                            showError(ctx.resources.getString(R.string.No_internet_connection), false)
                        } else {
                            showError(ctx.resources.getString(R.string.Something_went_wrong), false)
                        }
                    }

                    override fun onCodeAutoRetrievalTimeOut(verificationId: String) {
                        super.onCodeAutoRetrievalTimeOut(verificationId)
                        // The timeout is reported with the generic error text through showTimeOut,
                        // not showError.
                        showTimeOut(ctx.resources.getString(R.string.Something_went_wrong))
                    }

                })
                .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
    }

    fun sendPhoneCode(urlResult: String, pin: String) {
        // Overwriting url before sign-in makes sendToken receive this urlResult, even for a
        // credential stored during auto-verification.
        this.url = urlResult
        // An auto-verified credential takes priority and the typed pin is ignored.
        if (isVerificationCompleted && completedCredential != null) {
            signInWithPhoneAuthCredential(completedCredential!!)
        } else {
            verificationId?.let{id ->
                val credential = PhoneAuthProvider.getCredential(id, pin)
                signInWithPhoneAuthCredential(credential)
            }
        }
    }

    fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        val auth = FirebaseAuth.getInstance()
        auth.signInWithCredential(credential)
                .addOnCompleteListener(ctx as Activity) { task ->
                    if (task.isSuccessful) {
                        Log.d("PhoneAuthProvider", "signInWithCredential:success")
                        val user = task.result?.user
                        // Passing true forces a fresh ID token; if the signed-in user is null, no
                        // callback runs at all.
                        user?.getIdToken(true)?.addOnCompleteListener { tokenTask ->
                            if (tokenTask.isSuccessful) {
                                // A null token ends the listener silently, with neither sendToken
                                // nor showError called.
                                val tokenId = tokenTask.result?.token ?: return@addOnCompleteListener
                                this.tokenId = tokenId
                                sendToken(url, tokenId)
                            } else {
                                showError(ctx.resources.getString(R.string.Something_went_wrong), false)
                            }

                        }
                    } else {
                        Log.w("PhoneAuthProvider", "signInWithCredential:failure", task.exception)
                        if (task.exception is FirebaseAuthInvalidCredentialsException) {
                            val exception = (task.exception as FirebaseAuthInvalidCredentialsException)
                            // Only an expired session gets its own message; an invalid code and
                            // any other error code both show wrong_code.
                            when (exception.errorCode) {
                                "ERROR_SESSION_EXPIRED" -> showError(ctx.resources.getString(R.string.sms_expired), false)
                                "ERROR_INVALID_VERIFICATION_CODE" -> showError(ctx.resources.getString(R.string.wrong_code), false)
                                else -> showError(ctx.resources.getString(R.string.wrong_code), false)
                            }
                        } else {
                            showError(ctx.resources.getString(R.string.wrong_code), false)
                            task.exception?.message
                        }
                    }
                }
    }
}
