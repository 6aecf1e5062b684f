/*
 * A single flag setter that implementers use to lock or unlock.
 */
package com.renralin.mvvm.main.custom

interface Lockable {
    fun setLocked(flag: Boolean)
}
