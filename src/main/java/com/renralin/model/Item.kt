/*
 * Mutable showing flag, two heights and a position, zero or false by default.
 */
package com.renralin.model

data class Item(
    var isShowing: Boolean = false,
    var heightEl: Int = 0,
    var heightMain: Int = 0,
    var position: Int = 0
)
