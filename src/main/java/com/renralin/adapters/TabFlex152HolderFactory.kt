/*
 * Serves as a zero-argument factory for FlexTab152Holder. Each invoke casts the stored binding and
 * passes seven adapter properties, loadTabItem among them, into a new holder.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.FlexTab152Holder
import com.renralin.databinding.ItemFlextab152Binding

internal class TabFlex152HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> FlexTab152Holder {
    /**
     * The cast throws when the binding is null or not an ItemFlextab152Binding.
     */
    override fun invoke(): FlexTab152Holder =
        FlexTab152Holder(
            binding = binding as ItemFlextab152Binding,
            stopAllPlayers = adapter.stopAllPlayers,
            screenOn = adapter.screenOn,
            openBrowser = adapter.openBrowser,
            validateForm = adapter.validateForm,
            openUrl = adapter.openUrl,
            loadTabItem = adapter.loadTabItem,
            hideKeyboard = adapter.hideKeyboard
        )
}
