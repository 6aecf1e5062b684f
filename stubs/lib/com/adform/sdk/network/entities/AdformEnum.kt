// Stand-in for the Adform advertising SDK's enums (not served by any registry).
package com.adform.sdk.network.entities

class AdformEnum {
    enum class AnimationType { NO_ANIMATION, SLIDE, FADE }
}
