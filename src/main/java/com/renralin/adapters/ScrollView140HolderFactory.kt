/*
 * Builds a ScrollView140Holder on demand by pairing a stored data-binding object with callbacks
 * and settings taken from a BaseUniversalAdapter. The factory is itself a no-argument function
 * that returns the holder, so a caller can keep it and invoke it whenever a holder is needed. Each
 * call constructs a fresh holder.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.ScrollView140Holder
import com.renralin.databinding.ItemScrollview140Binding

internal class ScrollView140HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> ScrollView140Holder {
    /**
     * The binding must be a non-null ItemScrollview140Binding, or the cast throws. Adapter
     * properties, including _position, are read on every call, not when the factory is built.
     */
    override fun invoke(): ScrollView140Holder =
        ScrollView140Holder(
            binding = binding as ItemScrollview140Binding,
            stopAllPlayers = adapter.stopAllPlayers,
            screenOn = adapter.screenOn,
            openUrl = adapter.openUrl,
            openBrowser = adapter.openBrowser,
            onFullVideo = adapter.onFullVideo,
            openFullVideoFromWebView = adapter.openFullVideoFromWebView,
            closeFullVideoFromWebView = adapter.closeFullVideoFromWebView,
            positionParent = adapter._position,
            validateForm = adapter.validateForm,
            loadNextPage = adapter.loadNextPage,
            scrollStarted = adapter.scrollStarted,
            ignoreStatusBar = adapter.ignoreStatusBar,
            loadTabItem = adapter.loadTabItem,
            hideKeyboard = adapter.hideKeyboard,
            openExistedPage = adapter.openExistedPage,
            added156DynamicContainerTyped = adapter.added156DynamicContainerTyped,
            requestCameraPermissionFromWebView = adapter.requestCameraPermissionFromWebView,
            goToNextStory = adapter.goToNextStory,
            isStoryTapEnabled = adapter.isStoryTapEnabled,
            skeletonLoader = adapter.skeletonLoader,
            getData = adapter.getData
        )
}
