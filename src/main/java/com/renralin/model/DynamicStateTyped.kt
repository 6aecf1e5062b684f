package com.renralin.model

/**
 * Mapped counterpart of DynamicState.
 */
data class DynamicStateTyped(
    var id: String? = null,
    var container: Type? = null
)
