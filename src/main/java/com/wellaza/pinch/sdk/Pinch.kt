package com.wellaza.pinch.sdk

import com.wellaza.pinch.core.api.PinchSdk
import com.wellaza.pinch.core.model.CollectionMethod
import org.json.JSONException
import java.security.NoSuchAlgorithmException

/**
 * The SDK's public face. PinchInitProvider attaches it to the application before the app runs.
 */
object Pinch {

    /** What the SDK may collect */
    enum class Provider {
        LOCATION,
        BLUETOOTH,
        MOTION
    }

    /** Consents the user can give, by the id the backend knows (1000 is the SDK's own) */
    enum class Consent(val id: Int) {
        SURVEYS(1001),
        ANALYTICS(1002),
        CAMPAIGNS(1003),
        ADS(1004)
    }

    val started: Boolean
        get() = PinchSdk.isStarted

    /** Starts the SDK, collecting what [providers] name and nothing else */
    fun start(providers: Array<Provider>) {
        for (method in CollectionMethod.values()) {
            PinchSdk.setCollectionMethodEnabled(method, providers.any { it.name == method.name })
        }
        PinchSdk.registerAndStart()
    }

    fun stop() = PinchSdk.stopSdk()

    fun getMessagingId(): String = PinchSdk.messagingId

    fun setMessagingId(messagingId: String?) = PinchSdk.setMessagingId(messagingId)

    /** Sends an event of [type] with [json] (a JSON object) as its data, by PUT; kept offline while unsent */
    fun addCustomEvent(type: String, json: String) = PinchSdk.sendCustomEvent(type, json, false)

    /** Sets the metadata [type] to [json] (a JSON object): sent like an event, by POST */
    fun setMetadata(type: String, json: String) = PinchSdk.sendCustomEvent(type, json, true)

    @Throws(NoSuchAlgorithmException::class, JSONException::class)
    fun getPrivacyDashboard(consent: Consent): String = PinchSdk.buildConsentUrl(consent.id)
}
