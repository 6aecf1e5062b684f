/*
 * A serializable birth year and gender, both null by default; from copies them out of a
 * DemographicProfile.
 */
package com.wellaza.pinch.core.model.dto

import com.wellaza.pinch.common.model.DemographicProfile
import kotlinx.serialization.Serializable

@Serializable
data class DemographicProfileDto(
    val birthYear: Int? = null,
    val gender: String? = null
) {
    companion object {
        fun from(profile: DemographicProfile) = DemographicProfileDto(profile.birthYear, profile.gender)
    }
}
