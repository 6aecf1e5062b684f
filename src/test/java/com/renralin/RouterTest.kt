package com.renralin

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.renralin.helpers.PureHelper
import com.renralin.mvvm.main.custom.CustomFragment
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog
import com.renralin.mvvm.main.dialog.KinoDialogFragment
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

/**
 * Each route of NavigationController.openDeeplink, reached as the system reaches the app: an app
 * link handed to MainActivity once the start page is shown.
 */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private lateinit var run: AppRun

    @Before
    fun startApp() {
        run = AppRun(server)
        run.runUntilLoaded()
    }

    private fun enc(text: String) = Uri.encode(text)

    private fun link(route: String) = enc("${run.scheme}://$route")

    private fun backStack() = run.activity.supportFragmentManager.backStackEntryCount

    private fun showing(page: String) = (run.last() as? CustomPageFragment)?.linkArg == page && run.requested("GET $page")

    private fun dialogText(dialog: Dialog) = AppRun.visibleText(dialog.window!!.decorView)

    @Test
    fun flexPagesOpenAndCloseWithEachTransition() {
        run.open("page/flex?url=/pages/second&transition=push")
        run.await { showing("/pages/second") && backStack() == 1 }

        run.open("page/flex?url=/pages/third&transition=push&isDialog=1")
        run.await { run.requested("GET /pages/third") }
        assertEquals(1, backStack())

        run.open("page/flex?transition=pop")
        run.await { backStack() == 0 }

        run.open("page/flex?url=/pages/second&transition=modal")
        run.await { (run.last() as? RearFrontFragment)?.frontFragment is CustomPageFragmentDialog }
        run.open("page/flex?transition=dismiss")
        run.await { run.last() is CustomPageFragment }

        run.open("page/flex?url=/pages/second&transition=fullscreen")
        run.await { backStack() == 1 }
        run.open("page/flex?url=/pages/third&transition=close")
        run.await { backStack() == 0 && run.count("GET /pages/third") == 2 }
    }

    @Test
    fun tappingAPageButtonOpensThePageOfItsAction() {
        // stubs/server/data/pages/start.json: "Buy tickets" opens page/flex?url=/pages/second&transition=push
        run.await { find(run.activity.window.decorView, "Buy tickets") != null }
        tap(find(run.activity.window.decorView, "Buy tickets")!!)
        run.await { showing("/pages/second") && backStack() == 1 }
        run.await { "Friday: The Lighthouse at 18:00" in AppRun.visibleText(run.activity.window.decorView) }
    }

    @Test
    fun unknownCustomAndFlexiblePagesOpenAsRearFront() {
        run.open("page/upcoming?url=/pages/second")
        run.await {
            (run.last() as? RearFrontFragment)?.frontFragment?.arguments?.getString("url") == "/pages/second" &&
                run.requested("GET /pages/second")
        }

        run.open("page/custom?rearUrl=/pages/third&frontUrl=/pages/second")
        run.await {
            (run.last() as? RearFrontFragment)?.rearFragment is CustomFragment && run.requested("GET /pages/third")
        }

        run.open("flexible/offer?url=/pages/third")
        run.await { run.activity.supportFragmentManager.fragments.count { it is RearFrontFragment } == 3 }
    }

    @Test
    fun tabsPageSwitchesAndReloadsItsTabs() {
        run.open("page/tabs?list=home,second&transition=push")
        run.await { run.last() is TabsLifecycleFragment && run.count("GET /pages/start") == 2 }
        val tabs = run.last() as TabsLifecycleFragment

        run.open("action/switch_tab?tab=1")
        run.await { (tabs.activeFragment as? CustomPageFragment)?.linkArg == "/pages/second" && run.requested("GET /pages/second") }

        run.open("action/reload_tab?tab=0&url=/pages/third")
        run.await { run.requested("GET /pages/third") }
    }

    @Test
    fun alertShowsItsTextAndItsRightButtonOpensItsAction() {
        run.open("page/alert?title=Sold%20out&message=Pick%20another%20show&leftButtonTitle=Close" +
            "&rightButtonTitle=Schedule&rightButtonAction=" + link("page/flex?url=/pages/second&transition=push"))
        run.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val text = dialogText(dialog)
        assertTrue(text, listOf("Sold out", "Pick another show", "Close", "Schedule").all { it in text })

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        run.await { showing("/pages/second") }
    }

    @Test
    fun actionSheetListsItsButtonsAndOpensTheOneTapped() {
        val buttons = """[{"title": "Tonight", "action": "${run.scheme}://page/flex?url=/pages/second"},
            {"title": "Tomorrow", "action": "${run.scheme}://page/flex?url=/pages/third"}]"""
        run.open("page/actionsheet?message=When&buttons=" + enc(buttons))
        run.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialogText(dialog), dialogText(dialog).lines() == listOf("When", "Tonight", "Tomorrow"))

        tap(find(dialog.window!!.decorView, "Tomorrow")!!)
        run.await { showing("/pages/third") }
    }

    @Test
    fun routesThatLeaveTheAppSendWhatTheLinkSaid() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        run.open("page/share?url=/pages/second")
        run.open("action/send_email?body=" + enc("""{"email": "box@cinema.example", "subject": "Seats", "body": "Two, please"}"""))
        run.open("action/link?target=browser&url=" + enc("https://cinema.example/films?id=7"))
        run.open("action/link?target=inapp&url=" + enc("https://cinema.example/trailer"))
        run.open("action/usagerequest?url=" + enc("https://cinema.example/usage"))
        run.open("action/adformrequest?url=" + enc("https://cinema.example/ad"))
        run.open("action/pinchprivacy")
        run.open("action/addevent?body=" + enc("""{"title": "Harbour Lights", "startDate": "2026-12-24T20:30:00Z", "duration": "PT2H", "notes": "Hall 2"}"""))
        run.runUntil(3000) { false }
        val started = run.started
        fun view(url: String, tab: Boolean) = started.singleOrNull {
            it.action == Intent.ACTION_VIEW && "${it.data}" == url && it.hasExtra("android.support.customtabs.extra.SESSION") == tab
        }

        @Suppress("DEPRECATION")
        val shared = started.single { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to server.url() + "/pages/second", shared.action to shared.getStringExtra(Intent.EXTRA_TEXT))
        val mail = started.single { it.data?.scheme == "mailto" }
        assertEquals("box@cinema.example?subject=Seats&body=Two, please", mail.data!!.schemeSpecificPart)
        assertEquals("Seats" to "Two, please", mail.getStringExtra(Intent.EXTRA_SUBJECT) to mail.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(started.toString(), view("https://cinema.example/films?id=7", false) != null)
        assertTrue(started.toString(), listOf("trailer", "usage", "ad").all { view("https://cinema.example/$it", true) != null })
        val privacy = PureHelper.getUserDataUrl().substringBefore("?")
        assertTrue(started.toString(), started.any { "${it.data}".startsWith("$privacy?key=") })
        val event = started.single { it.action == Intent.ACTION_EDIT }
        assertEquals("vnd.android.cursor.item/event", event.type)
        assertEquals(DateTime("2026-12-24T20:30:00Z").millis, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(listOf("Harbour Lights", "Hall 2", "PT2H"), listOf(CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.DURATION).map { event.getStringExtra(it) })
    }

    @Test
    fun apiComplexAndEmailConfirmationReachTheServer() {
        run.open("action/api?method=POST&url=/api/Booking&body=" + enc("""{"seats": 2}"""))
        run.await { run.received().any { it.path == "/api/Booking" && it.method == "POST" && it.body.contains(""""seats":2""") } }

        run.open("action/api?url=/pages/second&body=" + enc("""{"day": "friday"}"""))
        run.await { run.received().any { it.path == "/pages/second" && it.query.orEmpty().contains("day=friday") } }

        run.open("action/complex?method=POST&url=/api/complex&body=" + enc("""{"page": "third"}"""))
        run.await { run.requested("POST /api/complex") && showing("/pages/third") }

        run.open("action/complex?url=/api/complex&add_query=" + enc("""{"page": "second"}"""))
        run.await { run.requested("GET /api/complex") && showing("/pages/second") && backStack() == 2 }

        run.open("email-confirmation?url=" + enc("https://cinema.example/pages/start"))
        run.await { run.requested("GET /api/AppRouter") && (run.last() as? CustomPageFragment)?.linkArg == "/pages/start" }
    }

    @Test
    fun permissionRoutesReportToTheServerThenOpenTheirLink() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_CONNECT)
        fun reported(field: String) = run.received().any { it.path == "/api/AppPermissions" && field in it.body }

        run.open("action/notifications?url=" + link("page/flex?url=/pages/second"))
        run.await { reported(""""notifications":"allowed"""") && showing("/pages/second") }

        run.open("action/location?url=" + link("page/flex?url=/pages/third"))
        run.await { reported(""""location":"allowedAlways"""") && showing("/pages/third") }

        run.open("action/bluetooth?url=" + link("page/flex?url=/pages/start"))
        run.await { run.started.any { it.action == android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE } }
    }

    @Test
    fun signInRoutesStartTheirSignIn() {
        run.open("action/auth?authType=phone&method=POST&url=/api/PhoneLogin")
        run.await { run.requested("POST /api/PhoneLogin") }

        run.open("action/auth?authType=google&method=POST&url=/api/GoogleLogin")
        run.await { run.started.any { it.component?.className.orEmpty().contains("SignIn") } }
    }

    @Test
    fun refreshReloadAndBackActOnThePageShown() {
        run.open("action/refresh?url=/pages/second")
        run.await { run.requested("GET /pages/second") }
        run.open("action/link?target=refresh")
        run.await { run.count("GET /pages/second") == 2 }

        run.open("action/link?target=push&url=/pages/third")
        run.await { run.last() is KinoDialogFragment && run.requested("GET /pages/third") }
        run.activity.onBackPressed()
        run.await { run.last() is CustomPageFragment }

        run.activity.navigationController.goBackFromWeb()
        assertTrue(run.activity.isFinishing)
    }

    @Test
    fun splashStartsTheAppAgain() {
        run.open("splash")
        run.await { run.last() is SplashFragment }
        run.await { run.count("GET /appconfig") == 2 && run.last() is CustomPageFragment }
    }

    companion object {
        private lateinit var server: MarsServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppRun.serve()
        }

        @JvmStatic
        @AfterClass
        fun stopServer() {
            server.close()
        }
    }

    /** Clicks the view or the nearest of its parents that takes clicks. */
    private fun tap(view: View) = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()

    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
