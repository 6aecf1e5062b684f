/*
 * Holds a url, which has no default and must always be passed even if null, plus a list of Type
 * items that is empty by default.
 */
package com.renralin.model

data class Type159SkeletonContainerTyped(
    var url: String?,
    var items: List<Type> = ArrayList()
) : Form()
