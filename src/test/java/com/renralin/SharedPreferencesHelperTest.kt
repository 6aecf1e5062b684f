/*
 * Checks that cookies saved through SharedPreferencesHelper live in the shared preferences rather
 * than in a helper instance. A later save replaces only the cookies it names, and each cookie
 * keeps its persistent flag. The token cookie's value is exposed as marsToken, and a cookie the
 * server sends already expired removes the stored one.
 */
package com.renralin

import android.app.Application
import android.content.Context

import com.google.gson.Gson
import com.renralin.helpers.SharedPreferencesHelper

import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedPreferencesHelperTest {
    @Test
    fun cookiesAndTheMarsTokenOutliveTheHelper() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE)
        val url = "http://127.0.0.1:8080/api".toHttpUrl()
        val session = Cookie.parse(url, "session=s1")!!
        val token = Cookie.parse(url, "token=t1; Max-Age=3600")!!
        // Each save goes through a new helper over the same prefs, so whatever the third helper
        // reads can only come from storage.
        SharedPreferencesHelper(prefs, Gson()).saveCookie(url, listOf(session, token))
        // This save carries only session, yet token must still be there afterwards, so saving
        // merges by cookie name instead of replacing the whole stored list.
        SharedPreferencesHelper(prefs, Gson()).saveCookie(url, listOf(Cookie.parse(url, "session=s2")!!))

        val helper = SharedPreferencesHelper(prefs, Gson())
        val cookies = helper.getCookie(url).associateBy { it.name }
        assertEquals("s2", cookies.getValue("session").value)
        // session=s2 has no Max-Age or Expires, so it parses as a session cookie with persistent
        // false; token's Max-Age=3600 makes it persistent.
        assertFalse(cookies.getValue("session").persistent)
        assertTrue(cookies.getValue("token").persistent)
        assertEquals("t1", helper.marsToken)
        assertTrue(helper.isMarsTokenExist())

        // an expired cookie from the server removes the stored one
        helper.saveCookie(url, listOf(Cookie.parse(url, "token=; Max-Age=0")!!))
        // Max-Age=0 parses as a cookie that has already expired; saving it removes the stored
        // token, and the session cookie stays as the only one.
        assertFalse(helper.isMarsTokenExist())
        assertEquals(listOf("session"), helper.getCookie(url).map { it.name })
    }
}
