/*
 * Links group ids to optional container and scroll holders; equals tests whether this findGroupId
 * appears in the other tag's groupIds.
 */
package com.renralin

import com.renralin.adapters.items.FlexContainerHolder
import com.renralin.adapters.items.ScrollView140Holder

class TagWithData(val findGroupId: String = "",
                               val groupIds: List<String> = mutableListOf(),
                               val containerHolder: FlexContainerHolder? = null,
                               val scrollView140Holder: ScrollView140Holder? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as TagWithData
        // Example: findGroupId "a" matches a tag with groupIds ["a","b"], while the reverse call
        // checks that tag's findGroupId against this tag's groupIds.
        if (!other.groupIds.contains(this.findGroupId))
            return false

        return true
    }

    override fun hashCode(): Int {
        return groupIds.hashCode()
    }

}
