/*
 * A shadow color with its x/y offset, both optional.
 */
package com.renralin.model

data class ShadowAdvanced(
    var color: String? = null,
    var offset: ShadowOffset? = null
)
