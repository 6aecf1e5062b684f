/*
 * Opens links for pages stacked above the current one and checks three things: the fragment
 * navigationController reports last, the screen text, and how often each path was fetched. start()
 * runs a new backend for each test and keeps it in server so stopServer closes it. loads counts
 * requests to one path so tests can wait for a page's fetch. The tests cover a modal sheet closed
 * by back, a rear/front sheet moving between collapsed, expanded and hidden, a swipe that closes
 * it, and a push link that opens a bottom dialog or a plain page depending on the performance
 * setting.
 */
package com.renralin

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.custom_dialog.CustomPageFragmentDialog
import com.renralin.mvvm.main.dialog.KinoDialogFragment
import com.renralin.mvvm.main.rearfront.RearFrontFragment
import com.renralin.stub.MarsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Pages stacked above the current one: the modal sheet (page/flex?transition=modal, a
 * RearFrontFragment whose front is a CustomPageFragmentDialog) and the bottom dialog of
 * action/link?target=push, over the start page of stubs/server/data.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StackedPagesTest {

    /**
     * Null until start() runs; loads uses server!!, so it may only be called after start().
     */
    private var server: MarsServer? = null

    /**
     * Runs before each test, so the providers exist before start() creates AppRunner.
     */
    @Before
    fun createProviders() = AppRunner.createProviders()

    @After
    fun stopServer() {
        server?.close()
    }

    @Test
    fun modalPageShowsAsASheetAboveTheCurrentOneAndBackClosesIt() {
        val app = start()
        open(app, "page/flex?transition=modal&url=/sheets/details")
        // Waits until the sheet's page has been fetched exactly once.
        app.run { loads("/sheets/details") == 1 }

        // The cast throws if the last fragment is not a RearFrontFragment, which makes the type
        // check part of the assertion.
        val sheet = app.activity.navigationController.getLastFragment() as RearFrontFragment
        assertTrue(sheet.frontFragment is CustomPageFragmentDialog)
        assertTrue(app.screen("sheet").contains("The Lighthouse\nA keeper and his assistant on a remote island, 109 minutes."))

        // Back must pop the sheet, leaving the start page's CustomPageFragment last.
        app.activity.onBackPressed()
        app.run { app.activity.navigationController.getLastFragment() is CustomPageFragment }
        // Only the sheet's title line is checked, so the title may still appear elsewhere on the
        // start page without a newline after it.
        assertFalse(app.screen("sheet-closed").contains("The Lighthouse\n"))
    }

    @Test
    fun rearFrontSheetRestsCollapsedOverItsRearExpandsAndSlidingItDownCloses() {
        val app = start()
        val page = rearFront(app)
        // binding!! is safe here because rearFront waited until the binding was set.
        val sheet = BottomSheetBehavior.from(page.binding!!.scroll2)
        // Waits for both the rear and the front page to be fetched once and for the sheet to
        // settle collapsed.
        app.run { loads("/pages/second") == 1 && loads("/sheets/details") == 1 && sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        val screen = app.screen("rear-front")
        // The screen text is the failure message, so a failed check prints what was shown.
        assertTrue(screen, "Friday: The Lighthouse at 18:00" in screen && "The Lighthouse\nA keeper" in screen)

        // expandFront must move the same BottomSheetBehavior to STATE_EXPANDED.
        page.expandFront()
        app.run { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)

        // Setting HIDDEN in code stands for the user sliding the sheet down; the page must then
        // leave the navigation stack.
        sheet.state = BottomSheetBehavior.STATE_HIDDEN
        app.run { app.activity.navigationController.getLastFragment() !is RearFrontFragment }
        assertFalse(app.activity.navigationController.getLastFragment() is RearFrontFragment)
        assertFalse(app.screen("rear-front-closed").contains("The Lighthouse\nA keeper"))
    }

    @Test
    fun aDownwardSwipeOverTheRearFrontPageClosesIt() {
        val app = start()
        val swipe = rearFront(app).binding!!.bgSwipe
        // density turns dp into pixels, so the swipe distance is the same on any screen.
        val dp = app.activity.resources.displayMetrics.density
        val t = SystemClock.uptimeMillis()
        // The finger goes down at x 100, y 50 pixels; no ACTION_UP follows, so the page must close
        // during the moves.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 50f, 0))
        // Four moves 20 ms apart, each 40 dp lower; at density 1 the finger reaches y 210 after 80
        // ms, 160 pixels below where it started.
        for (i in 1..4) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100f, 50f + i * 40 * dp, 0))
        app.run { app.activity.navigationController.getLastFragment() !is RearFrontFragment }
        assertFalse(app.activity.navigationController.getLastFragment() is RearFrontFragment)
    }

    @Test
    fun pushLinkOpensABottomDialogOrInPerformanceModeAPlainPage() {
        val app = start()
        // With performance mode off, a push link is expected to open the bottom dialog.
        app.activity.sharedPreferencesHelper.savePerformanceEnable(false)
        open(app, "action/link?target=push&url=/sheets/details")
        app.run { loads("/sheets/details") == 1 }
        // Compares the exact class, so a subclass of KinoDialogFragment would not pass.
        assertEquals(KinoDialogFragment::class.java, app.activity.navigationController.getLastFragment()?.javaClass)
        assertTrue(app.screen("bottom-dialog").contains("The Lighthouse\nA keeper"))

        // Back closes the dialog before performance mode is turned on, so the second link opens
        // over the start page again.
        app.activity.onBackPressed()
        app.run { app.activity.navigationController.getLastFragment() is CustomPageFragment }
        app.activity.sharedPreferencesHelper.savePerformanceEnable(true)
        open(app, "action/link?target=push&url=/sheets/details")
        // A count of 2 shows that opening the link again fetches the page again.
        app.run { loads("/sheets/details") == 2 }
        // the plain page, on its own layer, without the bottom dialog
        assertEquals(CustomPageFragment::class.java, app.activity.navigationController.getLastFragment()?.javaClass)
        assertTrue(app.screen("plain-page").contains("The Lighthouse\nA keeper"))
    }

    private fun start(): AppRunner {
        // Stores the backend in the field so loads and stopServer can reach it.
        val server = AppRunner.backend().also { server = it }
        // Returns only after the start page has been requested, so the app is ready for links.
        return AppRunner().apply { run { server.received().any { it.path == "/pages/start" } } }
    }

    /** Opens a rear/front page (page/custom with rearUrl and frontUrl) and waits for its view. */
    private fun rearFront(app: AppRunner): RearFrontFragment {
        open(app, "page/custom?rearUrl=/pages/second&frontUrl=/sheets/details")
        // The safe cast lets the wait keep polling while another fragment is still last, until the
        // rear/front page's view exists.
        app.run { (app.activity.navigationController.getLastFragment() as? RearFrontFragment)?.binding != null }
        return app.activity.navigationController.getLastFragment() as RearFrontFragment
    }

    /**
     * Counts requests whose path matches exactly; any query string is not part of the path.
     */
    private fun loads(path: String) = server!!.received().count { it.path == path }

    /** The app's link, handed to it as the system does when a user taps it. */
    private fun open(app: AppRunner, link: String) {
        // Builds the link with the app's own scheme and delivers it as a new VIEW intent to the
        // running activity.
        val scheme = app.activity.getString(R.string.deeplink)
        app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://$link")))
    }
}
