package com.renralin.mvvm.main.custom

interface Removable {
    /** Removes the blocks of the group and returns the height they took. */
    fun removeItems(groupId: String): Int
}
