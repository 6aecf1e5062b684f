package com.renralin

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.google.gson.JsonParser
import com.hbb20.CountryCodePicker
import com.renralin.stub.MarsServer
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * A page's form as a user fills it in: each change validates the group (page/validate-form) and
 * enables or disables its button; the button, or a code input by itself, sends the group, and the
 * stand-in's answer, made from what was posted, replaces the fields in place.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FormTest {

    private lateinit var server: MarsServer
    private lateinit var runner: AppRunner

    /**
     * The backend is started before AppRunner builds the activity, so the URL properties it sets
     * are in place when the activity is created. The run then waits until the view model reports
     * the app loaded and /pages/start was requested, so each test begins on a loaded start page.
     */
    @Before
    fun start() {
        AppRunner.createProviders()
        server = AppRunner.backend()
        runner = AppRunner()
        runner.run { runner.activity.viewModel?.loadedApp == true && server.received().any { it.path == "/pages/start" } }
    }

    @After
    fun stop() = server.close()

    /** Fills in the contact form's name and email address, both valid. */
    private fun fillInAnn() {
        // Each field goes through change(), so the validation the app triggers runs after each
        // entry rather than once for both.
        change { find<EditText> { it.hint == "Your name" }.setText("Ann Lee") }
        change { find<EditText> { it.hint == "Your email address" }.setText("ann@example.org") }
    }

    /**
     * The shown texts one per line; tests use it both as a wait condition and for exact line
     * comparisons.
     */
    private fun text() = runner.visibleText(runner.activity.window.decorView)

    /** Opens a stand-in page as a tapped link does and waits for its heading. */
    private fun open(page: String, heading: String) {
        val scheme = runner.activity.getString(R.string.deeplink)
        runner.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://page/flex?url=$page")))
        // run() keeps stepping for 2 s after the heading appears, so the page's late work finishes
        // before the test acts.
        runner.run { heading in text() }
    }

    /**
     * The type check runs before the caller's test, so the as? T cast succeeds for any match. When
     * nothing matches it throws with the current screen text, so a failure shows what was on
     * screen.
     */
    private inline fun <reified T : View> find(crossinline test: (T) -> Boolean = { true }): T =
        find(runner.activity.window.decorView) { it is T && test(it) } as? T ?: throw AssertionError("not shown: " + text())

    /**
     * Depth-first and pre-order, returning the first match. Unlike visibleText it also descends
     * into hidden views.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = if (test(view)) view else
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), test) } }

    /** The group's button: the view that validation enables, tagged with its form. */
    private fun button(): View = find<View> { (it.tag as? TagDeepWithData)?.formData?.isButton == true }

    /** A change made as a user makes it, then the app's own links (page/validate-form) run. */
    private fun change(action: () -> Unit) {
        action()
        // The condition is never true, so the app runs the full 500 ms; AppRunner's steps hand the
        // app's own validate-form link back to MainActivity in that time.
        runner.run(500) { false }
    }

    /** Binds row's holder to the item of to's row, as the list does when it reuses a row. */
    @Suppress("UNCHECKED_CAST")
    private fun rebind(row: View, to: View = row) {
        // The nearest RecyclerView ancestor of the row.
        val list = generateSequence(row.parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        // With the default to = row the holder is re-bound to its own position, which is the
        // double bind a reused row sees.
        change { (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(list.findContainingViewHolder(row)!!, list.findContainingViewHolder(to)!!.bindingAdapterPosition) }
    }

    /**
     * The last POST to path, parsed so that bodies are compared as JSON trees rather than as text;
     * null if nothing was posted there.
     */
    private fun posted(path: String) = server.received().lastOrNull { it.method == "POST" && it.path == path }?.body?.let(JsonParser::parseString)

    @Test
    fun theButtonWaitsForValidFieldsThenPostsTheGroupAndShowsTheAnswer() {
        open("/pages/contact", "Write to the cinema")
        assertFalse(button().isEnabled)
        change { find<EditText> { it.hint == "Your name" }.setText("Ann Lee") }
        assertFalse("a required field is empty", button().isEnabled)
        change { find<EditText> { it.hint == "Your email address" }.setText("ann.example.org") }
        assertFalse("an address with no @", button().isEnabled)
        change { find<EditText> { it.hint == "Your email address" }.setText("ann@example.org") }
        assertTrue(button().isEnabled)

        button().performClick()
        runner.run { "Thank you" in text() }
        runner.screen("form-sent")
        assertEquals(JsonParser.parseString("""{"name":"Ann Lee","email":"ann@example.org"}"""), posted("/forms/contact"))
        // the button's success state, and the stand-in's answer in place of the fields
        assertEquals(listOf("Write to the cinema", "Thank you, Ann Lee. We will answer to ann@example.org.", "Sent"), text().lines())
    }

    @Test
    fun anOptionalPhoneLeftEmptyIsPostedAsEmptyText() {
        open("/pages/contact-note", "Write to the cinema")
        fillInAnn()
        button().performClick()
        runner.run { "Thank you" in text() }
        assertEquals(JsonParser.parseString("""{"name":"Ann Lee","email":"ann@example.org","phone":""}"""), posted("/forms/contact"))
    }

    @Test
    fun aFailedPostReturnsTheButtonToItsState() {
        open("/pages/contact", "Write to the cinema")
        fillInAnn()
        server.close()

        button().performClick()
        runner.run(5000) { false }
        // The fields keep their values and the button is back to its "Send" label.
        assertEquals(listOf("Write to the cinema", "Ann Lee", "ann@example.org", "Send"), text().lines())
        assertTrue(button().isEnabled)
    }

    @Test
    fun aCompleteCodeSubmitsTheGroupByItselfAsAComplexAction() {
        open("/pages/code", "Enter the code we sent you")
        change { find<SwitchCompat>().performClick() }
        // Country code 47 plus the local number is expected in the body as "+4741234567".
        change { find<CountryCodePicker>().setCountryForPhoneCode(47); find<EditText> { it.id == R.id.phone }.setText("41234567") }
        // The rating of 4f is expected in the body as the text "4".
        change { find<MaterialRatingBar>().rating = 4f }
        // Every other field is set, so the empty code alone keeps the button disabled.
        assertFalse("no code yet", button().isEnabled)

        // Four digits complete the code, which sends the group without any button tap. "film" is
        // expected in the body although no change here sets it.
        change { find<PinView>().setText("1234") }
        runner.run { "accepted" in text() }
        runner.screen("form-code")
        assertEquals(JsonParser.parseString("""{"code":"1234","phone":"+4741234567","stars":"4","news":true,"film":"lighthouse"}"""),
            posted("/forms/code"))
        assertTrue(text(), text().lines().containsAll(listOf("Code 1234 accepted: lighthouse booked, rated 4 of 5.", "Confirmed")))
    }

    @Test
    fun eachInputTypeIsAppliedAsTheItemSaysAndThePickersWriteTheValue() {
        open("/pages/inputs", "Your booking details")
        val field = { hint: String -> find<EditText> { it.hint == hint } }
        assertEquals(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD, field("PIN").inputType)
        change { field("PIN").setText("123456") }
        // Six digits typed, four kept: the item's maximum length is 4.
        assertEquals("at most length.max characters", "1234", field("PIN").text.toString())
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, field("Password").inputType)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE, field("Note").inputType)
        // The picker fields take no keyboard input; a tap on them opens a dialog instead.
        assertEquals(listOf(InputType.TYPE_NULL, InputType.TYPE_NULL, InputType.TYPE_NULL), listOf("Day", "Time", "Date and time").map { field(it).inputType })

        // a tap on a date or time field opens its picker, whose choice is written in the item's format
        val pick = { set: (android.app.Dialog) -> Unit -> ShadowDialog.getLatestDialog().let { set(it); (it as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() } }
        // DatePickerDialog months count from 0, so month 11 is December and the day reads
        // "24.12.2026".
        change { field("Day").performClick(); pick { (it as DatePickerDialog).updateDate(2026, 11, 24) } }
        assertEquals("24.12.2026", field("Day").text.toString())
        change { field("Time").performClick(); pick { (it as TimePickerDialog).updateTime(19, 30) } }
        assertEquals("19:30", field("Time").text.toString())
        // The combined field opens the date picker first; the time picker follows once the date is
        // confirmed, which is why the second pick needs no tap.
        change { field("Date and time").performClick(); pick { (it as DatePickerDialog).updateDate(2026, 11, 31) } }
        change { pick { (it as TimePickerDialog).updateTime(21, 5) } }
        assertEquals("2026-12-31 21:05", field("Date and time").text.toString())
        runner.screen("form-inputs")
    }

    @Test
    fun theSentStateHasNoActionSoTheButtonTakesNoMoreTaps() {
        open("/pages/contact", "Write to the cinema")
        fillInAnn()
        button().performClick()
        runner.run { "Sent" in text().lines() }
        // The sent state carries no action, so the button is no longer clickable.
        assertFalse(button().isClickable)
    }

    @Test
    fun aReusedFieldValidatesItsFormOncePerChange() {
        open("/pages/inputs", "Your booking details")
        val field = find<EditText> { it.hint == "Password" }
        // rebind() runs through change(), so the links it causes are drained before the setText
        // below.
        rebind(field)
        field.setText("secret")
        // setText is called outside change(), so the links it starts are still queued and are read
        // here directly.
        val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        // The holder was bound twice, yet one text change is expected to ask for validation
        // exactly once.
        assertEquals(1, opened.count { "validate-form" in it.dataString.orEmpty() })
    }

    @Test
    fun aFieldWithoutAClearButtonKeepsItHiddenWhileTyping() {
        open("/pages/inputs", "Your booking details")
        val field = find<EditText> { it.hint == "Password" }
        change { field.setText("secret") }
        // This item has no clear button, so its icon stays GONE even with text in the field.
        assertEquals(View.GONE, (field.parent as View).findViewById<View>(R.id.iconClearText).visibility)
    }

    @Test
    fun aReusedRowShowsTheIconOfItsNewField() {
        open("/pages/inputs", "Your booking details")
        val note = find<EditText> { it.hint == "Note" }
        assertEquals("the note's own icon", View.VISIBLE, (note.parent as View).findViewById<View>(R.id.iconEditText).visibility)
        val pin = find<EditText> { it.hint == "PIN" }
        // The PIN row is bound to the note's item, so it should now show the note's icon.
        rebind(pin, note)
        assertEquals(View.VISIBLE, (pin.parent as View).findViewById<View>(R.id.iconEditText).visibility)
    }
}
