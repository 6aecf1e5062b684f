/*
 * Adapts ItemMedia142WithShadowBinding to the Media142BaseHolder hooks and forwards the
 * constructor callbacks to the base. The card views are exposed through extra getters that are not
 * base hooks.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.renralin.databinding.ItemMedia142WithShadowBinding

class Media142WithShadowHolder(
    val binding: ItemMedia142WithShadowBinding,
    stopAllPlayers: ()->Unit = {},
    screenOn: (Boolean)->Unit = {},
    openUrl: (String)->Unit = {},
    onScrollEnded: (String)->Unit = {},
    offAutorplayValue: (Int) -> Unit = {},
    setValumeHandler: (Boolean) -> Unit = {},
    onFullVideo: (String, Long, Int, Boolean)->Unit = {_,_,_,_->}
) : Media142BaseHolder (
    binding.root, stopAllPlayers, screenOn, openUrl, openUrl, onScrollEnded, offAutorplayValue, setValumeHandler, onFullVideo
) {
    override fun getViewForMargin() = binding.container as ViewGroup
    override fun getViewForPadding() = binding.wrap
    override fun getForegroundView() = binding.clickForeground
    // The same wrap view is the target for both padding and background.
    override fun getBackgroundView() = binding.wrap as View
    override fun getBlock(): LinearLayout? = null

    fun getCardView() = binding.card
    fun getCardInnerView() = binding.cardInner
    override val image get() = binding.image as ImageView
    override val playerWrap get() = binding.playerWrap
    override val playerProgress get() = binding.playerProgress
    override val playBtn get() = binding.playBtn
}
