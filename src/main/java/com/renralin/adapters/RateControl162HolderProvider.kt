/*
 * Builds a RateControl162Holder from an inflated binding, passing only validateForm.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.RateControl162Holder
import com.renralin.databinding.ItemRateControl162Binding

internal class RateControl162HolderProvider(private val binding: ViewDataBinding,
                                            private val adapter: BaseUniversalAdapter): () -> RateControl162Holder{
    /**
     * Naming validateForm leaves the holder's other parameters at their defaults, and a wrong
     * binding type throws ClassCastException.
     */
    override fun invoke() = RateControl162Holder(binding as ItemRateControl162Binding,
        validateForm = adapter.validateForm)
}
