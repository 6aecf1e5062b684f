/*
 * Takes a Type list to place after deep, with removed and added heights.
 */
package com.renralin.mvvm.main.custom

import com.renralin.model.Type

interface Insertable {
    fun insertAfterDeep(deep: String, addData: List<Type>, removedHeight: Int, addedHeight: Int)
}
