/*
 * Gives ContentBaseHolder the views of item_content_with_shadow for the same roles as
 * ContentHolder, and the base class does all binding with the four callbacks.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.renralin.databinding.ItemContentWithShadowBinding

/**
 * Text block (143) with a shadow, over item_content_with_shadow: the ShadowView carries margin and
 * shadow, the wrap inside it padding and background.
 */
class ContentWithShadowHolder(
    val binding: ItemContentWithShadowBinding,
    openUrl: (url: String) -> Unit = {},
    onClick: (action: String) -> Unit = {},
    onScrollEnded: (action: String) -> Unit = {},
    hideKeyboard: () -> Unit = {},
) : ContentBaseHolder(binding.root, openUrl, onClick, onScrollEnded, hideKeyboard) {
    override val text: TextView get() = binding.text
    override val icon: ImageView? get() = binding.icon

    // Margin sits on the outer wrapper while padding and background share wrap, so the padding
    // stays inside the painted background.
    override fun getViewForMargin(): ViewGroup = binding.cardViewWrapContainer
    override fun getViewForPadding(): ConstraintLayout = binding.wrap
    override fun getForegroundView(): View = binding.wrap
    override fun getBackgroundView(): View = binding.wrap
    override fun getBlock(): LinearLayout = binding.block
}
