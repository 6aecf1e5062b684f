package com.wellaza.pinch

import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SkeletonTest {
    @Test
    fun appNameKeepsTheSdkId() {
        val c = RuntimeEnvironment.getApplication()
        assertEquals("Kino", c.getString(com.wellaza.pinch.common.R.string.app_name))
    }
}
