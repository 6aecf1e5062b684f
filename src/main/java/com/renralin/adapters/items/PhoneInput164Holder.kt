package com.renralin.adapters.items

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.renralin.databinding.ItemPhonenamber164Binding
import com.renralin.extentions.afterTextChanged
import com.renralin.model.FormData
import com.renralin.model.Type
import com.renralin.model.Type164PhoneInput

/**
 * Phone number field (164): a country code picker over the number field. The item keeps the full
 * number (with "+" and the country code) and whether it is a valid number for that country; each
 * change re-validates the field's form.
 */
class PhoneInput164Holder(
    val binding: ItemPhonenamber164Binding,
    private val validateForm: (formId: String) -> Unit = {},
) : JavaHolder(binding.root, {}) {

    var item: Type164PhoneInput? = null

    override fun getViewForMargin(): ViewGroup = binding.container
    override fun getViewForPadding(): ConstraintLayout = binding.container
    override fun getForegroundView(): View = binding.container
    override fun getBackgroundView(): View = binding.container
    override fun getBlock(): LinearLayout = binding.block

    override fun setAction(view: View, act: String?) {}

    override fun bind(trendingItem: Type, position: Int) {
        val item = trendingItem as Type164PhoneInput
        this.item = item
        setItemActionStyled(item)
        super.bind(trendingItem, position)
        val picker = binding.countryCodePicker
        picker.registerCarrierNumberEditText(binding.phone)
        picker.tag = FormData(item.formId, item.name, item.isRequired)
        item.value?.takeIf { it.isNotEmpty() }?.let { picker.fullNumber = it }
        val update = {
            item.value = picker.fullNumberWithPlus
            item.valid = picker.isValidFullNumber
            validateForm(item.formId)
        }
        picker.setOnCountryChangeListener { update() }
        afterTextChanged(binding.phone) { update() }
    }
}
