/*
 * Builds a Media142WithShadowHolder with the same four adapter members as Media142HolderProvider.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.Media142WithShadowHolder
import com.renralin.databinding.ItemMedia142WithShadowBinding

internal class MediaWithShadow142HolderProvider(private val binding: ViewDataBinding,
                                                private val adapter: BaseUniversalAdapter) : () -> Media142WithShadowHolder{
    /**
     * Keep this argument list in step with Media142HolderProvider, because only the binding type
     * differs, and that type must match the cast.
     */
    override fun invoke() =
        Media142WithShadowHolder(binding as ItemMedia142WithShadowBinding, adapter.stopAllPlayers,
            adapter.screenOn, adapter.openUrl, onFullVideo = adapter.onFullVideo)
}
