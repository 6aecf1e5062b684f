/*
 * Builds a Media142Holder from an inflated binding on each invocation, passing four adapter
 * members.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.Media142Holder
import com.renralin.databinding.ItemMedia142Binding

internal class Media142HolderProvider(private val binding: ViewDataBinding,
                                      private val adapter: BaseUniversalAdapter) : () -> Media142Holder{
    /**
     * onFullVideo is passed by name, so it need not sit directly after openUrl in the holder's
     * constructor.
     */
    override fun invoke() =
        Media142Holder(binding as ItemMedia142Binding, adapter.stopAllPlayers, adapter.screenOn,
            adapter.openUrl, onFullVideo = adapter.onFullVideo)
}
