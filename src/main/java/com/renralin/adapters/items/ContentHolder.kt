/*
 * Hands ContentBaseHolder the views of item_content, and the base class does all binding with the
 * four callbacks. This holder only says which view plays each role.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renralin.databinding.ItemContentBinding

/**
 * Text block (143) over item_content: the container carries margin, padding and background.
 */
class ContentHolder(
    val binding: ItemContentBinding,
    openUrl: (url: String) -> Unit = {},
    onClick: (action: String) -> Unit = {},
    onScrollEnded: (action: String) -> Unit = {},
    hideKeyboard: () -> Unit = {},
) : ContentBaseHolder(binding.root, openUrl, onClick, onScrollEnded, hideKeyboard) {
    override val text: TextView get() = binding.text
    override val icon: ImageView? get() = binding.icon

    override fun getViewForMargin(): ViewGroup = binding.container
    override fun getViewForPadding(): ConstraintLayout = binding.container
    // Foreground and background both resolve to the container, so any effect the base code puts on
    // either lands on the same view.
    override fun getForegroundView(): View = binding.container
    override fun getBackgroundView(): View = binding.container
    override fun getBlock(): LinearLayout = binding.block
}
