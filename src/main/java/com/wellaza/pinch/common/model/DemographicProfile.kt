package com.wellaza.pinch.common.model

/** The user's demographic profile, sent with PinchSdk.sendDemographicProfile. */
data class DemographicProfile(
    val birthYear: Int? = null,
    val gender: String? = null
)
