/*
 * Builds a PhoneCode165Holder from an inflated binding, passing only the adapter's validateForm.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.PhoneCode165Holder
import com.renralin.databinding.ItemPhoneCode165Binding

internal class PhoneCode165HolderProvider(private val binding: ViewDataBinding,
                                          private val adapter: BaseUniversalAdapter): () -> PhoneCode165Holder{
    /**
     * validateForm is passed by name, so other constructor parameters keep whatever defaults the
     * holder declares.
     */
    override fun invoke() = PhoneCode165Holder(binding as ItemPhoneCode165Binding,
        validateForm = adapter.validateForm)
}
