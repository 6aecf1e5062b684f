package com.renralin

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renralin.adapters.UniversalAdapter

/**
 * Leaves empty space under the last row of a list, as tall as the system navigation bar, so that
 * the last row can scroll out from under the bar (when UniversalAdapter.withNavBar).
 */
class EmptySpaceItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (!UniversalAdapter.withNavBar || position == RecyclerView.NO_POSITION || position != state.itemCount - 1) return
        val resources = view.resources
        val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        outRect.bottom = if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
