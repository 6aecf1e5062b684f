/*
 * Creates a NoInternetHolder from an inflated binding on each invocation.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.NoInternetHolder
import com.renralin.databinding.ItemNoInternetBinding

internal class NoInternetHolderProvider(private val binding: ViewDataBinding,
                                        private val adapter: BaseUniversalAdapter) : () -> NoInternetHolder{
    /**
     * The adapter's tryAgain is forwarded, and a binding of any other type fails the cast.
     */
    override fun invoke() = NoInternetHolder(binding as ItemNoInternetBinding, adapter.tryAgain)
}
