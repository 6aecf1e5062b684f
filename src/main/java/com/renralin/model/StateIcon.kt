package com.renralin.model

/**
 * image is an asset id or url; float says on which side of the title it sits.
 */
data class StateIcon(
    var image: String? = null,
    var float: String? = null
)
