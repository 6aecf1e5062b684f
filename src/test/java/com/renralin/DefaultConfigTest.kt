/*
 * Reads the app's bundled default configuration from its raw resource, as the app's own default is
 * read, parses it with Gson into MarsAppConfig and checks its start page, tab ids, timeout and
 * brand colour. A plain Application is configured, so the app's own Application subclass is not
 * created for this test.
 */
package com.renralin

import android.app.Application
import android.content.Context

import com.google.gson.Gson
import com.renralin.helpers.NetworkHelper
import com.renralin.helpers.SharedPreferencesHelper
import com.renralin.model.MarsAppConfig

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DefaultConfigTest {
    @Test
    fun defaultConfigIsReadFromRaw() {
        val app = RuntimeEnvironment.getApplication()
        // A SharedPreferencesHelper over a separate "test" preferences file is only needed here to
        // construct the NetworkHelper that reads the raw resource.
        val prefs = SharedPreferencesHelper(app.getSharedPreferences("test", Context.MODE_PRIVATE), Gson())
        // as RenraLin.defaultConfig reads it
        val config = Gson().fromJson(NetworkHelper(app, prefs).getStringFromRow(R.raw.default_config), MarsAppConfig::class.java)
        assertEquals("", config.startPage)
        assertEquals(listOf("home", "tickets"), config.tabsArray.map { it.id })
        assertEquals(20L, config.timeout)
        assertEquals("#C62828", config.appStyle.colors.first { it.id == "brand" }.light)
    }
}
