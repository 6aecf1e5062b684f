/*
 * An adapter callback that sends the form group id to the page/validate-form deeplink for
 * validation.
 */
package com.renralin.mvvm.main.custom_dialog

import com.renralin.mvvm.main.custom.CustomViewModel

internal class ValidateFormCallback(private val viewModel: CustomViewModel) : (String) -> Unit {
    override fun invoke(formGroupId: String) {
        viewModel.navigationController.sendDeeplink("page/validate-form", "formGroupId=$formGroupId")
    }
}
