package com.renralin.adapters.items

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renralin.model.Type

/**
 * Base of every block holder: a ViewHolder over the block's root view that is bound to one item.
 */
abstract class BaseFlexHolder(view: View) : RecyclerView.ViewHolder(view) {
    open fun bind(trendingItem: Type, position: Int) {}
}
