package com.renralin

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.adform.sdk.pub.views.AdInline
import com.renralin.mvvm.main.custom.CustomPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashAdTest {

    @Test
    fun theSplashAdShowsItsPlaceholderThenTheStartPage() {
        AppRunner.createProviders()
        AppRunner.backend().use { server ->
            val runner = AppRunner()
            val ad = { runner.activity.findViewById<View>(R.id.advContainer) }

            AppRunner.await("splash ad") { ad()?.isShown == true }
            assertTrue(runner.activity.findViewById<ImageView>(R.id.imagePlaceholder).drawable != null)
            assertTrue(runner.activity.findViewById<ViewGroup>(R.id.advInlineContainer).getChildAt(0) is AdInline)
            assertTrue(server.received().none { it.path == "/pages/start" })

            runner.run { server.received().any { it.path == "/pages/start" } }
            assertEquals(CustomPageFragment::class.java, runner.activity.navigationController.getLastFragment()?.javaClass)
        }
    }
}
