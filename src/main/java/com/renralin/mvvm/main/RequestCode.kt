/*
 * Request codes that tag activity launches and their returned results.
 */
package com.renralin.mvvm.main

object RequestCode {
    const val GOOGLE_SIGN_IN = 777
    const val BLUETOOTH = 8000
    const val FULLSCREEN = 7000
    const val FULLSCREEN_WEB_VIEW = 9000
    const val CALENDAR = 2002
}
