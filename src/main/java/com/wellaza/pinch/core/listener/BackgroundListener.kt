/*
 * A callback given a single flag, which is true when the new state is background.
 */
package com.wellaza.pinch.core.listener

interface BackgroundListener {
    fun onStateChanged(isInBackground: Boolean)
}
