package com.renralin.model

/**
 * Type 142: an image, or a video with its poster image.
 */
class Type142Media(
    var image: String? = null,
    var video: String? = null,
    var shape: String? = null,
    var contentMode: String? = null,
    var averageColor: String? = null,
    var autoplay: Boolean = false,
    var isRecolored: Boolean = false,
    var isControlsHidden: Boolean = false,
    var local_isSeenTrailer: Boolean = false
) : FlexType()
