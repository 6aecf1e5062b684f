/*
 * Robolectric tests of the app's ads. One checks that the splash ad and its placeholder image are
 * shown before the start page is requested, and that the start page fragment follows. The other
 * opens the offers page by deep link and checks that its inline ad holder follows pause, resume
 * and destroy.
 */
package com.renralin

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.adform.sdk.pub.views.AdInline
import com.renralin.adapters.items.InlineAd166Holder
import com.renralin.mvvm.main.custom.CustomPageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @Test
    fun theSplashAdShowsItsPlaceholderThenTheStartPage() {
        AppRunner.createProviders()
        // use closes the server when the block ends, also when an assertion fails.
        AppRunner.backend().use { server ->
            val runner = AppRunner()
            // A lambda, so each call looks up the view again.
            val ad = { runner.activity.findViewById<View>(R.id.advContainer) }

            AppRunner.await("splash ad") { ad()?.isShown == true }
            assertTrue(runner.activity.findViewById<ImageView>(R.id.imagePlaceholder).drawable != null)
            assertTrue(runner.activity.findViewById<ViewGroup>(R.id.advInlineContainer).getChildAt(0) is AdInline)
            // No start page request has been made yet, so the ad is shown before it.
            assertTrue(server.received().none { it.path == "/pages/start" })

            runner.run { server.received().any { it.path == "/pages/start" } }
            assertEquals(CustomPageFragment::class.java, runner.activity.navigationController.getLastFragment()?.javaClass)
        }
    }

    /**
     * A depth-first search for the first AdInline whose tag is a TagInLineAd; an AdInline with
     * another tag ends that branch with null and its children are not searched.
     */
    private fun inlineAd(view: View): InlineAd166Holder? = when {
        view is AdInline -> (view.tag as? TagInLineAd)?.adwHolder
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { inlineAd(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun anInlineAdBlockResumesPausesAndEndsWithItsPage() {
        AppRunner.createProviders()
        AppRunner.backend().use { server ->
            val runner = AppRunner()
            runner.run { server.received().any { it.path == "/pages/start" } }
            // A deep link built from R.string.deeplink, opening /pages/offers with a push
            // transition.
            runner.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${runner.activity.getString(R.string.deeplink)}://page/flex?url=/pages/offers&transition=push")))
            runner.run { inlineAd(runner.activity.window.decorView) != null }

            val ad = inlineAd(runner.activity.window.decorView)!!
            assertTrue(ad.isAdwResume)
            runner.controller.pause()
            assertFalse(ad.isAdwResume)
            runner.controller.resume()
            assertTrue(ad.isAdwResume)
            runner.controller.pause().stop().destroy()
            assertTrue(ad.isAdwDestroy)
        }
    }
}
