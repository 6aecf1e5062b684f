package com.renralin

import android.app.Application

/**
 * The application base: RenraLin calls initAd once at start-up. The inline and splash ads set up
 * their own views (SplashAdHelper, InlineAd166Holder), so there is nothing app-wide to start.
 */
open class AdServiceListener : Application() {

    open fun initAd() {
    }
}
