/*
 * Supplies a form-id callback that ignores its argument and does nothing.
 */
package com.renralin.adapters.items

internal object Button144HolderNoOpHandler : (String) -> Unit {
    override fun invoke(formId: String) {}
}
