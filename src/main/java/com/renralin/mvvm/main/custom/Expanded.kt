/*
 * Exposes an expanded flag and starts an animation lasting animationTime.
 */
package com.renralin.mvvm.main.custom

interface Expanded {
    val isExpanded: Boolean
    fun startExpandedEndAnimation(animationTime: Long)
}
