package com.renralin.model

/**
 * The app config the server (or res/raw/default_config) gives: tabs, start page, styles, assets
 * to preload, the request timeout in seconds and the optional ad shown before the start.
 */
data class MarsAppConfig(
    val startPage: String? = null,
    val tabsArray: List<Tab> = listOf(),
    val appStyle: AppStyles = AppStyles(),
    val assets: Assets? = null,
    val timeout: Long = 20,
    val installedApps: String = "",
    val isEnablePure: Boolean = false,
    val adBeforeAppStart: AdBeforeAppStart? = null
)
