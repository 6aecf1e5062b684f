/*
 * Works as a function-typed factory that creates a Slides160Holder from its binding, which must be
 * an ItemSlides160Binding, and the adapter's openUrl, read again on each invoke.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.Slides160Holder
import com.renralin.databinding.ItemSlides160Binding

internal class Slides160HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> Slides160Holder {
    override fun invoke(): Slides160Holder =
        Slides160Holder(
            binding = binding as ItemSlides160Binding,
            openUrl = adapter.openUrl
        )
}
