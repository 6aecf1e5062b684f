/*
 * Supplies View139Holder instances through the function type () -> View139Holder, so callers can
 * put off creating a holder until one is needed. The binding and adapter are captured once. Each
 * invoke reads the adapter's current properties and passes them to a new holder.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.View139Holder
import com.renralin.databinding.ItemView139Binding

internal class View139HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> View139Holder {
    /**
     * The holder gets no stopAllPlayers, screenOn or openBrowser from the adapter. The cast throws
     * if the binding is null or is not an ItemView139Binding.
     */
    override fun invoke(): View139Holder =
        View139Holder(
            binding = binding as ItemView139Binding,
            openUrl = adapter.openUrl,
            onFullVideo = adapter.onFullVideo,
            openFullVideoFromWebView = adapter.openFullVideoFromWebView,
            closeFullVideoFromWebView = adapter.closeFullVideoFromWebView,
            validateForm = adapter.validateForm,
            setLocked = adapter.setLocked,
            scrollStarted = adapter.scrollStarted,
            ignoreStatusBar = adapter.ignoreStatusBar,
            hideKeyboard = adapter.hideKeyboard,
            openExistedPage = adapter.openExistedPage,
            added156DynamicContainerTyped = adapter.added156DynamicContainerTyped,
            requestCameraPermissionFromWebView = adapter.requestCameraPermissionFromWebView,
            goToNextStory = adapter.goToNextStory,
            isStoryTapEnabled = adapter.isStoryTapEnabled,
            skeletonLoader = adapter.skeletonLoader
        )
}
