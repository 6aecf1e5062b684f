/*
 * Creates ZStack157ContainerHolder objects on demand, acting as a function that takes nothing and
 * returns a holder. It keeps one binding and one adapter. Each invoke forwards the adapter's
 * current callbacks and flags, such as setLocked and skeletonLoader, into a newly built holder.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.ZStack157ContainerHolder
import com.renralin.databinding.ItemZStackContainer157Binding

internal class ZStack157HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> ZStack157ContainerHolder {
    /**
     * The binding must be an ItemZStackContainer157Binding. If it is null or of another type, the
     * cast throws before any holder exists.
     */
    override fun invoke(): ZStack157ContainerHolder =
        ZStack157ContainerHolder(
            binding = binding as ItemZStackContainer157Binding,
            stopAllPlayers = adapter.stopAllPlayers,
            screenOn = adapter.screenOn,
            openUrl = adapter.openUrl,
            openBrowser = adapter.openBrowser,
            onFullVideo = adapter.onFullVideo,
            validateForm = adapter.validateForm,
            hideKeyboard = adapter.hideKeyboard,
            openFullVideoFromWebView = adapter.openFullVideoFromWebView,
            closeFullVideoFromWebView = adapter.closeFullVideoFromWebView,
            setLocked = adapter.setLocked,
            scrollStarted = adapter.scrollStarted,
            openExistedPage = adapter.openExistedPage,
            added156DynamicContainerTyped = adapter.added156DynamicContainerTyped,
            requestCameraPermissionFromWebView = adapter.requestCameraPermissionFromWebView,
            goToNextStory = adapter.goToNextStory,
            isStoryTapEnabled = adapter.isStoryTapEnabled,
            skeletonLoader = adapter.skeletonLoader
        )
}
