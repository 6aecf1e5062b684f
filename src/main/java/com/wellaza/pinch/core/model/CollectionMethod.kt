package com.wellaza.pinch.core.model

import androidx.core.content.edit
import com.wellaza.pinch.core.api.PinchSdk

/** A kind of data the SDK collects; whether it is on is kept in the SDK preferences. */
enum class CollectionMethod {
    LOCATION,
    BLUETOOTH,
    MOTION;

    fun isEnabled(): Boolean = PinchSdk.sharedPreferences.getBoolean("COLLECTION_$name", false)

    fun setEnabled(enabled: Boolean) = PinchSdk.sharedPreferences.edit { putBoolean("COLLECTION_$name", enabled) }
}
