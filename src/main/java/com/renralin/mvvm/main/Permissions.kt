/*
 * Fixed integer request codes for runtime permission prompts, kept distinct so each prompt's
 * result can be told apart by its code.
 */
package com.renralin.mvvm.main

object Permissions {
    const val MY_PERMISSIONS_REQUEST_LOCATION_BLUETOOTH = 100
    const val MY_PERMISSIONS_REQUEST_BACKGROUND_LOCATION = 299
    const val MY_PERMISSIONS_REQUEST_LOCATION = 199
    const val MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECTION = 399


    const val MY_PERMISSIONS_REQUEST_CALENDAR = 2000
    const val MY_PERMISSIONS_REQUEST_CONTACTS = 2200
    const val MY_PERMISSIONS_REQUEST_CAMERA = 2400
}
