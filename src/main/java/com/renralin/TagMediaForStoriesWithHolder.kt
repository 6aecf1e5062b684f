/*
 * Pairs a story media id with an optional holder; equality and hash depend only on id, so the
 * holder never affects matching.
 */
package com.renralin

import com.renralin.adapters.items.Media142BaseHolder

class TagMediaForStoriesWithHolder(val id: String = "",
                                   val media142BaseHolder: Media142BaseHolder? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as TagMediaForStoriesWithHolder

        // Any blank id on the other side fails, so a blank-id tag equals only itself.
        if (other.id.isBlank())
            return false
        if (other.id != this.id)
            return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
