/*
 * Shows a loading spinner item and reports, once, when that item first scrolls into view.
 * `setShowListener` registers a pre-draw listener on the wrapper that compares the wrapper's
 * on-screen top with the display height. It then calls the callback with the tab position and the
 * item's URL. `isDrawingListening` keeps the callback from firing more than once per holder.
 */
package com.renralin.adapters.items

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.renralin.databinding.ItemLoading151Binding
import com.renralin.extentions.show
import com.renralin.model.Type
import com.renralin.model.Type151FlexLoading

class Loading151Holder(val binding: ItemLoading151Binding, val setLocked: (Boolean) -> Unit = {}): BaseFlexHolder(binding.root) {
    var _position = RecyclerView.NO_POSITION

    var isDrawingListening = false

    var item: Type151FlexLoading? = null

    override fun bind(trendingItem: Type, position: Int) {
        _position = position
        item = trendingItem as Type151FlexLoading
        super.bind(trendingItem, position)

        binding.progress.show(true)

        // Clears the item's first-showing flag on its first bind, so later binds see false.
        if (item?.isFirstShowing == true) {
            item?.isFirstShowing = false
        }
    }

    fun setShowListener(loadingShowListener: (tabIndex: Int, url: String) -> Unit = { _, _ -> }, tabPosition: Int, displayHeight: Int) {
        binding.wrap.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Returns true so that drawing continues even after the callback has already
                // fired.
                if (isDrawingListening) return true

                val scrollBounds = Rect()
                binding.wrap.getGlobalVisibleRect(scrollBounds)

                // Fires once the wrapper's top edge is above the bottom of the display. For
                // example, with `displayHeight` 1920, a top of 2100 waits and a top of 1800
                // triggers. The listener is removed right away so later frames do no work.
                if (scrollBounds.top < displayHeight) {
                    isDrawingListening = true
                    binding.wrap.viewTreeObserver.removeOnPreDrawListener(this)

                    // An item without a URL reports an empty string.
                    loadingShowListener(tabPosition, item?.url ?: "")
                }
                return true
            }
        })
    }
}
