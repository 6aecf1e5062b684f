/*
 * Builds a PhoneInput164Holder from an inflated binding, passing only the adapter's validateForm.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.PhoneInput164Holder
import com.renralin.databinding.ItemPhonenamber164Binding

internal class PhoneNumber164HolderProvider(private val binding: ViewDataBinding,
                                            private val adapter: BaseUniversalAdapter): () -> PhoneInput164Holder{
    /**
     * The binding type is spelled ItemPhonenamber164Binding, and any other binding class fails
     * this cast.
     */
    override fun invoke() = PhoneInput164Holder(binding as ItemPhonenamber164Binding,
        validateForm = adapter.validateForm)
}
