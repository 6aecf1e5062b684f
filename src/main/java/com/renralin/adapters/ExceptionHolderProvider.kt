/*
 * Wraps an inflated binding in a new ExceptionHolder on every invocation.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.ExceptionHolder
import com.renralin.databinding.ItemErrorBinding

internal class ExceptionHolderProvider(private val binding: ViewDataBinding,
                                       private val adapter: BaseUniversalAdapter) : () -> ExceptionHolder {
    /**
     * Uses the same ItemErrorBinding type as ErrorHolderProvider, so this view type and
     * ErrorHolder's need that layout's binding.
     */
    override fun invoke() = ExceptionHolder(binding as ItemErrorBinding, adapter.tryAgain)
}
