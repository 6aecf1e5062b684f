/*
 * Lets a screen reload its content, given a URL string.
 */
package com.renralin.mvvm.main.custom

interface Refreshable {
    fun refresh(_url:String)
}
