package com.wellaza.pinch.core.network

import android.content.pm.PackageManager
import com.wellaza.pinch.core.api.PinchSdk
import java.net.MalformedURLException
import java.net.URL

/** The SDK backend's endpoints, each a path below the base URL. */
enum class Endpoint(private val path: String) {
    CONFIG("config"),
    INSTALLATION_INFO("installation"),
    REMOTE_MESSAGES("messages"),
    LOCATION_AGGREGATION("polygons"),
    CUSTOM_EVENT("events/custom"),
    METRIC_EVENT("events/metric"),
    BEACON_EVENT("events/beacon"),
    LOCATION_EVENT("events/location"),
    ACTIVITY_EVENT("events/activity"),
    LOG_EVENT("events/log");

    /**
     * The endpoint's URL: [url] (a URL from the remote configuration; a relative one is resolved
     * against the base URL) or else the base URL with this endpoint's path; null when it is not a
     * valid URL.
     */
    fun toUrl(url: String? = null): URL? =
        try {
            URL(URL(baseUrl), url ?: path)
        } catch (e: MalformedURLException) {
            null
        }

    companion object {
        /**
         * Base URL of the SDK backend: the meta-data com.wellaza.pinch.sdk.BASE_URL of the
         * application, unless set here.
         */
        @Volatile
        var baseUrl: String? = null
            get() = field ?: PinchSdk.context.packageManager
                .getApplicationInfo(PinchSdk.context.packageName, PackageManager.GET_META_DATA)
                .metaData?.getString("com.wellaza.pinch.sdk.BASE_URL")
    }
}
