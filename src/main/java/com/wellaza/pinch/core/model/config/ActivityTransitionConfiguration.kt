package com.wellaza.pinch.core.model.config

import kotlinx.serialization.Serializable

/**
 * A missing enabled field decodes as null, so "not set" stays distinct from false.
 */
@Serializable
data class ActivityTransitionConfiguration(
    /**
     * A boolean flag that determines whether activity transitions are enabled.
     *
     * Set to `true` to enable, or `false` to disable. Default is `null`.
     */
    val enabled: Boolean? = null
)
