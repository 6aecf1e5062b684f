/*
 * Any instance equals any other, whatever its holder, and hashes to 0, so only the class decides a
 * match.
 */
package com.renralin

import com.renralin.adapters.items.FlexTab152Holder

class TagTabItemWithData(
    val flexTab152Holder: FlexTab152Holder? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        return true
    }

    override fun hashCode(): Int {
        return 0
    }

}
