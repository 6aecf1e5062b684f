/*
 * Runs the splash screen: it waits for the application object's goToNextLiveData to publish a
 * start URL and then either shows a no-connection message or moves on, possibly after a timed ad.
 * onCreateView clears the application's isMarsConfigRecieved flag, starts a remote config fetch
 * and binds the views, and onViewCreated subscribes to the LiveData. An empty URL registers a
 * connectivity callback that fetches the config again once a network appears. A non-empty URL
 * either shows the adBeforeAppStart ad for its duration or navigates at once, and any pending deep
 * link is opened after the start page.
 */
package com.renralin.mvvm.main.splash

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.renralin.RenraLin
import com.renralin.NavigationController
import com.renralin.R
import com.renralin.extentions.getDisplayHeight
import com.renralin.extentions.loadFadeAnimation
import com.renralin.extentions.show
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.helpers.SplashAdHelper
import com.renralin.mappers.Mapper
import com.renralin.mvvm.main.MainActivity

import dagger.android.support.DaggerFragment

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashFragment : DaggerFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var remoteConfigHelper: RemoteConfigHelper

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    @Inject
    lateinit var navigationController: NavigationController

    /**
     * These views are bound in onCreateView and stay null until then.
     */
    var advSplashContainer: ConstraintLayout? = null
    var advInlineContainer: ConstraintLayout? = null
    var splashLoadingContainer: ConstraintLayout? = null

    /**
     * Lifecycle calls are forwarded to this helper: createAdLoader in onCreateView, then onResume,
     * onPause and onDestroy.
     */
    var adLoaderHelper = SplashAdHelper()
    lateinit var job: Job
    /**
     * Set when the ad time ends. It is observed with viewLifecycleOwner, so a value set while the
     * view is not started is delivered only when it starts again.
     */
    val goToStartPage = MediatorLiveData<String>()

    var progressBar: ProgressBar? = null
    var textError: TextView? = null
    /**
     * Lets register and unregister run only once each, so the same callback is never registered or
     * removed twice.
     */
    var isRegistered = false

    val networkCallback: ConnectivityManager.NetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Connectivity callbacks arrive off the main thread, so the view update and config
            // fetch are posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                textError?.text = ""
                (context?.applicationContext as? RenraLin)?.fetchRemoteConfig()
            }
        }

        override fun onLost(network: Network) {
        }
    }

    val observerApp = Observer<String> {
        handleAppState(it)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (context?.applicationContext as? RenraLin)?.isMarsConfigRecieved = false
        (context?.applicationContext as? RenraLin)?.fetchRemoteConfig()
        val view = inflater.inflate(R.layout.fragment_splash, container, false)
        progressBar = view.findViewById(R.id.progressBar)
        textError = view.findViewById(R.id.textViewError)
        advSplashContainer = view.findViewById(R.id.advContainer)
        advInlineContainer = view.findViewById(R.id.advInlineContainer)
        splashLoadingContainer = view.findViewById(R.id.loadingAppLayout)
        view.findViewById<View>(R.id.advClickBlocker)?.setOnClickListener {
            // Consumes clicks without any action
        }
        adLoaderHelper.createAdLoader(context)
        Mapper.setCalculationTypeFace(textError?.typeface)
        Mapper.setDisplayMetrics(resources.displayMetrics)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // viewLifecycleOwner exists only once onCreateView has returned a view, so the
        // subscription is made here.
        initObserve()
    }

    override fun onDestroyView() {
        // The callback writes to textError, which belongs to the view being destroyed, so it is
        // removed first.
        unregisterInternetListener()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        adLoaderHelper.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        adLoaderHelper.onResume()
    }

    override fun onPause() {
        adLoaderHelper.onPause()
        super.onPause()
    }

    fun registerInternetListener() {
        if (isRegistered) return
        (activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.apply {
            // From API 24 the default network is tracked; older versions ask for any network with
            // the INTERNET capability.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                registerDefaultNetworkCallback(networkCallback)
            } else {
                val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
                registerNetworkCallback(request, networkCallback)
            }
            // Stays false when no ConnectivityManager could be obtained, so a later call tries
            // again.
            isRegistered = true
        }
    }

    private fun unregisterInternetListener() {
        if (!isRegistered) return
        (activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                unregisterNetworkCallback(networkCallback)
            } else {
                unregisterNetworkCallback(networkCallback)
            }
            isRegistered = false
        }
    }

    private fun handleAppState(url: String?) {
        // Null means there is no value yet, or the value was cleared at the end of an earlier
        // call.
        if (url == null) return

        // An empty string means no connection. For example, "" shows the error and starts
        // listening, and a returning network clears the text and refetches the config.
        if (url.isEmpty()) {
            textError?.text = getString(R.string.No_internet_connection)
            registerInternetListener()
        } else {
            RenraLin.screenHeight = getDisplayHeight()
            textError?.text = ""
            unregisterInternetListener()
            // Without adBeforeAppStart in the config, the run block navigates at once.
            remoteConfigHelper.getConfig().adBeforeAppStart?.let { adBeforeAppStart ->
                adLoaderHelper.initAdLoader(adBeforeAppStart) {
                    progressBar?.show(false)
                }
                adLoaderHelper.getCurrentView()?.let {
                    advInlineContainer?.addView(it)
                }
                advSplashContainer?.show(true)
                setAdBackground(adBeforeAppStart.placeholder)
                adLoaderHelper.loadAd()
                goToStartPage.observe(viewLifecycleOwner, {
                    goToStartPage(it)
                })
                // Moves on to the start page once the ad time is over
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    delay(adBeforeAppStart.duration.toLong())
                    goToStartPage.value = url
                }
            } ?: run {
                goToStartPage(url)
            }
        }
        (context?.applicationContext as? RenraLin)?.goToNextLiveData?.value = null
    }

    /**
     * Opens the start page first and then any deep link stored during loading. The link is cleared
     * before it is opened, so it is used only once.
     */
    private fun goToStartPage(url: String?) {
        navigationController.openURL(url)
        (activity as? MainActivity)?.viewModel?.let { viewModel ->
            viewModel.loadedApp = true
            viewModel.getUrlDeepLinkAfterLoading()?.let {
                viewModel.setUrlDeepLinkAfterLoading(null)
                viewModel.isSkipActionAfterDeeplink = true
                navigationController.openURL(it)
            }
        }
    }

    private fun setAdBackground(bgUrl: String?) {
        bgUrl ?: return
        // Spaces are encoded before either branch, so asset keys are looked up in encoded form:
        // "my bg.png" becomes "my%20bg.png".
        val bgUrlFormatted = bgUrl.replace(" ", "%20")
        advSplashContainer?.findViewById<ImageView>(R.id.imagePlaceholder)?.let {
            // Any URL starting with "http", including https, loads remotely. Once it is shown, the
            // loading layout fades out over 500 ms.
            if (bgUrlFormatted.startsWith("http"))
                it.loadFadeAnimation(bgUrlFormatted) {
                    splashLoadingContainer?.animate()?.alpha(0f)?.setDuration(500)?.start()
                }
            else {
                (it.context.applicationContext as? RenraLin)?.assetsFiles?.get(bgUrlFormatted)?.let { file ->
                    val drawable = Drawable.createFromPath(file.path) ?: GradientDrawable()
                    it.setImageDrawable(drawable)
                }
            }
        }
    }

    /**
     * Returns 0 when the fragment is detached. The formula reduces to rect.bottom minus the status
     * bar: 2400 - (2400 - 2280) - 80 = 2200.
     */
    fun getDisplayHeight(): Int {
        val context = context ?: return 0
        val displayHeight: Int = context.getDisplayHeight()
        val rect = Rect()
        val window = requireActivity().window
        window.decorView.getWindowVisibleDisplayFrame(rect)
        return displayHeight - (displayHeight - rect.bottom) - RenraLin.getStatusBarHeight(context)
    }

    fun initObserve() {
        (context?.applicationContext as? RenraLin)?.goToNextLiveData?.observe(viewLifecycleOwner, observerApp)
    }
}
