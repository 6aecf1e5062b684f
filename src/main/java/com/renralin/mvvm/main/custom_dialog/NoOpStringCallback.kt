/*
 * A string callback that ignores its argument, for use where a handler is required.
 */
package com.renralin.mvvm.main.custom_dialog

internal object NoOpStringCallback : (String) -> Unit {
    override fun invoke(value: String) {
        // no-op
    }
}
