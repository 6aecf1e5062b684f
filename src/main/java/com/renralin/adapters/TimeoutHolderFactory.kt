/*
 * Builds a TimeoutHolder on each invoke from the stored binding, cast to ItemTimeoutBinding, and
 * the adapter's tryAgain value.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.TimeoutHolder
import com.renralin.databinding.ItemTimeoutBinding

internal class TimeoutHolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> TimeoutHolder {
    override fun invoke(): TimeoutHolder =
        TimeoutHolder(
            binding = binding as ItemTimeoutBinding,
            tryAgain = adapter.tryAgain
        )
}
