/*
 * Hosts a bottom-sheet dialog fragment that shows a server-driven list through UniversalAdapter
 * and ties its video, web view and loading to the fragment lifecycle. onCreateView copies the
 * arguments into the view model once, wires the adapter callbacks to navigation, video, keyboard
 * and permission helpers, and may start the first refresh. The isLoaded flag is shared by
 * onCreateView, onSlide and onSlideCollapsed, so whichever path runs first calls refresh and the
 * others skip it. The pause, resume and destroy hooks save and stop video and release the adapter.
 * Activity results go either to the fullscreen player or to the embedded web view.
 */
package com.renralin.mvvm.main.custom_dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.renralin.RenraLin
import com.renralin.WebView150BlockTag
import com.renralin.adapters.UniversalAdapter
import com.renralin.extentions.FindingViewType
import com.renralin.extentions.default
import com.renralin.extentions.findViews
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.mvvm.fullscreenvideo.FullscreenVideoActivity
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.Permissions
import com.renralin.mvvm.main.RequestCode
import com.renralin.mvvm.main.base.MyBottomSheetBehavior
import com.renralin.util.KeyboardUtil

open class CustomLifecicleFragmentDialog : CustomObservableFragmentDialog() {

    private var behavior: MyBottomSheetBehavior<*>? = null

    /**
     * Read lazily from the "url" argument on first access and then cached; it is an empty string
     * when there are no arguments or no such key.
     */
    val urlArg: String by lazy { arguments?.getString("url") ?: "" }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Both the view model and the binding must be set by the super call; if either is missing,
        // no view is returned.
        val viewModel = this.viewModel ?: return null
        val viewBinding = binding ?: return null
        observe()

        // isCreated limits the argument, binding and adapter setup to the first call; later calls
        // only reach the mapper domain update below.
        if (!isCreated) {
            isCreated = true
            arguments?.let { bundle ->
                if (url.isEmpty()) {
                    // The detail flag and the url, fromUrl and from fields are taken from the
                    // arguments only while url is empty.
                    viewModel.isDetail = true
                    viewModel.url = bundle.getString("url").default("")
                    viewModel.fromUrl = bundle.getString("fromUrl").default("")
                    viewModel.from = bundle.getString("from").default("")
                }
                // getBoolean yields false when the key is absent, and bg may be null.
                viewModel.needLoad = bundle.getBoolean("needLoad")
                viewModel.bg = bundle.getString("bg")
            }
            viewBinding.viewModel = viewModel
            setScreenBackground(viewModel.bg)
            viewBinding.rv.apply {
                isNestedScrollingEnabled = false
                layoutManager = LinearLayoutManager(context)

                // For openUrl, "page/a" becomes "page/a?&fromUrl=<url>&from=&isDialog=", while
                // "page/a?x=1" only gets "&fromUrl=..." appended. Both play callbacks just pause
                // the current video.
                adapter = UniversalAdapter(
                    playVideo = { pauseVideo() },
                    stopAllPlayers = { pauseVideo() },
                    tryAgain = TryAgainCallback(viewModel, this@CustomLifecicleFragmentDialog),
                    openUrl = { urlValue ->
                        val finalUrl = if (!urlValue.contains("?")) "$urlValue?&fromUrl=$url&from=&isDialog=" else "$urlValue&fromUrl=$url&from=&isDialog="
                        viewModel.navigationController.openURL(finalUrl)
                    },
                    openBrowser = OpenBrowserCallback(viewModel),
                    screenOn = { setScreenOn ->
                        if (setScreenOn) {
                            // The window's keep-screen-on flag follows what the adapter requests.
                            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        } else {
                            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    },
                    onFullVideo = { videoUrl: String, seek: Long, position: Int, isHorizontal: Boolean ->
                        pauseVideo()
                        val intent = Intent(context, FullscreenVideoActivity::class.java).apply {
                            // The player gets the URL, seek position, list position and
                            // orientation under these keys.
                            putExtra("url", videoUrl)
                            putExtra("seek", seek)
                            putExtra("position", position)
                            putExtra("isHorizontal", isHorizontal)
                        }
                        try {
                            // The request code is matched in onActivityResult. A failure to
                            // start the activity is ignored.
                            activity?.startActivityForResult(
                                intent,
                                RequestCode.FULLSCREEN,
                            )
                        } catch (e: Exception) {
                        }
                    },
                    openFullVideoFromWebView = OpenFullVideoFromWebViewCallback(this, this@CustomLifecicleFragmentDialog),
                    closeFullVideoFromWebView = { true },
                    getData = GetDataForTabsCallback(viewModel),
                    setLocked = { locked -> setLocked(locked) },
                    validateForm = ValidateFormCallback(viewModel),
                    app = context.applicationContext as? RenraLin,
                    isPerformanceEnable = viewModel.isPerformanceEnable,
                    loadNextPage = { nextPageUrl ->
                        val nextLoadUrl = if (!nextPageUrl.startsWith("http")) {
                            // A relative path such as "/list?p=2" gets marsUrl in front; anything
                            // starting with "http", including https, is used unchanged.
                            remoteConfigHelper.MarsConfig().marsUrl + nextPageUrl
                        } else {
                            nextPageUrl
                        }
                        loadNextPage(nextLoadUrl)
                    },
                    scrollStarted = { KeyboardUtil.hideKeyboard(activity) },
                    loadTabItem = { itemTabUrl, index, subIndex ->
                        val finalTabUrl = if (!itemTabUrl.startsWith("http")) {
                            // Tab URLs are resolved the same way as next-page URLs.
                            remoteConfigHelper.MarsConfig().marsUrl + itemTabUrl
                        } else {
                            itemTabUrl
                        }
                        loadItemTab(finalTabUrl, index, subIndex)
                    },
                    hideKeyboard = { KeyboardUtil.hideKeyboard(activity) },
                    openExistedPage = OpenExistedPageCallback(viewModel),
                    added156DynamicContainerTyped = { containerItem: Type156DynamicContainerTyped? ->
                        if (containerItem != null && containerItem.id.isNotBlank()) {
                            (activity as? MainActivity)?.mDynamicContainerMap?.set(
                                containerItem.id,
                                containerItem
                            )
                        }
                    },
                    requestCameraPermissionFromWebView = {
                        (activity as? MainActivity)?.permissionHelper?.requestPermissionsIfNeeded(
                            activity as? MainActivity,
                            Permissions.MY_PERMISSIONS_REQUEST_CAMERA,
                            listOf(Manifest.permission.CAMERA)
                        )
                    },
                    goToNextStory = GoToNextStoryCallback,
                    isStoryTapEnabled = IsStoryTapEnabledCallback,
                    skeletonLoader = NoOpStringCallback
                )
            }
            // The typed reference is null if the adapter is not a UniversalAdapter.
            adapter = viewBinding.rv.adapter as? UniversalAdapter
            // Either condition starts the first load, but only when isLoaded is still false. The
            // flag is set before refresh so that the slide callbacks do not load again.
            if (needLoad()) {
                if (isLoaded) return viewBinding.root
                isLoaded = true
                refresh()
            }
            if (viewModel.isDetail && viewModel.isPerformanceEnable) {
                if (isLoaded) return viewBinding.root
                isLoaded = true
                refresh()
            }
        }
        // Runs on every call that gets past the null checks, but the early returns above skip it.
        viewModel.mapper.domenUrl = remoteConfigHelper.MarsConfig().marsUrl

        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // Cleared here and set again in onPause.
        isPause = false
    }

    override fun onPause() {
        super.onPause()
        // The video state is saved before the players are paused.
        onLifecycleAd(isPause = true)
        isPause = true
        saveVideoState()
        pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        onLifecycleAd(true)
        // While a deeplink is open, isSaveVideoState is left unchanged.
        if (isOpenDeeplink) return
        viewModel?.isSaveVideoState = false
    }

    override fun onDestroyView() {
        // The adapter is detached from the list before its video is released. The items and the
        // binding are then cleared, so later binding-based calls such as onActivityResultForWeb do
        // nothing.
        onLifecycleAd(isDestroy = true)
        binding?.rv?.adapter = null
        // If the binding is already gone, only the superclass teardown runs.
        val safeBinding = binding ?: return super.onDestroyView()
        adapter?.releaseVideo(safeBinding.rv)
        itemsStructure = arrayListOf()
        binding = null
        super.onDestroyView()
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // The load starts only when the sheet is fully expanded: an offset of 0.99 does nothing,
        // and 1 triggers refresh once.
        if (!isLoaded && slideOffset == 1f) {
            isLoaded = true
            refresh()
        }
    }

    override fun onSlideCollapsed() {
        if (isLoaded) return
        isLoaded = true
        refresh()
    }

    /**
     * A fullscreen result resumes playback through onPlay only on RESULT_OK, so a cancelled result
     * is dropped. Every other request code is passed to the web view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RequestCode.FULLSCREEN is the request code used when opening FullscreenVideoActivity
        when (requestCode) {
            RequestCode.FULLSCREEN -> {
                if (resultCode == Activity.RESULT_OK) {
                    onPlay(data)
                }
            }

            else -> onActivityResultForWeb(requestCode, resultCode, data)
        }
    }

    /**
     * Searches the view tree for WebView150 blocks and forwards the result to the web view of the
     * first one. Nothing happens if there is no binding, no such view or a tag of another type.
     */
    fun onActivityResultForWeb(requestCode: Int, resultCode: Int, data: Intent?) {
        binding?.let { binding ->
            val views = arrayListOf<View>()
            findViews(binding.root, "", FindingViewType.VIEW_WEB_VIEW_150, views)

            val webView = (views.firstOrNull()?.tag as? WebView150BlockTag)?.webView?.webView
            webView?.onActivityResult(requestCode, resultCode, data)
        }
    }

}
