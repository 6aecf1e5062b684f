package com.wellaza.pinch.core.model.dto

import kotlinx.serialization.Serializable

/** A remote message as the backend's messages endpoint serves it. */
@Serializable
data class PinchMessageDto(
    val messageId: String? = null,
    val deliveryId: String? = null,
    val title: String? = null,
    val body: String? = null,
    val imgUrl: String? = null,
    val url: String? = null,
    val created: Long? = null,
    val expiry: Long? = null,
    val opened: Boolean = false
)
