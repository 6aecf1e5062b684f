/*
 * Builds an InlineAd166Holder from the binding alone; no adapter is needed.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.InlineAd166Holder
import com.renralin.databinding.ItemInlineAd166Binding

internal class InlineAd166HolderProvider(private val binding: ViewDataBinding): () -> InlineAd166Holder {
    /**
     * Throws ClassCastException for any binding other than ItemInlineAd166Binding.
     */
    override fun invoke() = InlineAd166Holder(binding as ItemInlineAd166Binding)
}
