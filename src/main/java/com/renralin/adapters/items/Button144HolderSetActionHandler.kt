/*
 * Handles a button 144 press. When the action string is nonempty, it opens that string with the
 * item's _deep and formId appended. Unless the action starts with the app's own deeplink page
 * prefix, the item then moves to its success state, or "" if there is none. Any styled onClick
 * action fires afterwards.
 */
package com.renralin.adapters.items

import com.renralin.R
import com.renralin.extentions.default
import kotlin.jvm.internal.Ref

internal class Button144HolderSetActionHandler(
    private val action: Ref.ObjectRef<String>,
    private val holder: Button144Holder,
) : () -> Unit {
    override fun invoke() {
        if (action.element.length > 0) {
            // Writes back into the shared ref, so the ? is added at most once across calls.
            if (!action.element.contains("?")) {
                action.element += "?"
            }
            val _deep = holder.item?._deep ?: ""
            val formId = holder.item?.formId ?: ""
            holder.openUrl(action.element + "&_deep=" + _deep + "&" + "formId=" + formId)
            val deepLink = holder.binding.container.resources.getString(R.string.deeplink) + "://page/"
            if (!action.element.startsWith(deepLink)) {
                holder.item?.state = holder.currentState?.successState ?: ""
                holder.setState()
            }
        }

        val onClick: String = holder.itemActionStyled?.onClick.default("")
        if (onClick.isEmpty()) return
        holder.onClick(onClick)
    }
}
