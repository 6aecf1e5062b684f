/*
 * Makes a new Loading151Holder from an inflated binding on each invocation.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.Loading151Holder
import com.renralin.databinding.ItemLoading151Binding

internal class Loading151HolderProvider(private val binding: ViewDataBinding,
                                        private val adapter: BaseUniversalAdapter) : () -> Loading151Holder{
    /**
     * Only the adapter's setLocked is forwarded, and it is read when invoke runs.
     */
    override fun invoke() = Loading151Holder(binding as ItemLoading151Binding, adapter.setLocked)
}
