package com.renralin.helpers

import android.app.Application

import com.renralin.RenraLin
import com.renralin.model.MarsAppConfig

/**
 * The app config (RenraLin.marsAppConfig, else the bundled default) and where the Mars server is.
 */
class RemoteConfigHelper(private val app: Application) {

    fun getConfig(): MarsAppConfig = (app as RenraLin).let { it.marsAppConfig ?: it.defaultConfig }

    /**
     * Settings, read as system properties: mars.url is the server's base url (without a trailing
     * "/", as paths are appended as "/api/..."), mars.appconfig.url the app config's url; an empty
     * one means the bundled default config.
     */
    inner class MarsConfig {
        val marsUrl: String = System.getProperty("mars.url", "http://localhost:8080")
        val marsAppconfigUrl: String = System.getProperty("mars.appconfig.url", "")
    }
}
