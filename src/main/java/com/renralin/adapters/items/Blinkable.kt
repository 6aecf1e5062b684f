package com.renralin.adapters.items

/**
 * A block that can draw attention to the items of a group by blinking them.
 */
interface Blinkable {
    fun blink(groupId: String)
}
