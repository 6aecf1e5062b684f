/*
 * Drives the running app through its deep links under Robolectric, as the system would deliver
 * them. Each test hands an ACTION_VIEW intent with the kino scheme to MainActivity through open().
 * It then polls with await() until the fragments, back stack, started intents or requests logged
 * by one shared MarsServer match what the route should do. startApp builds the providers and notes
 * how many requests the server already holds, so received() sees only this test's requests. It
 * then starts an AppRunner, reports the network as available and waits for the start page. The
 * server is started once in the companion, and its URLs go to system properties before any app
 * exists.
 */
package com.renralin

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.net.MailTo
import com.chaos.view.PinView
import com.google.firebase.auth.PhoneAuthProvider
import com.google.gson.JsonParser
import com.renralin.helpers.PureHelper
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import com.renralin.mvvm.main.splash.SplashFragment
import com.renralin.mvvm.main.tabs.TabsLifecycleFragment
import com.renralin.stub.MarsServer
import org.joda.time.DateTime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork

/**
 * Each route of NavigationController.openDeeplink, reached as the system reaches the app: an app
 * link handed to MainActivity once the start page is shown.
 */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private lateinit var run: AppRunner

    /** What the backend received in earlier tests is left aside. */
    private var before = 0

    @Before
    fun startApp() {
        // Runs before each AppRunner is built, so the app of every test starts from freshly
        // created providers.
        AppRunner.createProviders()
        // The server outlives each test, so its log still holds earlier tests' requests. If 12 are
        // logged here, received() drops those 12 and counts start at zero.
        before = server.received().size
        run = AppRunner()
        // the device is online: the system tells the callbacks the app registered
        val connectivity = run.activity.getSystemService(ConnectivityManager::class.java)
        // Each network callback the app registered is told the network is up. When the shadow has
        // no active network, a new ShadowNetwork with id 1 is passed instead.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)) }
        // Every test starts only after the view model reports the app loaded and the start page
        // was fetched, so routes act on a shown page.
        await { run.activity.viewModel?.loadedApp == true && requested("GET /pages/start") }
    }

    /**
     * Requests logged after this test's start, in the order the server received them.
     */
    private fun received() = server.received().drop(before)

    /** How often the backend received "METHOD /path" (the query and body left aside). */
    private fun count(request: String) = received().count { it.method + " " + it.path == request }

    /**
     * Compares against the method and path only. "GET /pages/second" matches however many query
     * parameters that request had.
     */
    private fun requested(request: String) = count(request) > 0

    /**
     * Delivers the link to the already running activity through newIntent and returns at once, so
     * each call is followed by await() or runUntil before checking its effect.
     */
    private fun open(route: String) = run.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$SCHEME://$route")))

    /**
     * The fragment the navigation controller treats as last, which is not always the one that is
     * top of the back stack, e.g. a RearFrontFragment.
     */
    private fun last() = run.activity.navigationController.getLastFragment()

    /** Fails with what the app holds and the backend received unless done() comes true within 10 s. */
    private fun await(done: () -> Boolean) {
        // runUntil reports whether done() held within 10000 ms. On false, the assertion message
        // lists each fragment's class with its "url" argument, the back stack count, the received
        // requests and the started intents.
        val came = run.runUntil(10000, done)
        assertTrue("fragments " + run.activity.supportFragmentManager.fragments.map { it.javaClass.simpleName + " " + it.arguments?.getString("url") } +
            ", back stack ${backStack()}, received ${received()}, started ${run.started}", came)
    }

    private fun enc(text: String) = Uri.encode(text)

    /**
     * Encodes a whole deep link so it can sit as one query value inside another link. Its ':',
     * '/', '?', '&' and '=' become percent escapes and so don't split the outer query.
     */
    private fun link(route: String) = enc("${SCHEME}://$route")

    private fun backStack() = run.activity.supportFragmentManager.backStackEntryCount

    /**
     * Needs both the last fragment bound to that link and the page fetched. A fragment that has
     * the url but hasn't requested it yet doesn't count.
     */
    private fun showing(page: String) = (last() as? CustomPageFragment)?.linkArg == page && requested("GET $page")

    /**
     * Reads the text shown in the dialog's own window, which the activity's decor view doesn't
     * contain.
     */
    private fun dialogText(dialog: Dialog) = run.visibleText(dialog.window!!.decorView)

    @Test
    fun flexPagesOpenAndCloseWithEachTransition() {
        // push puts the page on the back stack: one entry.
        open("page/flex?url=/pages/second&transition=push")
        await { showing("/pages/second") && backStack() == 1 }

        // With isDialog=1 the pushed page is fetched but no back stack entry is added, so the
        // count stays at 1.
        open("page/flex?url=/pages/third&transition=push&isDialog=1")
        await { requested("GET /pages/third") }
        assertEquals(1, backStack())

        // pop needs no url and removes the pushed page, leaving the stack empty.
        open("page/flex?transition=pop")
        await { backStack() == 0 }

        // modal shows the page as a CustomPageFragmentDialog in front of a RearFrontFragment, and
        // dismiss removes it again.
        open("page/flex?url=/pages/second&transition=modal")
        await { (last() as? RearFrontFragment)?.frontFragment is CustomPageFragmentDialog }
        open("page/flex?transition=dismiss")
        await { last() is CustomPageFragment }

        // fullscreen adds one entry. close removes it, fetching its url, so /pages/third is
        // requested a second time after the isDialog step above.
        open("page/flex?url=/pages/second&transition=fullscreen")
        await { backStack() == 1 }
        open("page/flex?url=/pages/third&transition=close")
        await { backStack() == 0 && count("GET /pages/third") == 2 }
    }

    @Test
    fun tappingAPageButtonOpensThePageOfItsAction() {
        // stubs/server/data/pages/start.json: "Buy tickets" opens page/flex?url=/pages/second&transition=push
        await { find(run.activity.window.decorView, "Buy tickets") != null }
        // The "Buy tickets" TextView itself has no click listener. tap() climbs to the nearest
        // parent that has one.
        tap(find(run.activity.window.decorView, "Buy tickets")!!)
        await { showing("/pages/second") && backStack() == 1 }
        // The pushed page is not only fetched but laid out with its own text.
        await { "Friday: The Lighthouse at 18:00" in run.visibleText(run.activity.window.decorView) }
    }

    @Test
    fun unknownCustomAndFlexiblePagesOpenAsRearFront() {
        // page/upcoming, page/custom and flexible/offer each open their url as the front page of a
        // new RearFrontFragment.
        open("page/upcoming?url=/pages/second")
        await {
            (last() as? RearFrontFragment)?.frontFragment?.arguments?.getString("url") == "/pages/second" &&
                requested("GET /pages/second")
        }

        open("page/custom?url=/pages/third")
        await { (last() as? RearFrontFragment)?.frontFragment?.arguments?.getString("url") == "/pages/third" && requested("GET /pages/third") }

        open("flexible/offer?url=/pages/third")
        // Earlier rear-front pages stay in the fragment manager, so after the third link there are
        // three.
        await { run.activity.supportFragmentManager.fragments.count { it is RearFrontFragment } == 3 }
    }

    @Test
    fun aRearFrontPageShowsBothPagesUntilBackSlidesItDown() {
        // rearUrl and url are both fetched, one for each layer.
        open("page/custom?rearUrl=/pages/second&url=/pages/third")
        await { requested("GET /pages/second") && requested("GET /pages/third") }
        // A condition that never holds simply runs the app for one second, letting the layers lay
        // out before their text is read.
        run.runUntil(1000) { false }
        val text = run.visibleText(run.activity.window.decorView)
        // Text from the rear page (second) and the front page (third) is visible at the same time.
        assertTrue(text, "Friday: The Lighthouse at 18:00" in text && "Your booking" in text && last() is RearFrontFragment)

        // Back closes the rear-front page as a whole: neither layer is left last.
        run.activity.onBackPressed()
        await { last() !is RearFrontFragment }
    }

    @Test
    fun tabsPageSwitchesAndReloadsItsTabs() {
        // The "home" tab is the start page, so opening the tabs page fetches /pages/start a second
        // time.
        open("page/tabs?list=home,second&transition=push")
        await { last() is TabsLifecycleFragment && count("GET /pages/start") == 2 }
        val tabs = last() as TabsLifecycleFragment

        // Tab indexes start at 0: tab=1 is "second" in the list.
        open("action/switch_tab?tab=1")
        await { (tabs.activeFragment as? CustomPageFragment)?.linkArg == "/pages/second" && requested("GET /pages/second") }

        // reload_tab loads the given url into tab 0 instead of its own page.
        open("action/reload_tab?tab=0&url=/pages/third")
        await { requested("GET /pages/third") }
    }

    @Test
    fun alertShowsItsTextAndItsRightButtonOpensItsAction() {
        // rightButtonAction is itself an encoded deep link, opened when that button is pressed.
        open("page/alert?title=Sold%20out&message=Pick%20another%20show&leftButtonTitle=Close" +
            "&rightButtonTitle=Schedule&rightButtonAction=" + link("page/flex?url=/pages/second&transition=push"))
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = dialogText(dialog)
        assertTrue(text, listOf("Sold out", "Pick another show", "Close", "Schedule").all { it in text })

        // The right button is the dialog's negative button. Clicking it runs rightButtonAction and
        // shows the pushed page.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { showing("/pages/second") }
    }

    @Test
    fun actionSheetListsItsButtonsAndOpensTheOneTapped() {
        // Each button's action is a full deep link. The JSON array is encoded whole as one query
        // value.
        val buttons = """[{"title": "Tonight", "action": "${SCHEME}://page/flex?url=/pages/second"},
            {"title": "Tomorrow", "action": "${SCHEME}://page/flex?url=/pages/third"}]"""
        open("page/actionsheet?message=When&buttons=" + enc(buttons))
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        // The sheet shows the message first, then each button title on its own line, in array
        // order.
        assertTrue(dialogText(dialog), dialogText(dialog).lines() == listOf("When", "Tonight", "Tomorrow"))

        // Opens only the tapped button's action, the second one here.
        tap(find(dialog.window!!.decorView, "Tomorrow")!!)
        await { showing("/pages/third") }
    }

    @Test
    fun routesThatLeaveTheAppSendWhatTheLinkSaid() {
        // Calendar permissions are granted before any route runs, so addevent doesn't have to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        open("page/share?url=/pages/second")
        open("action/send_email?body=" + enc("""{"email": "box@cinema.example", "subject": "Seats", "body": "Two, please"}"""))
        open("action/link?target=browser&url=" + enc("https://cinema.example/films?id=7"))
        open("action/link?target=inapp&url=" + enc("https://cinema.example/trailer"))
        open("action/usagerequest?url=" + enc("https://cinema.example/usage"))
        open("action/adformrequest?url=" + enc("https://cinema.example/ad"))
        open("action/pinchprivacy")
        open("action/rateapp")
        open("action/addevent?body=" + enc("""{"title": "Harbour Lights", "startDate": "2026-12-24T20:30:00Z", "duration": "PT2H", "notes": "Hall 2"}"""))
        // All routes go out back to back. Three seconds of running lets each start its intent
        // before the list is read.
        run.runUntil(3000) { false }
        val started = run.started
        // Finds the only VIEW intent for exactly url whose custom tab session extra matches tab.
        // Zero or several matches give null.
        fun view(url: String, tab: Boolean) = started.singleOrNull {
            it.action == Intent.ACTION_VIEW && "${it.data}" == url && it.hasExtra("android.support.customtabs.extra.SESSION") == tab
        }

        @Suppress("DEPRECATION")
        val shared = started.single { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // share wraps an ACTION_SEND in a chooser. Its text is the page's relative url resolved
        // against the server's base URL.
        assertEquals(Intent.ACTION_SEND to server.url() + "/pages/second", shared.action to shared.getStringExtra(Intent.EXTRA_TEXT))
        val mail = started.single { it.data?.scheme == "mailto" }
        // The mailto data holds the address, then subject and body as its query.
        // schemeSpecificPart is decoded, so the comma and space read as typed.
        assertEquals("box@cinema.example?subject=Seats&body=Two, please", mail.data!!.schemeSpecificPart)
        assertEquals("Seats" to "Two, please", mail.getStringExtra(Intent.EXTRA_SUBJECT) to mail.getStringExtra(Intent.EXTRA_TEXT))
        // target=browser opens a plain VIEW intent. inapp, usagerequest and adformrequest each
        // open theirs in a custom tab.
        assertTrue(started.toString(), view("https://cinema.example/films?id=7", false) != null)
        assertTrue(started.toString(), listOf("trailer", "usage", "ad").all { view("https://cinema.example/$it", true) != null })
        // pinchprivacy opens the user data URL without its own query, with a key parameter
        // appended.
        val privacy = PureHelper.getUserDataUrl().substringBefore("?")
        assertTrue(started.toString(), started.any { "${it.data}".startsWith("$privacy?key=") })
        // Play's review flow for this app is asked of the Play Store (refused here: no official Play Store)
        assertTrue(ShadowLog.getLogsForTag("PlayCore").joinToString { it.msg }, ShadowLog.getLogsForTag("PlayCore").any { "requestInAppReview (${run.activity.packageName})" in it.msg })
        // addevent starts an ACTION_EDIT of the calendar event type. startDate becomes the begin
        // time in milliseconds; title, notes (as description) and duration are passed unchanged.
        val event = started.single { it.action == Intent.ACTION_EDIT }
        assertEquals("vnd.android.cursor.item/event", event.type)
        assertEquals(DateTime("2026-12-24T20:30:00Z").millis, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(listOf("Harbour Lights", "Hall 2", "PT2H"), listOf(CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DURATION).map { event.getStringExtra(it) })
    }

    @Test
    fun aMailsSubjectAndBodyKeepTheirAmpersandsQuestionMarksHashesAndPercents() {
        val app = RuntimeEnvironment.getApplication() as RenraLin
        // a mail app on the device, for RenraLin.email, which first asks whether one handles mailto
        val mailApp = ComponentName("mail.example", "mail.example.Compose")
        // The package manager knows no mail app by default. This activity and its SENDTO mailto
        // filter let RenraLin.email find one.
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        // The same mail goes out twice, once through the route and once by calling email directly,
        // which reports true.
        open("action/send_email?body=" + enc("""{"email": "box@cinema.example", "subject": "Tea & cake?", "body": "Row #3, 100% sure"}"""))
        assertTrue(app.email("box@cinema.example", "desk@cinema.example", "Tea & cake?", "Row #3, 100% sure"))
        run.runUntil(2000) { false }

        // MailTo.parse decodes each mailto URI. Both must give back subject and body exactly, so
        // &, ?, # and % were escaped where the URI needed it.
        val mails = run.started.filter { it.data?.scheme == "mailto" }.map { MailTo.parse(it.data!!) }
        assertEquals(List(2) { "Tea & cake?" to "Row #3, 100% sure" }, mails.map { it.subject to it.body })
    }

    @Test
    fun apiComplexAndEmailConfirmationReachTheServer() {
        // The request body is matched as "seats":2 with no space, so it is what the app sent after
        // reading the link's JSON, not the link's text.
        open("action/api?method=POST&url=/api/Booking&body=" + enc("""{"seats": 2}"""))
        await { received().any { it.path == "/api/Booking" && it.method == "POST" && it.body.contains(""""seats":2""") } }

        // Without a method, the body's fields arrive in the request's query, as day=friday.
        open("action/api?url=/pages/second&body=" + enc("""{"day": "friday"}"""))
        await { received().any { it.path == "/pages/second" && it.query.orEmpty().contains("day=friday") } }

        // A complex call's answer decides the page shown: /pages/third after the POST,
        // /pages/second after the GET.
        open("action/complex?method=POST&url=/api/complex&body=" + enc("""{"page": "third"}"""))
        await { requested("POST /api/complex") && showing("/pages/third") }

        // add_query's fields go into the GET's query. Each complex page is pushed, so the back
        // stack ends at 2.
        open("action/complex?url=/api/complex&add_query=" + enc("""{"page": "second"}"""))
        await { requested("GET /api/complex") && showing("/pages/second") && backStack() == 2 }

        // email-confirmation calls /api/AppRouter and ends on the page of its url's path, the
        // start page.
        open("email-confirmation?url=" + enc("https://cinema.example/pages/start"))
        await { requested("GET /api/AppRouter") && (last() as? CustomPageFragment)?.linkArg == "/pages/start" }
    }

    @Test
    fun permissionRoutesReportToTheServerThenOpenTheirLink() {
        // Every permission the three routes use is granted, so each reports allowed without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
        // Matches a field in the JSON body posted to /api/AppPermissions, e.g.
        // "location":"allowedAlways" once background location is granted.
        fun reported(field: String) = received().any { it.path == "/api/AppPermissions" && field in it.body }

        // Each permission route reports first and then opens its url, itself an encoded deep link.
        open("action/notifications?url=" + link("page/flex?url=/pages/second"))
        await { reported(""""notifications":"allowed"""") && showing("/pages/second") }

        open("action/location?url=" + link("page/flex?url=/pages/third"))
        await { reported(""""location":"allowedAlways"""") && showing("/pages/third") }

        open("action/bluetooth?url=" + link("page/flex?url=/pages/start"))
        // With Bluetooth off, the route asks the system to turn it on.
        await { run.started.any { it.action == android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE } }
    }

    @Test
    fun validateFormEnablesTheFormsButtonOnlyWhenItsFieldsAreValid() {
        open("page/flex?url=/pages/login&transition=push")
        await { find(run.activity.window.decorView, "Send code") != null }
        val field = views(run.activity.window.decorView).filterIsInstance<EditText>().single()
        // The clickable button is the nearest ConstraintLayout around the "Send code" text, not
        // the TextView.
        val button = generateSequence(find(run.activity.window.decorView, "Send code") as View) { it.parent as? View }.first { it is ConstraintLayout }

        // Validation runs as the field changes: empty disables the button, a full international
        // number enables it.
        field.setText("")
        await { !button.isEnabled }
        field.setText("+4712345678")
        await { button.isEnabled }
    }

    @Test
    fun signInRoutesStartTheirSignIn() {
        // Phone sign-in posts to its url. Google sign-in starts an activity whose class name
        // contains "SignIn".
        open("action/auth?authType=phone&method=POST&url=/api/PhoneLogin")
        await { requested("POST /api/PhoneLogin") }

        open("action/auth?authType=google&method=POST&url=/api/GoogleLogin")
        await { run.started.any { it.component?.className.orEmpty().contains("SignIn") } }
    }

    @Test
    fun phoneSignInSendsACodeThenPostsTheTokenOfTheCodeTyped() {
        open("page/flex?url=/pages/login&transition=push")
        await { find(run.activity.window.decorView, "Send code") != null }
        // The login page has exactly one EditText, so single() fails if the layout changes.
        views(run.activity.window.decorView).filterIsInstance<EditText>().single().setText("+4712345678")
        tap(find(run.activity.window.decorView, "Send code")!!)
        // the code sent, the link's url (page/flex of the code page) opens
        await { showing("/pages/phonecode") && find(run.activity.window.decorView, "Sign in") != null }
        // The last message sent holds the number it went to and the code it carried.
        val (number, code) = PhoneAuthProvider.sentMessages.last()
        assertEquals("+4712345678", number)

        // Typing the whole code into the PinView signs in without a tap.
        views(run.activity.window.decorView).filterIsInstance<PinView>().single().setText(code)
        await { requested("POST /api/PhoneLogin") }
        // The access_token posted must be the token id the activity's phone sign-in holds.
        val token = JsonParser.parseString(received().single { it.path == "/api/PhoneLogin" }.body).asJsonObject["access_token"].asString
        assertEquals(run.activity.phoneAuth?.tokenId, token)
    }

    @Test
    fun refreshReloadAndBackActOnThePageShown() {
        // target=refresh reloads the page shown, so /pages/second is fetched a second time.
        open("action/refresh?url=/pages/second")
        await { requested("GET /pages/second") }
        open("action/link?target=refresh")
        await { count("GET /pages/second") == 2 }

        open("action/link?target=push&url=/pages/third")
        await { showing("/pages/third") && backStack() == 1 }
        // Back from a pushed page returns to the start page and keeps the activity alive.
        run.activity.onBackPressed()
        await { backStack() == 0 && !run.activity.isFinishing }

        // goBackFromWeb with nothing left to go back to finishes the activity.
        run.activity.navigationController.goBackFromWeb()
        assertTrue(run.activity.isFinishing)
    }

    @Test
    fun splashStartsTheAppAgain() {
        // The app config is fetched once at startup, so a count of 2 means the splash started the
        // app again and reached a page.
        open("splash")
        await { last() is SplashFragment }
        await { count("GET /appconfig") == 2 && last() is CustomPageFragment }
    }

    companion object {
        /** The app's link scheme (R.string.deeplink), for a backend started before the app is. */
        private const val SCHEME = "kino"

        /**
         * Shared by every test in the class and closed once, after the last one.
         */
        private lateinit var server: MarsServer

        /**
         * One backend for the class: RenraLin's HTTP client takes its base URL (relative links)
         * when the app is created, before a test's @Before.
         */
        @JvmStatic
        @BeforeClass
        fun startServer() {
            // The scheme is passed in because the server is started before the app and can't read
            // R.string.deeplink.
            server = MarsServer.start(SCHEME)
            System.setProperty("mars.url", server.url())
            System.setProperty("mars.appconfig.url", server.url() + "/appconfig")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            // Runs once, after every test of the class has finished.
            server.close()
        }
    }

    /** Clicks the view or the nearest of its parents that takes clicks. */
    private fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    /**
     * Every view of the tree, depth-first, parents before children, including views that aren't
     * shown.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * The first TextView, depth-first, whose whole text equals text, whether or not it is shown.
     * Non-TextView leaves give null.
     */
    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
