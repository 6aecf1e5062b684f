/*
 * Tags an item with a deep string and an optional holder and form data; equality and hashing use
 * only findDeep.
 */
package com.renralin

import com.renralin.adapters.items.Button144Holder
import com.renralin.model.FormData

class TagDeepWithData(
    val findDeep: String = "",
    val button144Holder: Button144Holder? = null,
    val formData: FormData? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (javaClass != other?.javaClass)
            return false

        other as TagDeepWithData

        // A blank findDeep never matches, so two blank-deep tags are equal only when they are the
        // same object.
        if (other.findDeep.isBlank())
            return false
        if (other.findDeep != this.findDeep)
            return false

        return true
    }

    override fun hashCode(): Int {
        return findDeep.hashCode()
    }

}
