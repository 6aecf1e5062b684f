/*
 * Serves as the app-wide object that sets up process state at start and later swaps in a config
 * fetched from a remote address. onCreate runs Dagger injection first, because every later step
 * reads injected helpers, and then seeds marsAppConfig with a default config parsed from a raw
 * resource. It also fills the permission set, replaces the system fonts by reflection and creates
 * notification channels. getMarsAppConfig later fetches the remote config on an IO coroutine and
 * refills appStyles and tabsArray in place. Asset loading then reports progress and the start page
 * through the two MediatorLiveData fields, while isMarsConfigRecieved keeps fetches from
 * overlapping.
 */
package com.renralin

import android.Manifest
import android.app.ActivityManager
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.text.format.DateFormat
import android.util.Log
import android.view.accessibility.AccessibilityManager
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MediatorLiveData
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.renralin.di.app.DaggerAppComponent
import com.renralin.extentions.Result
import com.renralin.helpers.AssetsLoadHelper
import com.renralin.helpers.NetworkHelper
import com.renralin.helpers.NotificationHelper
import com.renralin.helpers.PermissionHelper
import com.renralin.helpers.PureHelper
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.model.AppStyles
import com.renralin.model.MarsAppConfig
import com.renralin.model.Tab
import com.renralin.mvvm.main.MainActivity
import com.renralin.usecases.GetMarsAppConfigUseCase
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import java.io.File
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class RenraLin : AdServiceListener(), HasAndroidInjector {

    /**
     * Reading the lateinit dispatcher before inject() has run throws
     * UninitializedPropertyAccessException.
     */
    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    /**
     * Set in initCommon; buildDataSourceFactory throws if it is called before then.
     */
    private lateinit var userAgent: String

    /**
     * Replaced whole, never mutated: first from the remote config helper in onCreate, then again
     * after each fetch.
     */
    private var tabsArray = listOf<Tab>()

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    @Inject
    lateinit var sharedPreferencesHelper: SharedPreferencesHelper

    @Inject
    lateinit var GetMarsAppConfigUseCase: GetMarsAppConfigUseCase

    @Inject
    lateinit var remoteConfigHelper: RemoteConfigHelper

    @Inject
    lateinit var permissionnHelper: PermissionHelper

    @Inject
    lateinit var networkHelper: NetworkHelper

    @Inject
    lateinit var pureHelper: PureHelper

    /**
     * Kept as mutable lists so the fetch block can clear and refill them in place, which lets
     * holders of this object see the new styles without a new reference.
     */
    val appStyles = AppStyles(mutableListOf(), mutableListOf())
    /**
     * Written with postValue, which LiveData permits from the IO thread that the asset loader
     * reports on.
     */
    val percentLoading = MediatorLiveData<Float>()
    /**
     * Receives the config's start page once asset loading finishes.
     */
    val goToNextLiveData = MediatorLiveData<String>()

    /**
     * The version is read once, on first access; in getMarsAppConfig that happens after
     * marsAppConfig is assigned, so it takes the fetched or default config's version, or 0 when
     * assets are missing.
     */
    val assetsLoadHelper by lazy { AssetsLoadHelper(this, marsAppConfig?.assets?.version ?: 0) }

    var oldLocale = ""

    var marsAppConfig: MarsAppConfig? = null
    /**
     * Set to true before a fetch starts so repeated calls return at once, and reset to false only
     * on a failed fetch so a later call can retry.
     */
    var isMarsConfigRecieved = false

    val assetsFiles = HashMap<String, File>()

    /**
     * Parsed once on first use; the same instance is returned every time, including as the
     * fallback after a failed fetch.
     */
    val defaultConfig by lazy {
        Gson().fromJson(getStringFromRow(R.raw.default_config), MarsAppConfig::class.java)
    }

    var soundOn: Boolean = false

    var start: Long = 0


    /************ PERMISSIONS  *************/

    private val permissions = mutableSetOf<String>()


    /**
     * Injection must come first because remoteConfigHelper and sharedPreferencesHelper are used by
     * the steps after it.
     */
    override fun onCreate() {
        super.onCreate()
        inject()

        // Gives readers a non-null config before any remote fetch completes.
        marsAppConfig = defaultConfig

        checkPermissions()

        tabsArray = remoteConfigHelper.getConfig().tabsArray

        initCommon()
        initCrashlytics()
        initAd()

        initNotificationChannels()
    }

    /**
     * isLowDevice also caches its memory verdict in isLow, so later calls skip the memory query
     * unless accessibility is on.
     */
    fun initCommon() {
        sharedPreferencesHelper.savePerformanceEnable(isLowDevice())
        setFont()

        userAgent = Util.getUserAgent(this, "ExoPlayerDemo")

        // Baseline that onConfigurationChanged compares against to detect a language change.
        oldLocale = Locale.getDefault().toString()
        // Reset to false so it stays false when there is no application context to ask.
        is24HourFormat = false
        this.applicationContext?.apply {
            is24HourFormat = DateFormat.is24HourFormat(this)
        }
    }

    fun inject() {
        DaggerAppComponent.builder()
                .application(this)
                .build()
                .inject(this)
    }

    fun initCrashlytics() {
    }

    /**
     * Moves an existing token from old to new storage; it does nothing when the stored token is
     * empty.
     */
    fun initTokenAfterUpdate() {
        Log.e("TEST", "initTokenAfterUpdate")
        if (sharedPreferencesHelper.getToken().isNotEmpty()) {
            Log.e("TEST", "initTokenAfterUpdate exist")
            val token = sharedPreferencesHelper.getToken()
            sharedPreferencesHelper.removeOldToken()
            sharedPreferencesHelper.saveNewToken(token)
        }
    }

    /**
     * Each of the three keys is added or removed so the set mirrors the current state; "bluetooth"
     * tracks whether an adapter exists and is switched on, and a device with no adapter counts as
     * off.
     */
    fun checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setPermissions("location")
        } else {
            removePermissions("location")
        }
        val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled) {
            removePermissions("bluetooth")
        } else {
            setPermissions("bluetooth")
        }
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            removePermissions("notifications")
        } else {
            setPermissions("notifications")
        }
    }

    /**
     * Refreshes first, then joins in set insertion order; for example, location granted, Bluetooth
     * off and notifications on gives "location,notifications".
     */
    fun getPermissions(): String {
        checkPermissions()
        return permissions.joinToString(separator = ",")
    }

    /**
     * Returns true only if the key was not already present.
     */
    fun setPermissions(perm: String): Boolean = permissions.add(perm)

    /**
     * Returns true only if the key was present.
     */
    fun removePermissions(perm: String): Boolean = permissions.remove(perm)

    fun initPure() {
        pureHelper.initState()
    }

    fun initPermissions() {
        permissionnHelper.updatePermissions()
    }

    fun initNotificationChannels() {
        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationHelper.initChannels(this, notificationManager)
    }

    /**
     * Points all four static Typeface fields at the same asset font.
     */
    private fun setFont() {
        setDefaultFont(this, "DEFAULT", "roboto_regular.ttf")
        setDefaultFont(this, "MONOSPACE", "roboto_regular.ttf")
        setDefaultFont(this, "SERIF", "roboto_regular.ttf")
        setDefaultFont(this, "SANS_SERIF", "roboto_regular.ttf")
    }

    fun setDefaultFont(
            context: Context, staticTypefaceFieldName: String, fontAssetName: String
    ) {
        val regular = Typeface.createFromAsset(context.assets, fontAssetName)
        replaceFont(staticTypefaceFieldName, regular)
    }

    /**
     * The fields are static, so set takes a null receiver; any reflection failure is only printed
     * and the previous typeface stays in place.
     */
    protected fun replaceFont(
            staticTypefaceFieldName: String,
            newTypeface: Typeface
    ) {
        try {
            val staticField = Typeface::class.java.getDeclaredField(staticTypefaceFieldName)
            staticField.isAccessible = true
            staticField.set(null, newTypeface)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Falls back to "Unknown" when the package lookup fails.
     */
    fun getBuildVersionName(): String {
        try {
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            return pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return "Unknown"
    }

    fun getAppName(): String {
        return resources.getString(R.string.app_name)
    }

    /**
     * Uses the user agent from initCommon and allows redirects that switch protocol, such as http
     * to https.
     */
    fun buildDataSourceFactory(): DataSource.Factory {
        return DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context;
     * MainActivity receives the "logout" and "errorMessage" extras, and a failed start is
     * swallowed.
     */
    fun logout(errorMessage: String = "") {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("logout", true)
        intent.putExtra("errorMessage", errorMessage)
        try {
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.i("onConfigurationChedAAAA", "onConfigurationChanged")
        // Only the first locale of the list is compared on API 24 and above.
        val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfig.locales[0].toString()
        } else {
            newConfig.locale.toString()
        }
        // An empty baseline means nothing was recorded, so the first call only records the current
        // locale.
        if (oldLocale.isEmpty()) oldLocale = currentLocale

        // For example, a change from "en_US" to "de_DE" sends one broadcast, and later calls with
        // "de_DE" send none because the baseline is updated below.
        if (oldLocale != currentLocale) {
            Log.i("onConfigurationChedAAAA", "Language.changed.com.example.cinematwo.android")
            val intent = Intent("Language.changed.com.example.cinematwo.android")
            sendBroadcast(intent)
        }
        oldLocale = currentLocale
    }


    /**
     *
     * Mars App
     *
     */

    fun fetchRemoteConfig() {
        getMarsAppConfig()
    }


    fun getMarsAppConfig() {
        if (isMarsConfigRecieved) return
        isMarsConfigRecieved = true
        Log.i("RenraLinLog", "getMarsAppConfig")
        // With an empty URL the default config is kept and the flag stays true, so later calls
        // return without fetching.
        val config = remoteConfigHelper.MarsConfig().marsAppconfigUrl

        if (config.isEmpty()) {
            Log.i("RenraLinLog", "defaultConfig")
            marsAppConfig = defaultConfig

        } else {
            // Runs on the IO dispatcher in GlobalScope, so the fields below are written from a
            // background thread, not tied to any lifecycle.
            GlobalScope.launch(Dispatchers.IO) {
                if (sharedPreferencesHelper.isToken()) {
                    sharedPreferencesHelper.saveOldToken()
                }
                val result = GetMarsAppConfigUseCase.invoke(
                        GetMarsAppConfigUseCase.Params(config)
                )

                Log.i("RenraLinLog", "marsAppconfigUrl: $config")
                Log.i("RenraLinLog", "GetMarsAppConfigUseCase: $result")

                marsAppConfig = when (result) {
                    is Result.Ok -> {

                        // After a successful fetch the old token copy is removed, but only when a
                        // mars token also exists.
                        if (sharedPreferencesHelper.isToken()) {
                            if (sharedPreferencesHelper.isMarsTokenExist()) {
                                sharedPreferencesHelper.removeOldToken()
                                sharedPreferencesHelper.removeOldTokenFromCookie()
                            }
                        }

                        result.value
                    }
                    else -> {
                        // Clearing the flag lets the next call to getMarsAppConfig try the fetch
                        // again.
                        isMarsConfigRecieved = false
                        defaultConfig
                    }
                }
                // Captured here and posted only when asset loading completes.
                val ep = remoteConfigHelper.getConfig().startPage
                initPure()
                // Colors and backgrounds replace those of an earlier run of this block (one after
                // a failed fetch), so the styles are held once.
                RemoteConfigHelper(applicationContext as RenraLin).getConfig().appStyle.let { style ->
                    style.colors?.let {
                        (appStyles.colors as? MutableList)?.run { clear(); addAll(it) }
                    }
                    style.backgrounds?.let {
                        (appStyles.backgrounds as? MutableList)?.run { clear(); addAll(it) }
                    }
                }

                tabsArray = remoteConfigHelper.getConfig().tabsArray

                // The first callback forwards progress values; the second posts the start page
                // captured above.
                assetsLoadHelper.update(
                        marsAppConfig?.assets,
                        { percentLoading.postValue(it) },
                        { goToNextLiveData.postValue(ep) }
                )
            }
        }
    }

    /**
     * Returns true when some activity can handle the intent, even if starting it then fails, and
     * false when none can; for example, text "a<BR>b" becomes body "a\nb", encoded in the URI as
     * "a%0Ab".
     */
    fun email(email: String, copyEmail: String, subject: String = "", text: String = ""): Boolean {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val body = text.replace("<BR>", "\n")
        intent.data = Uri.parse("mailto:$email?cc=$copyEmail&subject=${Uri.encode(subject)}&body=${Uri.encode(body)}")
        intent.putExtra(Intent.EXTRA_CC, arrayOf(copyEmail))
        if (subject.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (text.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_TEXT, body)
        }
        if (text.isNotEmpty()) {
            intent.putExtra(Intent.EXTRA_HTML_TEXT, body)
        }
        if (intent.resolveActivity(packageManager) != null) {
            try {
                startActivity(intent)
            } catch (e: Exception) {
            }
            return true
        }
        return false
    }

    /**
     * Accessibility being on returns true without caching; otherwise the first computed result is
     * kept in isLow and reused.
     */
    fun isLowDevice(): Boolean {

        isEnableAccessibility().apply {
            if (this) {
                return this
            }
        }

        isLow?.let { return it }

        // If the service is unavailable, memInfo keeps totalMem at 0, so the device counts as low.
        val actManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager?
        val memInfo = ActivityManager.MemoryInfo()
        actManager?.getMemoryInfo(memInfo)
        // If the device has less than 2 GB of memory
        val hasLittleMemory = memInfo.totalMem < 2000000000L
        // For example, 3 GB of memory without the lowMemory flag on API 23 gives false, while any
        // API below 23 gives true.
        isLow = hasLittleMemory || memInfo.lowMemory || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        return isLow!!
    }

    fun isEnableAccessibility(): Boolean {
        val accessibilityManager =
                getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        // Reports false when the accessibility service cannot be obtained.
        return accessibilityManager?.isEnabled ?: false
    }

    val ourApps = mapOf<String, String>("bergen-kino" to "com.example.cinemaone.android.debug")

    /**
     * Null until isLowDevice computes it for the first time.
     */
    var isLow: Boolean? = null
    var is24HourFormat = false

    /**
     * Reads the whole raw resource as text and closes the stream through use.
     */
    fun getStringFromRow(res: Int) =
            resources.openRawResource(res).bufferedReader()
                    .use { it.readText() }

    companion object {
        var screenHeight = 0

        /**
         * getIdentifier returns 0 when the system dimension is not found, and the method then
         * returns 0 instead of a pixel size.
         */
        fun getStatusBarHeight(context: Context) = context.resources.getIdentifier(
                "status_bar_height",
                "dimen",
                "android",
        ).let {
            when {
                it > 0 -> context.resources.getDimensionPixelSize(it)
                else -> 0
            }
        }
    }

}
