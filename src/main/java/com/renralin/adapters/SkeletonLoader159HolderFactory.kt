/*
 * Produces SkeletonLoader159ContainerHolder instances as a zero-argument function, wiring one
 * binding to a set of adapter-held callbacks and flags. The binding and adapter are fixed at
 * construction, and every invoke builds a new holder from them.
 */
package com.renralin.adapters

import androidx.databinding.ViewDataBinding
import com.renralin.adapters.items.SkeletonLoader159ContainerHolder
import com.renralin.databinding.ItemSkeletonLoaderContainer159Binding

internal class SkeletonLoader159HolderFactory(
    private val binding: ViewDataBinding?,
    private val adapter: BaseUniversalAdapter
) : () -> SkeletonLoader159ContainerHolder {
    /**
     * Casting the stored binding to ItemSkeletonLoaderContainer159Binding throws if it is null or
     * of another type. Adapter values are read per call, so each holder gets whatever they hold at
     * that moment.
     */
    override fun invoke(): SkeletonLoader159ContainerHolder =
        SkeletonLoader159ContainerHolder(
            binding = binding as ItemSkeletonLoaderContainer159Binding,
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
