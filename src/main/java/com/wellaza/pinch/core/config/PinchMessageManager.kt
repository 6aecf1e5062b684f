/*
 * Fetches remote messages on an IO coroutine and hands them to a callback, either as raw JSON text
 * or as PinchMessage objects decoded from it. fetchMessages is built on fetchMessagesJson, so its
 * callback also runs on a background thread. Failures from a missing URL, the network or bad JSON
 * are caught, and the callback still receives "[]" or an empty list.
 */
package com.wellaza.pinch.core.config

import android.content.Context
import com.wellaza.pinch.common.model.PinchMessage
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.model.dto.PinchMessageDto
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.network.readHttpResponse
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.security.JsonCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer

internal class PinchMessageManager private constructor(context: Context) {

    companion object : ContextLazy<PinchMessageManager>(::PinchMessageManager)

    fun fetchMessages(onFinished:(List<PinchMessage>) -> Unit) {
        fetchMessagesJson { messagesString ->
            var messages = mutableListOf<PinchMessage>()
            try {
                // Skips decoding for empty responses, including the "[]" that fetchMessagesJson
                // passes after a failure.
                if(messagesString.isBlank() || messagesString == "[]") {
                    onFinished(messages)
                    return@fetchMessagesJson
                }
                val messageDtos = JsonCodec.decode(ListSerializer(PinchMessageDto.serializer()), messagesString)

                messageDtos.forEach {
                    // Copies each DTO field by field into the public model, keeping the response
                    // order.
                    messages.add(PinchMessage(it.messageId, it.deliveryId, it.title, it.body, it.imgUrl, it.url, it.created, it.expiry, it.opened))
                }

                onFinished(messages)
            } catch (ex: Exception) {
                // Gives the list built so far, which is empty when decoding itself failed.
                onFinished(messages)
            }
        }
    }

    fun fetchMessagesJson(onFinished:(String) -> Unit) {
        // A new scope is created on every call and tied to no lifecycle, so the callback runs on
        // an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            Logger.debug("PinchMessageManager", "Retrieving messages")

            try {
                val body = Endpoint.REMOTE_MESSAGES.toUrl()?.readHttpResponse()?.body
                // A null URL, response or body is reported as "[]", the same as an error.
                onFinished(body ?: "[]")
            } catch (ex: Exception) {
                onFinished("[]")
            }
        }
    }
}
