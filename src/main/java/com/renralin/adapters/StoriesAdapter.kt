/*
 * Shows a fixed list of prebuilt views, one per row, each wrapped in a LinearLayout inflated from
 * item_story and stretched to the parent's height. Binding clears the row's layout and moves that
 * position's view into it.
 */
package com.renralin.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.renralin.R

class StoriesAdapter(
    private var views: List<View>,
) : RecyclerView.Adapter<StoriesItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoriesItemHolder {
        return StoriesItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_story, parent, false).apply {
                    layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                } as LinearLayout
        )
    }

    override fun onBindViewHolder(holder: StoriesItemHolder, position: Int) {
        (holder.itemView as? LinearLayout)?.let { layout ->
            layout.removeAllViews()
            val view = views[position]
            // A View can have only one parent, so detaching it from a previous row first keeps
            // addView from throwing when the view is still attached elsewhere.
            if(view.parent != null) {
                (view.parent as? ViewGroup)?.removeView(view)
            }
            layout.addView(views[position])
        }
    }

    override fun getItemCount(): Int = views.size

}
