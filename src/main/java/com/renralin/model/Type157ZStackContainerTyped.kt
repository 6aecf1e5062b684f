/*
 * Holds a list of Type items, which is empty unless one is passed in.
 */
package com.renralin.model

data class Type157ZStackContainerTyped(
    var items: List<Type> = ArrayList()
) : Form()
