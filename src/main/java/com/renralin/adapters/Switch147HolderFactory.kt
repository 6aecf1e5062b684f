/*
 * Creates a new Switch147Holder each time it is invoked, handing it the cast binding and the
 * adapter's validateForm and hideKeyboard.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.Switch147Holder
import com.renralin.databinding.ItemSwitch147Binding

internal class Switch147HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> Switch147Holder {
    /**
     * A null or mismatched binding makes the cast throw.
     */
    override fun invoke(): Switch147Holder =
        Switch147Holder(
            binding = binding as ItemSwitch147Binding,
            validateForm = adapter.validateForm,
            hideKeyboard = adapter.hideKeyboard
        )
}
