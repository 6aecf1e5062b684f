/*
 * Produces a ScrollList148Holder on each invocation, forwarding six adapter members.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.ScrollList148Holder
import com.renralin.databinding.ItemScrolllist148Binding

internal class ScrollList148HolderProvider(private val binding: ViewDataBinding,
                                           private val adapter: BaseUniversalAdapter) : () -> ScrollList148Holder{
    /**
     * openUrl, openExistedPage and added156DynamicContainerTyped go by position, while
     * goToNextStory, isStoryTapEnabled and skeletonLoader go by name, so only the first three
     * depend on constructor order.
     */
    override fun invoke() =
        ScrollList148Holder(binding as ItemScrolllist148Binding, adapter.openUrl,
            adapter.openExistedPage, adapter.added156DynamicContainerTyped,
            goToNextStory = adapter.goToNextStory, isStoryTapEnabled = adapter.isStoryTapEnabled,
            skeletonLoader = adapter.skeletonLoader)
}
