/*
 * Pairs a tab row's root view with the flex title holder placed inside it and its last bound
 * position.
 */
package com.renralin.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renralin.adapters.items.BaseFlexHolder

class TitleTabItemHolder(holder: BaseFlexHolder, viewItem: View) : RecyclerView.ViewHolder(viewItem){
    var titleHolder = holder
    var positionItem = 0

    companion object {
        val INDEX_ITEMS_FOR_TITLE = -1000

    }

}
