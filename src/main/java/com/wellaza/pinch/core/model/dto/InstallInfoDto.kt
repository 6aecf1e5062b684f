/*
 * Holds serializable device install details: locale, device make and model, integer-coded
 * permission, consent and sensor lists, and a messaging id.
 */
package com.wellaza.pinch.core.model.dto

import kotlinx.serialization.Serializable

/**
 * Timestamp defaults to the clock at construction, so a decoded object lacking that field gets its
 * decoding time instead.
 */
@Serializable
data class InstallInfoDto (
    var locale: String? = null,
    var manufacturer: String? = null,
    var model: String? = null,
    var permissions: List<Int>? = null,
    var consents: List<Int>? = null,
    var sensorStates: List<Int>? = null,
    var messagingId: String? = null,
    var productionMode: Boolean = true,
    var timestamp: Long = System.currentTimeMillis()
)
