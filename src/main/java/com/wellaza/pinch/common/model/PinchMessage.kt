package com.wellaza.pinch.common.model

/** A remote message from the SDK backend (PinchMessagingCenter.getMessages). */
data class PinchMessage(
    val messageId: String?,
    val deliveryId: String?,
    val title: String?,
    val body: String?,
    val imgUrl: String?,
    val url: String?,
    val created: Long?,
    val expiry: Long?,
    val opened: Boolean
)
