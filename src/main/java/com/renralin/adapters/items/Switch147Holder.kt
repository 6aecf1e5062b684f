/*
 * bind styles the block through JavaHolder, then shows the item's resultText and isSelected on the
 * switch and tags it with a FormData of form id, name and required flag. The switch's listener
 * writes changes back into the same item.
 */
package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renralin.databinding.ItemSwitch147Binding
import com.renralin.model.FormData
import com.renralin.model.Type
import com.renralin.model.Type147Switch

/**
 * Form switch (147): its state is the item's isSelected, which the form body and validation read;
 * each toggle re-validates the switch's form.
 */
class Switch147Holder(
    val binding: ItemSwitch147Binding,
    private val validateForm: (formId: String) -> Unit = {},
    private val hideKeyboard: () -> Unit = {},
) : JavaHolder(binding.root, {}) {

    var item: Type147Switch? = null

    override fun getViewForMargin(): ViewGroup = binding.container
    override fun getViewForPadding(): ConstraintLayout = binding.container
    override fun getForegroundView(): View = binding.container
    override fun getBackgroundView(): View = binding.container
    override fun getBlock(): LinearLayout = binding.block

    // The switch handles its own taps.
    override fun setAction(view: View, act: String?) {}

    override fun bind(trendingItem: Type, position: Int) {
        val item = trendingItem as Type147Switch
        this.item = item
        setItemActionStyled(item)
        super.bind(trendingItem, position)
        // The old listener is removed first. Otherwise setting isChecked for the new item would
        // fire the previous item's listener, writing into the wrong item and validating its form.
        binding.switchView.setOnCheckedChangeListener(null)
        binding.switchView.text = item.resultText
        // Set while no listener is attached, so binding neither validates nor hides the keyboard.
        binding.switchView.isChecked = item.isSelected
        binding.switchView.tag = FormData(item.formId, item.name, item.isRequired)
        // The listener captures this bind's item, so a toggle writes only to the item now shown.
        binding.switchView.setOnCheckedChangeListener { _, isChecked ->
            item.isSelected = isChecked
            hideKeyboard()
            validateForm(item.formId)
        }
    }
}
