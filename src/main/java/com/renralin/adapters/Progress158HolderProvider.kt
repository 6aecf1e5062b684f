/*
 * Creates a Progress158Holder on each invocation, forwarding thirteen adapter members to it.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding

import com.renralin.adapters.items.Progress158Holder
import com.renralin.databinding.ItemProgress158Binding

internal class Progress158HolderProvider(private val binding: ViewDataBinding,
                                         private val adapter: BaseUniversalAdapter) : () -> Progress158Holder{
    /**
     * Twelve members go in by position and must follow the holder's constructor order, while
     * requestCameraPermissionFromWebView is passed by name; each is read when invoke runs.
     */
    override fun invoke() = Progress158Holder(
        binding as ItemProgress158Binding, adapter.stopAllPlayers, adapter.screenOn,
        adapter.openUrl, adapter.openBrowser, adapter.onFullVideo, adapter.validateForm,
        adapter.hideKeyboard, adapter.openFullVideoFromWebView, adapter.closeFullVideoFromWebView,
        adapter.setLocked, adapter.scrollStarted, adapter.openExistedPage,
        requestCameraPermissionFromWebView = adapter.requestCameraPermissionFromWebView
    )
}
