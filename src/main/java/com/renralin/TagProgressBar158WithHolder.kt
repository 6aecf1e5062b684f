/*
 * Keys an optional progress holder by a nullable progressBarId; equality compares only the ids, so
 * two null ids count as equal.
 */
package com.renralin

import com.renralin.adapters.items.Progress158Holder

class TagProgressBar158WithHolder(val progressBarId: String? = null,
                              val progress158Holder: Progress158Holder? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as TagProgressBar158WithHolder

        if (other.progressBarId != this.progressBarId)
            return false

        return true
    }

    /**
     * Every tag returns the same hash, so all tags share one bucket and hash lookups fall back to
     * equals.
     */
    override fun hashCode(): Int {
        return 0
    }
}
