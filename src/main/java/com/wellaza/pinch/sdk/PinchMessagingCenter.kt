package com.wellaza.pinch.sdk

import com.wellaza.pinch.common.model.PinchMessage
import com.wellaza.pinch.core.api.PinchSdk

class PinchMessagingCenter {
    companion object {
        /**
         * Retrieves Pinch messages from the backend API.
         */
        @JvmStatic
        fun getMessages(onFinished: (List<PinchMessage>) -> Unit = {}) {
            // Results are delivered only through the callback. The default no-op lets callers
            // start the fetch without handling the result.
            PinchSdk.getMessages(onFinished)
        }

        /**
         * Retrieves Pinch messages from the backend API in stringified form.
         */
        @JvmStatic
        fun getStringifiedMessages(onFinished: (String) -> Unit = {}) {
            // Same as getMessages, but the callback receives one string.
            PinchSdk.getStringifiedMessages(onFinished)
        }
    }
}
