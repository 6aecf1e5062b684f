/*
 * Hosts every page and routes outside events to them. onCreate stores this activity and the cookie
 * jar in static fields, creates MainViewModel and observes its publish results. Each result ends
 * in a button holder's success or failure or, when there is no holder, in the last page's
 * returnState. Sign-in delegates are built lazily on first use, and each posts its token through
 * sendToken. Audio focus changes, activity results and permission results go to the last fragment,
 * the navigation controller or the auth delegate, and a url parked in the view model opens once a
 * bluetooth or location request ends.
 */
package com.renralin.mvvm.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceResponse
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.renralin.NavigationController
import com.renralin.R
import com.renralin.TagDeepWithData
import com.renralin.di.common.NetworkModule
import com.renralin.helpers.NetworkHelper
import com.renralin.helpers.PermissionHelper
import com.renralin.helpers.PureHelper
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.model.DynamicActionTyped
import com.renralin.model.Type156DynamicContainerTyped
import com.renralin.mvvm.main.auth.Auth
import com.renralin.mvvm.main.auth.FacebookAuthDelegate
import com.renralin.mvvm.main.auth.GoogleAuthDelegate
import com.renralin.mvvm.main.auth.PhoneAuthDelegate
import com.renralin.mvvm.main.base.SoundListener
import com.renralin.mvvm.main.custom.ReturnableState
import com.google.gson.JsonObject
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.DaggerAppCompatActivity
import java.net.URL
import javax.inject.Inject
import okhttp3.CookieJar

/**
 * The one screen that hosts every page. Each link of the app's own scheme that reaches it (from
 * the pages, from a notification, from outside) is handed on to NavigationController.openDeeplink;
 * links that come before the app has loaded wait until the splash has opened the start page.
 */
class MainActivity : DaggerAppCompatActivity(), Auth {

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    @Inject
    lateinit var remoteConfigHelper: RemoteConfigHelper

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    @Inject
    lateinit var navigationController: NavigationController

    @Inject
    lateinit var pureHelper: PureHelper

    @Inject
    lateinit var cookieJar: NetworkModule.MyCookieJar

    @Inject
    lateinit var permissionHelper: PermissionHelper

    @Inject
    lateinit var networkHelper: NetworkHelper

    /**
     * Set in onCreate; while it is still null, handleIntent drops the link.
     */
    var viewModel: MainViewModel? = null

    /** A page already parsed that CustomFragment shows instead of loading one. */
    var mDynamicActionTyped: DynamicActionTyped? = null

    /** Every dynamic container of the pages shown, by id. */
    val mDynamicContainerMap = mutableMapOf<String, Type156DynamicContainerTyped>()

    /**
     * One per activity instance, returned by getUrlCache.
     */
    private val urlCache = UrlCache()

    /**
     * Kept from requestAudioFocus so abandonAudioFocusRequest can release the same request on API
     * 26 and above.
     */
    private var audioFocusRequest: AudioFocusRequest? = null

    /**
     * Only AUDIOFOCUS_GAIN calls gain; every other change, transient or ducking ones included,
     * calls loss. Changes are dropped when the last fragment is not a SoundListener.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { focus ->
        val current = navigationController.getLastFragment() as? SoundListener ?: return@OnAudioFocusChangeListener
        if (focus == AudioManager.AUDIOFOCUS_GAIN) current.gain() else current.loss()
    }

    /**
     * Built on first access. A pin code screen is opened as a url, the error's second argument is
     * ignored, and tokens go to sendToken.
     */
    override val phoneAuth: PhoneAuthDelegate? by lazy {
        PhoneAuthDelegate(
            this,
            showPinCode = { navigationController.openURL(it) },
            sendToken = ::sendToken,
            showError = { message, _ -> showMessage(message) },
            showTimeOut = ::showMessage
        )
    }

    override val googleAuth: GoogleAuthDelegate? by lazy {
        GoogleAuthDelegate(this, getString(R.string.default_web_client_id), networkHelper, ::sendToken)
    }

    /**
     * Held as a Lazy so onActivityResult can test isInitialized and forward a result only to a
     * delegate that already exists, never creating one for that.
     */
    private val facebookLazy = lazy { FacebookAuthDelegate(this, networkHelper, ::sendToken) }

    override val facebookAuth: FacebookAuthDelegate?
        get() = facebookLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // currentActivity is cleared in onDestroy only while it still points here; staticCookieJar
        // stays set.
        currentActivity = this
        staticCookieJar = cookieJar
        viewModel = ViewModelProvider(this, viewModelFactory).get(MainViewModel::class.java)
        viewModel?.publishRequestState?.observe(this) { state ->
            // a post names its button by _deep only: the button tagged with it on the page shown
            val holder = state.buttonHolder ?: (navigationController.getLastFragment()?.view
                ?.findViewWithTag<View>(TagDeepWithData(state.deep))?.tag as? TagDeepWithData)?.button144Holder
            // With no holder, a last page that is a ReturnableState restores the button at deep;
            // with one, the post's result picks success or failure.
            when {
                holder == null -> (navigationController.getLastFragment() as? ReturnableState)?.returnState(state.deep)
                state.isSuccess -> holder.success()
                else -> holder.failure()
            }
        }
        // Only on a fresh start: after recreation the fragment manager restores the pages, so the
        // splash is not reopened and the old intent is not handled again.
        if (savedInstanceState == null) {
            openSplash()
            handleIntent(intent)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaced first so later reads of intent see this one, not the one the activity started
        // with.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onDestroy() {
        // The identity check keeps a newer instance's reference when an older one is destroyed
        // after it.
        if (currentActivity === this) currentActivity = null
        super.onDestroy()
    }

    private fun openSplash() {
        navigationController.openDeeplink(Uri.parse("${getString(R.string.deeplink)}://splash"), isGuest())
    }

    /**
     * A user counts as a guest while no token is stored.
     */
    private fun isGuest() = !sharedPreferencesHelper.isMarsTokenExist()

    /**
     * A logout starts again from the splash, showing why; a notification's link and a link of the
     * app's scheme are opened, or parked until the start page is shown.
     */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        if (intent.getBooleanExtra("logout", false)) {
            // Removing the extra stops the same intent from logging out again if it is handled
            // once more.
            intent.removeExtra("logout")
            // Pops the whole back stack, first entry included, before the splash opens.
            supportFragmentManager.popBackStackImmediate(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE)
            openSplash()
            // The reason is shown only when the extra is present and not empty.
            intent.getStringExtra("errorMessage")?.takeIf { it.isNotEmpty() }?.let(::showMessage)
            return
        }
        // A notification link wins over the intent's data. The data counts only with the app's own
        // scheme, and with neither of them the intent is ignored.
        val link = intent.getStringExtra("openNotificationLink")?.takeIf { it.isNotEmpty() }
            ?: intent.data?.takeIf { it.scheme == getString(R.string.deeplink) }?.toString()
            ?: return
        // Both are cleared before use, so handling the same intent again opens nothing.
        intent.removeExtra("openNotificationLink")
        intent.data = null
        val viewModel = viewModel ?: return
        // Until loadedApp is set, the link is only stored through setUrlDeepLinkAfterLoading.
        if (!viewModel.loadedApp) {
            viewModel.setUrlDeepLinkAfterLoading(link)
            return
        }
        val uri = Uri.parse(link)
        // A notification link may use another scheme, e.g. https, and then goes to openURL instead
        // of openDeeplink.
        if (uri.scheme == getString(R.string.deeplink)) {
            navigationController.openDeeplink(uri, isGuest())
        } else {
            navigationController.openURL(link)
        }
    }

    override fun onBackPressed() {
        navigationController.onBackPressed()
    }

    /**
     * Runs the platform's own back handling, which the override above replaces with the navigation
     * controller's.
     */
    fun onBackPressedSuper() {
        super.onBackPressed()
    }

    /** The web view had no page to go back to. */
    fun onBackPressedFromWeb() {
        navigationController.onBackPressed()
    }

    fun exit() {
        finish()
    }

    /**
     * On API 26 and above it builds a media-usage AudioFocusRequest and keeps it; older versions
     * use the stream form. Both register audioFocusListener. Only AUDIOFOCUS_REQUEST_GRANTED
     * yields true, so a delayed or failed request gives false.
     */
    fun requestAudioFocus(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setOnAudioFocusChangeListener(audioFocusListener)
                .build()
            audioFocusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    fun abandonAudioFocusRequest() {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Does nothing if no request was made on these versions.
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(audioFocusListener)
        }
    }

    fun getUrlCache() = urlCache

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            RequestCode.GOOGLE_SIGN_IN -> googleAuth?.onActivityResult(requestCode, resultCode, data)
            // The result goes to the last page and to each of its child fragments, so whichever
            // one launched the player receives it.
            RequestCode.FULLSCREEN -> navigationController.getLastFragment()?.let { page ->
                (listOf(page) + page.childFragmentManager.fragments).forEach {
                    it.onActivityResult(requestCode, resultCode, data)
                }
            }
            RequestCode.BLUETOOTH -> {
                // Bluetooth counts as enabled only on RESULT_OK, but the parked url opens either
                // way.
                if (resultCode == Activity.RESULT_OK) permissionHelper.enableBluetoothPermission()
                openUrlAfterRequest()
            }
            else -> if (facebookLazy.isInitialized()) {
                facebookAuth?.callbackManager?.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as from a cancelled request, counts as denied; otherwise every
        // permission must be granted. E.g. [GRANTED, DENIED] gives false.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            Permissions.MY_PERMISSIONS_REQUEST_LOCATION -> {
                when {
                    !granted -> permissionHelper.disableLocationPermission()
                    // Below API 29 there is no separate background permission, so a grant means
                    // always. From 29 on it means always only if background location is held, and
                    // in use otherwise.
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || permissionHelper.isPermissionsGranted(this, listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) ->
                        permissionHelper.enableLocationPermissionAlways()
                    else -> permissionHelper.enableLocationPermissionInUse()
                }
                openUrlAfterRequest()
            }
            Permissions.MY_PERMISSIONS_REQUEST_BLUETOOTH_CONNECTION -> {
                if (granted) {
                    // Starting the enable screen can throw when nothing handles it; then, as on a
                    // denial, the parked url opens at once.
                    try {
                        startActivityForResult(Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE), RequestCode.BLUETOOTH)
                    } catch (e: Exception) {
                        openUrlAfterRequest()
                    }
                } else {
                    openUrlAfterRequest()
                }
            }
            // A denied calendar request does nothing; a granted one starts the calendar intent
            // stored before asking.
            Permissions.MY_PERMISSIONS_REQUEST_CALENDAR -> if (granted) {
                navigationController.startCalendarActivity(viewModel?.calendarIntentAfterRequestPermissions)
            }
            // The web view is told the result whether it was granted or not.
            Permissions.MY_PERMISSIONS_REQUEST_CAMERA -> navigationController.findWebViewAndSendCameraResponse(granted)
        }
    }

    private fun openUrlAfterRequest() {
        // The url stored in the view model before asking, possibly null, is passed on unchecked.
        navigationController.openURL(viewModel?.urlAfterRequest)
    }

    /** A sign-in token goes to the server as {"access_token": token}. */
    private fun sendToken(url: String, token: String) {
        // With an empty url nothing is posted.
        if (url.isEmpty()) return
        viewModel?.postBody(url, JsonObject().apply { addProperty("access_token", token) }, "")
    }

    private fun showMessage(message: String) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    /** Pages fetched for web views that ask for the local cache, kept for the app's run. */
    class UrlCache {
        /**
         * Maps a url to its content type and body bytes. Each read and each write takes the map's
         * lock, but the fetch runs outside it, so two calls for the same new url may both fetch
         * and the later write wins.
         */
        private val pages = mutableMapOf<String, Pair<String, ByteArray>>()

        fun load(url: String): WebResourceResponse? = try {
            // A cached page is reused. Otherwise the type is cut at ';', e.g. "text/html;
            // charset=utf-8" becomes "text/html", and text/html is used when the server sends
            // none.
            val (type, bytes) = synchronized(pages) { pages[url] } ?: URL(url).openConnection().run {
                (contentType ?: "text/html").substringBefore(";") to getInputStream().use { it.readBytes() }
            }.also { synchronized(pages) { pages[url] = it } }
            // The encoding is always reported as UTF-8, whatever the page's charset.
            WebResourceResponse(type, "UTF-8", bytes.inputStream())
        } catch (e: Exception) {
            // Any failure, a bad url or a network error, gives null and caches nothing.
            null
        }
    }

    companion object {
        /**
         * Set in onCreate and readable from anywhere in the process.
         */
        var currentActivity: Activity? = null
        var staticCookieJar: CookieJar? = null
    }
}
