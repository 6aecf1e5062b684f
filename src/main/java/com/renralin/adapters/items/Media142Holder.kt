/*
 * Adapts the views of ItemMedia142Binding to the hooks that Media142BaseHolder reads, and passes
 * every constructor callback to the base unchanged and in the same order. Each hook is a getter
 * that reads the binding on each call, so the base holder decides when and how the views are used.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.renralin.databinding.ItemMedia142Binding

class Media142Holder(
    val binding: ItemMedia142Binding,
    stopAllPlayers: ()->Unit = {},
    screenOn: (Boolean)->Unit = {},
    openUrl: (String)->Unit = {},
    onClick: (String)->Unit = {},
    onScrollEnded: (String)->Unit = {},
    offAutorplayValue: (Int) -> Unit = {},
    setValumeHandler: (Boolean) -> Unit = {},
    onFullVideo: (String, Long, Int, Boolean)->Unit = {_,_,_,_->}
): Media142BaseHolder (
    binding.root, stopAllPlayers, screenOn, openUrl, onClick, onScrollEnded, offAutorplayValue, setValumeHandler, onFullVideo
) {
    override fun getViewForMargin() = binding.cardViewWrapContainer as ViewGroup
    override fun getViewForPadding() = binding.container
    override fun getForegroundView() = binding.clickForeground
    override fun getBackgroundView() = binding.container as View
    override fun getBlock() = binding.block as LinearLayout

    override val image get() = binding.image as ImageView
    override val playerWrap get() = binding.playerWrap
    // Unlike the shadow variant, this layout supplies no progress view, so the base always
    // receives null here.
    override val playerProgress get() = null
    override val playBtn get() = binding.playBtn
}
