package com.renralin.mvvm.fullscreenvideo

import androidx.lifecycle.ViewModel
import com.renralin.helpers.PureHelper
import javax.inject.Inject

class FullscreenActivityViewModel @Inject constructor(
    val pureHelper: PureHelper
) : ViewModel() {

    /** A trailer counts as seen after 15 s of play, as in the page's player. */
    fun isSeenTrailer(positionMs: Long) = positionMs >= 15000L
}
