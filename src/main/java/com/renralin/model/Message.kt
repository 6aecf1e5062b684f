package com.renralin.model

/**
 * The text a rate control shows for a value.
 */
data class Message(
    val value: Float = 0f,
    val message: String? = null
)
