/*
 * Associates a skeleton container id with an optional holder; equality and hash use only the id,
 * so a lookup tag needs only the id.
 */
package com.renralin

import com.renralin.adapters.items.SkeletonLoader159ContainerHolder

class TagSkeletonContainerWithData(val skeletonContainerId: String = "",
                                val skeletonContainerHolder: SkeletonLoader159ContainerHolder? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as TagSkeletonContainerWithData

        // Blank ids are not rejected, so two tags with blank ids compare equal.
        if (this.skeletonContainerId != other.skeletonContainerId)
            return false

        return true
    }

    override fun hashCode(): Int {
        return skeletonContainerId.hashCode()
    }
}
