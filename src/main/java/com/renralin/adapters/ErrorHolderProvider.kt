/*
 * Wraps an already inflated binding in a new ErrorHolder each time this function object is
 * invoked.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.ErrorHolder
import com.renralin.databinding.ItemErrorBinding

internal class ErrorHolderProvider(private val binding: ViewDataBinding,
                                   private val adapter: BaseUniversalAdapter) : () -> ErrorHolder {
    /**
     * The cast throws ClassCastException unless the binding is an ItemErrorBinding, and tryAgain
     * is read from the adapter on each call.
     */
    override fun invoke() = ErrorHolder(binding as ItemErrorBinding, adapter.tryAgain)
}
