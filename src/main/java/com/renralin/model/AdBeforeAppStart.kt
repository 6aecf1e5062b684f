package com.renralin.model

/**
 * The ad shown on the splash screen: duration in milliseconds, placeholder an asset id or color.
 */
data class AdBeforeAppStart(
    val id: String? = null,
    val placeholder: String? = null,
    val duration: Long = 0
)
