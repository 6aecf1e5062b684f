// Stand-in for Firebase Authentication (com.google.firebase.auth), which no registry serves.
// Sign-in services are not rebuilt: phone verification sends a fresh six-digit code to a number in
// international form (the text message lands in PhoneAuthProvider.sentMessages, as on the phone),
// and only that code signs in, giving an ID token for that number.
package com.google.firebase.auth

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Sign-in is checked against codes held in memory rather than by the Firebase service, and a
 * stored code is never removed, so it still signs in after the auto-retrieval timeout and when
 * used again. The Firebase service, by contrast, can reject a code whose session has expired.
 */
class FirebaseAuth private constructor() {
    fun signInWithCredential(credential: PhoneAuthCredential): Task<AuthResult> {
        val (phone, code) = PhoneAuthProvider.sent[credential.verificationId]
            ?: return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_SESSION_EXPIRED", "no code was sent"))
        if (code != credential.smsCode) return Tasks.forException(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "not the code sent"))
        val user = object : FirebaseUser {
            // forceRefresh is ignored, and each call gives a new token made of the phone number, a
            // dot and a random UUID. Firebase returns a signed JWT instead.
            override fun getIdToken(forceRefresh: Boolean) = Tasks.forResult(GetTokenResult("$phone.${UUID.randomUUID()}"))
        }
        return Tasks.forResult(object : AuthResult { override val user = user })
    }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance(): FirebaseAuth = instance
    }
}

interface AuthResult {
    val user: FirebaseUser?
}

interface FirebaseUser {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult>
}

class GetTokenResult(val token: String?)

class FirebaseAuthInvalidCredentialsException(val errorCode: String, message: String) : FirebaseException(message)

class PhoneAuthCredential(val verificationId: String, val smsCode: String)

class PhoneAuthOptions private constructor(
    val auth: FirebaseAuth,
    val phoneNumber: String?,
    val timeoutMillis: Long,
    val activity: Activity?,
    val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks?,
) {
    class Builder(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var timeoutMillis = 0L
        private var activity: Activity? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String) = apply { this.phoneNumber = phoneNumber }
        fun setTimeout(timeout: Long, unit: TimeUnit) = apply { timeoutMillis = unit.toMillis(timeout) }
        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks) = apply { this.callbacks = callbacks }
        fun build() = PhoneAuthOptions(auth, phoneNumber, timeoutMillis, activity, callbacks)
    }

    companion object {
        @JvmStatic fun newBuilder(auth: FirebaseAuth) = Builder(auth)
    }
}

class PhoneAuthProvider private constructor() {
    class ForceResendingToken

    abstract class OnVerificationStateChangedCallbacks {
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(e: FirebaseException)
        open fun onCodeAutoRetrievalTimeOut(verificationId: String) {}
    }

    companion object {
        /** The codes sent, by verification id: the number and its code. */
        internal val sent = mutableMapOf<String, Pair<String, String>>()

        /** The text messages sent, each as the number and its code. */
        @JvmStatic val sentMessages = mutableListOf<Pair<String, String>>()

        /** Sends a code to the number; the callbacks hear on the main thread, as from the service. */
        @JvmStatic fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks ?: return
            val phone = options.phoneNumber.orEmpty()
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                if (!phone.matches(Regex("\\+[1-9][0-9]{6,14}"))) {
                    return@post callbacks.onVerificationFailed(FirebaseAuthInvalidCredentialsException("ERROR_INVALID_PHONE_NUMBER", "not a number in international form"))
                }
                val id = UUID.randomUUID().toString()
                sent[id] = phone to "%06d".format(Random.nextInt(1000000))
                sentMessages += sent.getValue(id)
                callbacks.onCodeSent(id, ForceResendingToken())
                handler.postDelayed({ callbacks.onCodeAutoRetrievalTimeOut(id) }, options.timeoutMillis)
            }
        }

        @JvmStatic fun getCredential(verificationId: String, smsCode: String) = PhoneAuthCredential(verificationId, smsCode)
    }
}
