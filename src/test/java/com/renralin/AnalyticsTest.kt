/*
 * A Robolectric test that replaces FirebaseAnalytics with a shadow recording each logged event and
 * user property as a string in one shared list. It opens the offers page by deep link and checks
 * what is logged when the offer is shown and then when it is clicked.
 */
package com.renralin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnalyticsTest.RecordingAnalytics::class])
class AnalyticsTest {

    /** Google Analytics as the device would receive it: what was logged. */
    @Implements(FirebaseAnalytics::class)
    class RecordingAnalytics {
        @Implementation
        fun logEvent(name: String, params: Bundle?) {
            // Example: the event offer_shown with offer=popcorn is stored as "offer_shown
            // {offer=popcorn}"; an empty bundle gives {}, and a null bundle gives null.
            logged += "$name ${params?.keySet()?.associateWith { params.getString(it) }}"
        }

        @Implementation
        fun setUserProperty(name: String, value: String?) {
            logged += "user $name=$value"
        }

        companion object {
            /**
             * Shared by every shadow instance, and only cleared where a test clears it.
             */
            val logged = mutableListOf<String>()
        }
    }

    /**
     * Parents are checked before their children, so the outermost view with a click listener whose
     * texts include text is returned.
     */
    private fun clickable(view: View, text: String): View? = when {
        view.hasOnClickListeners() && visibleTexts(view).contains(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { clickable(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * The texts of a ViewGroup are those of all its TextView descendants.
     */
    private fun visibleTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> listOf()
    }

    @Test
    fun shownAndClickedBlocksLogTheirEvents() {
        AppRunner.createProviders()
        AppRunner.backend().use { server ->
            val runner = AppRunner()
            runner.run { server.received().any { it.path == "/pages/start" } }
            runner.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${runner.activity.getString(R.string.deeplink)}://page/flex?url=/pages/offers&transition=push")))
            runner.run { RecordingAnalytics.logged.isNotEmpty() }

            // distinct drops repeated entries but keeps the order in which they were first seen,
            // so repeats of the same log do not matter.
            assertEquals(listOf("offer_shown {offer=popcorn}", "user likes=popcorn"), RecordingAnalytics.logged.distinct())
            // Cleared so that only the entries from the click are checked.
            RecordingAnalytics.logged.clear()
            clickable(runner.activity.window.decorView, "Popcorn offer")!!.performClick()
            assertEquals(listOf("offer_opened {}", "user likes=popcorn"), RecordingAnalytics.logged.distinct())
        }
    }
}
