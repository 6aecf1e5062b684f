package com.renralin

import android.view.View
import android.widget.EditText
import com.google.gson.JsonParser
import com.renralin.stub.MarsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A page's form (stubs/server/data/pages/contact.json) as a user fills it in: each change validates
 * the group and enables its button, the button posts the group, shows its state, and the stand-in's
 * answer replaces the fields in place.
 */
@RunWith(RobolectricTestRunner::class)
class FormTest {

    private lateinit var server: MarsServer
    private lateinit var run: AppRun

    @Before
    fun startApp() {
        server = MarsServer.start(RuntimeEnvironment.getApplication().getString(R.string.deeplink))
        run = AppRun(server)
        run.runUntilLoaded()
        run.open("page/flex?url=/pages/contact")
        run.await { "Write to the cinema" in screen() }
    }

    @After
    fun stopServer() {
        server.close()
    }

    private fun screen() = AppRun.visibleText(run.activity.window.decorView)

    private fun field(hint: String): EditText = find { it is EditText && it.hint?.toString() == hint } as EditText

    /** The button of the form group (its container holds the tag that validation looks for). */
    private fun button(): View = find { (it.tag as? TagDeepWithData)?.formData?.isButton == true }

    private fun find(test: (View) -> Boolean): View =
        findOrNull(run.activity.window.decorView, test) ?: throw AssertionError("not on the screen: " + screen())

    private fun findOrNull(view: View, test: (View) -> Boolean): View? = if (test(view)) view else
        (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findOrNull(group.getChildAt(it), test) } }

    /** Types text into a field and lets the app validate the group. */
    private fun type(hint: String, text: String) {
        field(hint).setText(text)
        run.runUntil(1500) { false }
    }

    @Test
    fun theButtonIsEnabledOnlyWhenEveryRequiredFieldIsValidAndPostsTheGroup() {
        assertFalse(button().isEnabled)
        type("Your name", "Ann Lee")
        assertFalse("a required field is empty", button().isEnabled)
        type("Your email address", "ann.example.org")
        assertFalse("an address with no @", button().isEnabled)
        type("Your email address", "ann@example.org")
        run.await { button().isEnabled }

        button().performClick()
        run.await { run.requested("POST /forms/contact") }
        val post = server.received().first { it.path == "/forms/contact" }
        assertEquals(JsonParser.parseString("""{"name":"Ann Lee","email":"ann@example.org"}"""), JsonParser.parseString(post.body))
        run.await { "Sent" in screen().lines() }
        run.await { "Thank you, Ann Lee. We will answer to ann@example.org." in screen() }
        println(screen())
    }
}
