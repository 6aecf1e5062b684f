/*
 * Holds a list of Type items, empty by default, and a direction string that defaults to vertical.
 */
package com.renralin.model

data class Type160SlidersTyped(
    var direction: String = "vertical",
    var items: List<Type> = ArrayList()
) : Form()
