/*
 * Builds, through Dagger, the HTTP stack the API interfaces run on: four OkHttpClient singletons
 * that differ in timeouts, logging level and cookie handling, four Retrofit instances each bound
 * by @Named to one of those clients, and the converters, call adapter and cookie jar they share.
 * Every client ends with an interceptor that passes each outgoing request through
 * getRequestWithUserAgent. That method rebuilds the request with device and app headers gathered
 * at call time. Base URLs and configurable timeouts are read from RemoteConfigHelper once, when
 * Dagger first builds each singleton, so later config changes do not reach already-built clients.
 */
package com.renralin.di.common

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Context.BATTERY_SERVICE
import android.content.Context.TELEPHONY_SERVICE
import android.content.Context.WIFI_SERVICE
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.WindowManager

import com.google.gson.Gson
import com.renralin.RenraLin
import com.renralin.api.MarsApi
import com.renralin.api.SuperApi
import com.renralin.extentions.getDp
import com.renralin.helpers.RemoteConfigHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.util.LiveDataCallAdapterFactory

import dagger.Module
import dagger.Provides

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
class NetworkModule {

    /**
     * SuperApi and MarsApi both come from the "retrofit" instance, so they share its base URL,
     * converters, LiveData adapter and cookie-carrying client.
     */
    @Provides
    @Singleton
    fun provideSuperApi(@Named("retrofit") retrofit: Retrofit) =
        retrofit.create(SuperApi::class.java)

    @Provides
    @Singleton
    fun provideMarsApi(@Named("retrofit") retrofit: Retrofit) =
        retrofit.create(MarsApi::class.java)

    @Singleton
    @Named("retrofit")
    @Provides
    fun provideRetrofit(
        factory: GsonConverterFactory,
        scalarsConverterFactory: ScalarsConverterFactory,
        liveDataCallAdapterFactory: LiveDataCallAdapterFactory,
        @Named("client") client: OkHttpClient,
        remoteConfigHelper: RemoteConfigHelper
    ): Retrofit {
        // Retrofit asks converter factories in the order they are added, so scalars claims String
        // and primitive bodies before Gson handles everything else.
        return Retrofit.Builder()
            .baseUrl(remoteConfigHelper.MarsConfig().marsUrl)
            .client(client)
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(factory)
            .addCallAdapterFactory(liveDataCallAdapterFactory)
            .build()
    }

    @Singleton
    @Named("retrofit2")
    @Provides
    fun provideRetrofit2(
        factory: GsonConverterFactory,
        @Named("client2") client: OkHttpClient,
        remoteConfigHelper: RemoteConfigHelper
    ): Retrofit {
        // With no call adapter factory added, services built on this instance can only use
        // Retrofit's built-in return types, not LiveData.
        return Retrofit.Builder()
            .baseUrl(remoteConfigHelper.MarsConfig().marsUrl)
            .client(client)
            .addConverterFactory(factory)
            .build()
    }

    @Singleton
    @Named("retrofit100Sec")
    @Provides
    fun provideRetrofit100Sec(
        factory: GsonConverterFactory,
        @Named("client100Sec") client: OkHttpClient,
        remoteConfigHelper: RemoteConfigHelper
    ): Retrofit {
        // Same setup as retrofit2, but on the client whose connect, read and write timeouts are
        // each fixed at 100 seconds.
        return Retrofit.Builder()
            .baseUrl(remoteConfigHelper.MarsConfig().marsUrl)
            .client(client)
            .addConverterFactory(factory)
            .build()
    }

    @Singleton
    @Named("retrofitForVipps")
    @Provides
    fun provideRetrofitForVipps(
        factory: GsonConverterFactory,
        liveDataCallAdapterFactory: LiveDataCallAdapterFactory,
        @Named("clientForVipps") client: OkHttpClient,
        remoteConfigHelper: RemoteConfigHelper
    ): Retrofit {
        // Has the LiveData adapter but no scalars converter, so String bodies here go through
        // Gson.
        return Retrofit.Builder()
            .baseUrl(remoteConfigHelper.MarsConfig().marsUrl)
            .client(client)
            .addConverterFactory(factory)
            .addCallAdapterFactory(liveDataCallAdapterFactory)
            .build()
    }

    @Singleton
    @Named("client")
    @Provides
    fun provideOkHttpClient(
        sharedPreferencesHelper: SharedPreferencesHelper,
        application: Application,
        remoteConfigHelper: RemoteConfigHelper,
        myCookieJar: MyCookieJar
    ): OkHttpClient {
        // At BODY level the interceptor logs request and response lines, headers and full bodies.
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        val okHttpClientBuilder = OkHttpClient.Builder()
        // This is the only one of the four clients given a cookie jar, so cookies are stored and
        // sent only for calls made through "retrofit".
        okHttpClientBuilder.cookieJar(myCookieJar)
        // Timeout comes from config in seconds and is turned into milliseconds, e.g. 30 becomes
        // 30000 ms; it is read once when this singleton is built.
        okHttpClientBuilder.connectTimeout(
            remoteConfigHelper.getConfig().timeout * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        okHttpClientBuilder.writeTimeout(
            remoteConfigHelper.getConfig().timeout * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        okHttpClientBuilder.readTimeout(
            remoteConfigHelper.getConfig().timeout * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        // Interceptors run in the order added, so the logging interceptor sees the request before
        // the header interceptor below adds its headers; those headers are printed instead by the
        // Log.d call in getRequestWithUserAgent.
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        okHttpClientBuilder.addInterceptor { chain: Interceptor.Chain ->
            chain.proceed(
                getRequestWithUserAgent(
                    application,
                    sharedPreferencesHelper,
                    chain.request(),
                    remoteConfigHelper
                )
            )
        }
        return okHttpClientBuilder.build()
    }

    @Singleton
    @Named("clientForVipps")
    @Provides
    fun provideOkHttpClientForVipps(
        sharedPreferencesHelper: SharedPreferencesHelper,
        application: Application,
        remoteConfigHelper: RemoteConfigHelper
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // The interceptor is still installed but at NONE it logs nothing.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val okHttpClientBuilder = OkHttpClient.Builder()
        // Fixed timeouts of 300 * 1000 = 300000 ms (five minutes), independent of remote config.
        okHttpClientBuilder.connectTimeout(300 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder.writeTimeout(300 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder.readTimeout(300 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        okHttpClientBuilder.addInterceptor { chain: Interceptor.Chain ->
            chain.proceed(
                getRequestWithUserAgent(
                    application,
                    sharedPreferencesHelper,
                    chain.request(),
                    remoteConfigHelper
                )
            )
        }

        return okHttpClientBuilder.build()
    }

    @Singleton
    @Named("client2")
    @Provides
    fun provideOkHttpClient2(
        sharedPreferencesHelper: SharedPreferencesHelper,
        application: Application,
        remoteConfigHelper: RemoteConfigHelper
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        // Same config-driven timeouts as "client", but with no cookie jar and no logging output.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(
            remoteConfigHelper.getConfig().timeout * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        okHttpClientBuilder.writeTimeout(
            remoteConfigHelper.getConfig().timeout * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        okHttpClientBuilder.readTimeout(
            remoteConfigHelper.getConfig().timeout * 1000.toLong(),
            TimeUnit.MILLISECONDS
        )
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        okHttpClientBuilder.addInterceptor { chain: Interceptor.Chain ->
            chain.proceed(
                getRequestWithUserAgent(
                    application,
                    sharedPreferencesHelper,
                    chain.request(),
                    remoteConfigHelper
                )
            )
        }
        return okHttpClientBuilder.build()
    }

    @Singleton
    @Named("client100Sec")
    @Provides
    fun provideOkHttpClient100Sec(
        sharedPreferencesHelper: SharedPreferencesHelper,
        application: Application,
        remoteConfigHelper: RemoteConfigHelper
    ): OkHttpClient {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
        val okHttpClientBuilder = OkHttpClient.Builder()
        // Each timeout is fixed at 100 * 1000 = 100000 ms.
        okHttpClientBuilder.connectTimeout(100 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder.writeTimeout(100 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder.readTimeout(100 * 1000.toLong(), TimeUnit.MILLISECONDS)
        okHttpClientBuilder.addInterceptor(loggingInterceptor)
        okHttpClientBuilder.addInterceptor { chain: Interceptor.Chain ->
            chain.proceed(
                getRequestWithUserAgent(
                    application,
                    sharedPreferencesHelper,
                    chain.request(),
                    remoteConfigHelper
                )
            )
        }
        return okHttpClientBuilder.build()
    }

    @Singleton
    @Provides
    fun provideGsonConverterFactory(gson: Gson) =
        GsonConverterFactory.create(gson)

    @Singleton
    @Provides
    fun provideScalarsConverterFactory() =
        ScalarsConverterFactory.create()

    @Singleton
    @Provides
    fun provideMyCookieJar(sharedPreferencesHelper: SharedPreferencesHelper) =
        MyCookieJar(sharedPreferencesHelper)

    @Singleton
    @Provides
    fun provideLiveDataCallAdapterFactory(application: Application) =
        LiveDataCallAdapterFactory(application)

    /**
     * Runs on every request of every client, querying system services each time, and returns a
     * copy of the request with the device headers set.
     */
    @SuppressLint("InlinedApi")
    fun getRequestWithUserAgent(
        application: Application,
        sharedPreferencesHelper: SharedPreferencesHelper,
        request: Request,
        remoteConfig: RemoteConfigHelper
    ): Request {
        // Any character outside ASCII letters, digits and space becomes "?", e.g. "Net-One" gives
        // "Net?One"; a missing TelephonyManager gives "unknown".
        val regex = "[^A-Za-z0-9 ]".toRegex()
        val telephonyManager = application.getSystemService(TELEPHONY_SERVICE) as? TelephonyManager
        val carrier = regex.replace(telephonyManager?.networkOperatorName ?: "unknown", "?")
        // Yields "true" or "false" from the adapter state, or "not_supported" when the device has
        // no Bluetooth adapter.
        val isBluetoothOn = when (val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()) {
            null -> "not_supported"
            else -> {
                when (bluetoothAdapter.isEnabled) {
                    true -> "true"
                    false -> "false"
                }
            }
        }
        val wm = application.getSystemService(WIFI_SERVICE) as? WifiManager
        val isWifiOn = when (wm) {
            null -> "not_supported"
            else -> when (wm.isWifiEnabled) {
                true -> "true"
                false -> "false"
            }
        }
        // Both stay 0 if the display lookup below fails, so the screen headers are then derived
        // from 0.
        var height = 0

        var width = 0
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val point = Point()
                try {
                    // The application context has no display (its getDisplay() throws on R and
                    // later), so the default display comes from the DisplayManager; the catch
                    // keeps the size at 0 rather than failing the request.
                    (application.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
                        .getDisplay(Display.DEFAULT_DISPLAY)?.getRealSize(point)
                    width = point.x
                    height = point.y
                } catch (e: UnsupportedOperationException) {
                    //ignore
                }

            }
            else -> {
                // Before R the size comes from the WindowManager's default display metrics.
                val displayMetrics = DisplayMetrics()
                (application.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                    .defaultDisplay
                    .getMetrics(displayMetrics)
                width = displayMetrics.widthPixels
                height = displayMetrics.heightPixels
            }
        }
        // The installed_apps value comes from remote config, not from the device, and is re-read
        // on every request.
        val installedApps = remoteConfig.getConfig().installedApps
        val bm = application.getSystemService(BATTERY_SERVICE) as? BatteryManager
        // Falls back to -1 when no BatteryManager is available.
        val batLevel = bm?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1

        // header() replaces any existing value of the same name. The time_format cast requires the
        // application to be RenraLin and throws otherwise, while allowed_permissions uses a safe
        // cast and sends "" instead. Locale takes the first two characters, e.g. "en_US" gives
        // "en". os_version uses the name of the VERSION_CODES field at index SDK_INT, or "unknown"
        // when that index is out of range.
        val requestBuilder = request.newBuilder()
            .header(
                "time_format",
                if ((application as RenraLin).is24HourFormat) "24" else "12")
            .header(
                "locale",
                Locale.getDefault().toString().substring(0..1)
            )
            .header("mobile_platform", "android")
            .header("allowed_permissions", (application as? RenraLin)?.getPermissions() ?: "")
            .header(
                "os_version",
                "Android ${Build.VERSION_CODES::class.java.fields.getOrNull(Build.VERSION.SDK_INT)?.name ?: "unknown"} - ${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
            )
            .header("model", "${Build.BRAND} ${Build.MODEL}")
            .header("manufacturer", Build.MANUFACTURER)
            .header("app_version", "4.10.235-northport.prod")
            .header("app_build_number", "1335")
            .header("screen_height", height.getDp().toString())
            .header("screen_width", width.getDp().toString())
            .header("screen_dpi", application.resources.displayMetrics.densityDpi.toString())
            .header("status_bar_height", RenraLin.getStatusBarHeight(application.applicationContext).getDp().toString())
            .header("carrier", carrier)
            .header("bluetooth", isBluetoothOn)
            .header("wifi", isWifiOn)
            .header("battery_level", batLevel.toString())
            .header("installed_apps", installedApps)


        // Each value is recomputed rather than read from the builder, so a change to a header
        // expression must be repeated here for the log to match.
        Log.d(
            "Http",
            "\nHeaders for ${request.url}:\n" +
                    "time_format ${if ((application as RenraLin).is24HourFormat) "24" else "12"}\n" +
                    "locale: ${Locale.getDefault().toString().substring(0..1)}\n" +
                    "mobile_platform: android\n" +
                    "allowed_permissions: ${(application as? RenraLin)?.getPermissions() ?: ""}\n" +
                    "os_version: Android ${Build.VERSION_CODES::class.java.fields.getOrNull(Build.VERSION.SDK_INT)?.name ?: "unknown"} - ${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})\n" +
                    "model: ${Build.BRAND} ${Build.MODEL}\n" +
                    "manufacturer: ${Build.MANUFACTURER}\n" +
                    "api_version: 4.10.235-northport.prod\n" +
                    "app_build_number: 1335\n" +
                    "screen_height: ${height.getDp()} dp\n" +
                    "screen_width: ${width.getDp()} dp\n" +
                    "screen_dpi: ${application.resources.displayMetrics.densityDpi}\n" +
                    "status_bar_height: ${RenraLin.getStatusBarHeight(application.applicationContext).getDp()}\n" +
                    "carrier: $carrier\n" +
                    "bluetooth: $isBluetoothOn\n" +
                    "wifi: $isWifiOn\n" +
                    "battery_level: $batLevel\n" +
                    "installed_apps: $installedApps"
        )
        // The original request is left unchanged; only the rebuilt copy goes down the chain.
        return requestBuilder.build()
    }

    /**
     * As an inner class it keeps a reference to the enclosing module, and all its state lives in
     * SharedPreferencesHelper apart from the first-request flag.
     */
    inner class MyCookieJar(val sharedPreferencesHelper: SharedPreferencesHelper) :
        CookieJar {
        /**
         * True until the first loadForRequest call; this flag is not shared with storage and
         * resets only when a new jar is created.
         */
        var isFirstRequest = true
        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            // Every received cookie is logged at error level with its name and persistence.
            cookies.forEach {
                Log.e("TEST COOKIE Gets", "${it.name} ||| isPersistent ${it.persistent}")
            }
            // Cookies are stored against one fixed host URL, not the url of the response they came
            // from.
            sharedPreferencesHelper.saveCookie(
                "http://cinema-host.example".toHttpUrl(),
                cookies
            )
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // Cookies are re-read from storage on every request, so a cookie saved by one response
            // is sent on the next request only if getCookie matches it to that request's url.
            var cookies = sharedPreferencesHelper.getCookie(url)
            // On the first request of the session, session (non-persistent) cookies are dropped
            if (isFirstRequest) {
                isFirstRequest = false
                // For example, a stored list of persistent A and session B returns only A, and B
                // is also deleted from storage so later requests do not see it.
                cookies = cookies.mapNotNull {
                    if (!it.persistent) {
                        sharedPreferencesHelper.removeCookie(it.name)
                        null
                    } else {
                        it
                    }
                }
            }
            // Every cookie about to be sent is logged at error level.
            cookies.forEach {
                Log.e("TEST COOKIE Send", "${it.name} ||| isPersistent ${it.persistent}")
            }
            return cookies
        }
    }
}
