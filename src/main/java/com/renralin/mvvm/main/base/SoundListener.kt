/*
 * Two no-argument callbacks, gain and loss, for implementers to handle.
 */
package com.renralin.mvvm.main.base

interface SoundListener {
    fun gain()
    fun loss()
}
