/*
 * Wraps a dynamic container id with an optional holder; equality and hash use only the id, so a
 * tag built from the id alone matches one that carries a holder.
 */
package com.renralin

import com.renralin.adapters.items.DynamicContainer156Holder

class TagDynamicContainerWithData(val dynamicContainerId: String = "",
                               val dynamicContainerHolder: DynamicContainer156Holder? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as TagDynamicContainerWithData

        // Blank ids are not rejected here, so two tags with blank ids compare equal.
        if (this.dynamicContainerId != other.dynamicContainerId)
            return false

        return true
    }

    override fun hashCode(): Int {
        return dynamicContainerId.hashCode()
    }
}
