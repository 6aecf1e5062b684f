/*
 * Decides whether media may autoplay from connectivity, mobile data and a performance setting, and
 * reads raw resources as text. On Android N and later, a default-network callback registered at
 * construction keeps a flag current, and isNetworkAvailable returns that flag. Older versions
 * query the active network info on each call. The flag starts false until onAvailable fires.
 */
package com.renralin.helpers

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build

class NetworkHelper(
    val app: Application,
    val sharedPreferencesHelper: SharedPreferencesHelper
) {

    private var isNetworkAvailableVariable: Boolean = false

    init {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(
                (object : ConnectivityManager.NetworkCallback() {

                    override fun onAvailable(network: Network) {
                        super.onAvailable(network)
                        isNetworkAvailableVariable = true
                    }

                    override fun onLost(network: Network) {
                        super.onLost(network)
                        isNetworkAvailableVariable = false
                    }
                })
            )
        }
    }

    fun isNetworkAvailable(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isNetworkAvailableVariable
        } else {
            val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val connected = connectivityManager.activeNetworkInfo?.isConnected ?: false
            // Both connected and connected-or-connecting must hold, and missing network info
            // counts as offline.
            connected && (connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false)
        }
    }

    fun isMobile(): Boolean {
        val connectivityManager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null result for the mobile type counts as not on mobile data.
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected ?: false
    }

    fun isAutoplay(): Boolean {
        // Autoplay needs performance mode off, a network up, and no mobile connection.
        return !sharedPreferencesHelper.isPerformanceEnable()
                && isNetworkAvailable() && !isMobile()
    }

    fun isAutoplay(code: Int): Boolean {
        // Code 0 always allows autoplay and 2 never does; 1 and any other value follow the network
        // and mobile check, and this overload ignores the performance setting.
        return when (code) {
            1 -> isNetworkAvailable() && !isMobile()
            2 -> false
            0 -> true
            else -> isNetworkAvailable() && !isMobile()
        }
    }

    fun getStringFromRow(res: Int): String {
        // use closes the reader after the whole resource is read, decoded as UTF-8.
        return app.resources.openRawResource(res).reader().use {
            it.readText()
        }
    }

}
