/*
 * Each bind builds every slide's view at once, through the UniversalAdapter inside a new
 * FlexSliderAdapter, and then hands the pager that slider.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renralin.databinding.ItemSlides160Binding
import com.renralin.model.Type
import com.renralin.model.Type160SlidersTyped

/**
 * Slides (160): each item becomes one page of a pager that the user swipes through.
 */
class Slides160Holder(
    val binding: ItemSlides160Binding,
    private val openUrl: (String) -> Unit = {},
) : ActionStyleBaseFlexHolder(binding.root, openUrl) {

    var item: Type160SlidersTyped? = null

    override val viewForMargin: ViewGroup get() = binding.container
    override val viewForPadding: ConstraintLayout get() = binding.container
    override val foregroundView: View get() = binding.container
    override val backgroundView: View get() = binding.container
    override val block: LinearLayout get() = binding.block

    override fun bind(trendingItem: Type, position: Int) {
        item = trendingItem as Type160SlidersTyped
        itemActionStyled = item
        super.bind(trendingItem, position)
        val pager = binding.viewPager
        val pages = mutableListOf<View>()
        val slider = FlexSliderAdapter(pager.context, pages)
        // openUrl is set on the slider's adapter before the loop creates any slide holder.
        slider.adapter.openUrl = openUrl
        item?.items?.forEachIndexed { index, slide ->
            val holder = slider.adapter.onCreateViewHolder(pager, slide.type)
            // Each slide is bound with its index; a type with no block holder still adds its bare
            // itemView, unbound.
            holder.baseFlexHolder?.bind(slide, index)
            pages.add(holder.itemView)
        }
        // The slider is set only after the loop has filled pages, and a new slider replaces the
        // old one on every bind.
        pager.adapter = slider
    }
}
