/*
 * Creates a FlexWebView150Holder from an inflated binding on each invocation, forwarding five
 * adapter members.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.FlexWebView150Holder
import com.renralin.databinding.ItemFlexWebView150Binding

internal class FlexWebView150HolderProvider(private val binding: ViewDataBinding,
                                            private val adapter: BaseUniversalAdapter): () -> FlexWebView150Holder{
    /**
     * The five adapter members go in by position, so their order here must follow the holder's
     * constructor; a wrong binding type throws ClassCastException.
     */
    override fun invoke() = FlexWebView150Holder(binding as ItemFlexWebView150Binding,
        adapter.setLocked, adapter.openFullVideoFromWebView, adapter.closeFullVideoFromWebView,
        adapter.openUrl, adapter.requestCameraPermissionFromWebView)
}
