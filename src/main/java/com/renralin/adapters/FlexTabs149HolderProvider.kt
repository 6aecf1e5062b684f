/*
 * Produces a FlexTabs149Holder from an inflated binding on each invocation.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.FlexTabs149Holder
import com.renralin.databinding.ItemFlextabs149Binding

internal class FlexTabs149HolderProvider(private val binding: ViewDataBinding,
                                          private val adapter: BaseUniversalAdapter): () -> FlexTabs149Holder{
    /**
     * getData and openUrl are read from the adapter at call time, and any other binding type fails
     * the cast with ClassCastException.
     */
    override fun invoke() = FlexTabs149Holder(binding as ItemFlextabs149Binding, adapter.getData,
        adapter.openUrl)
}
