/*
 * A flag setter that implementers use to turn scrolling on or off.
 */
package com.renralin.mvvm.main.custom

interface Scrollable {
    fun setScroll(flag: Boolean)
}
