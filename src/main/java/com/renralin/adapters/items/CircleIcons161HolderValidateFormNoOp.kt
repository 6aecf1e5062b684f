/*
 * Supplies a default form-validation callback that ignores the form id.
 */
package com.renralin.adapters.items

internal object CircleIcons161HolderValidateFormNoOp : (String) -> Unit {
    override fun invoke(formId: String) {}
}
