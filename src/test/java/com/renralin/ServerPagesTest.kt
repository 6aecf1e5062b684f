/*
 * Opens pages served by MarsServer in a freshly started app under Robolectric's native graphics,
 * then checks what they draw: texts, picture bitmaps and sizes, adapter states and status bar
 * flags. Each test gets its own backend from AppRunner.backend() in @Before, closed in @After.
 * show() starts an AppRunner and, once the first CustomPageFragment exists, hands it one replace
 * link. It polls until done() holds, then returns the activity with the printed screen. A few
 * tests call the adapter, delegate and diff classes directly, without a page.
 */
package com.renralin

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chaos.view.PinView
import com.makeramen.roundedimageview.RoundedDrawable
import com.renralin.adapters.AdapterState
import com.renralin.adapters.BaseUniversalAdapter
import com.renralin.adapters.RecyclerDelegate
import com.renralin.adapters.UniversalAdapter
import com.renralin.adapters.callbacks.KinoDiffCallback
import com.renralin.adapters.items.JavaHolder
import com.renralin.extentions.px
import com.renralin.model.Content
import com.renralin.model.TrendingItem
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.stub.MarsServer
import com.renralin.views.BorderDrawable
import com.renralin.views.card.CardCustomView
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Pages of the stand-in (stubs/server/data/pages), opened in the running app by their links. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ServerPagesTest {

    /**
     * A new backend for each test, so server.received() holds only this test's requests.
     */
    private lateinit var server: MarsServer

    @Before
    fun serve() {
        AppRunner.createProviders()
        server = AppRunner.backend()
    }

    @After
    fun stopServer() = server.close()

    /**
     * path may also be a full URL, as in the timeout test, since it goes into the link unchanged.
     */
    private fun link(path: String) =
        RuntimeEnvironment.getApplication().getString(R.string.deeplink) + "://page/flex?url=$path&transition=replace"

    private fun page(activity: MainActivity) = activity.navigationController.getLastFragment() as? CustomPageFragment

    /**
     * Starts the app; once a page shows, the link of path (when given) is handed to it as the system
     * does when a user taps it. Runs until done() (the page was fetched), then prints and draws the screen.
     */
    private fun show(name: String, path: String?, wait: Long = 15000,
                     done: (MainActivity) -> Boolean = { server.received().any { it.path == path } }): Pair<MainActivity, String> {
        val app = AppRunner()
        // With no path, nothing is opened, and done() alone decides when to stop.
        var opened = path == null
        app.run(wait) {
            // The link waits for the first page. Handed over once, it replaces that page.
            if (!opened && page(app.activity) != null) {
                app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link(path!!))))
                opened = true
            }
            opened && done(app.activity)
        }
        return app.activity to app.screen(name)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun everyBlockTypeShowsWhatItsItemSays() {
        // Finds a media block by a tag equal to TagMediaForStoriesWithHolder(id), then reads its
        // holder's image view.
        fun poster(activity: MainActivity, id: String) =
            activity.window.decorView.findViewWithTag<View>(TagMediaForStoriesWithHolder(id))?.tag?.let { (it as TagMediaForStoriesWithHolder).media142BaseHolder!!.image }
        // Waits until both posters hold a RoundedDrawable, i.e. their pictures have loaded, not
        // just until the page came.
        val (activity, screen) = show("blocks-screen", "/pages/blocks") { activity ->
            server.received().any { it.path == "/pages/blocks" } && listOf("poster", "poster-shadow").all { poster(activity, it)?.drawable is RoundedDrawable }
        }

        val texts = listOf(
            "A view (139)", "A container (141)", "A container with a shadow (141)", "A text (143)",
            "A text with a shadow (143)", "A button (144)", "An edit text (146)", "A switch (147)",
            "A scroll list (148), first", "A scroll list (148), second", "A slide (160)", "A circle icon (161)",
            "A rate control (162): good", "+47", "91 23 45 67", "A dynamic container (156)", "A z-stack (157)", "The last block"
        )
        // The screen separates cells by two spaces, so each text must be a whole cell, not part of
        // a longer one.
        texts.forEach { assertTrue("$it\n$screen", it in screen.lines().flatMap { line -> line.split("  ") }) }
        // both posters (3 columns of 12, one with a shadow) show the served picture (solid #8E24AA) at their size
        listOf("poster", "poster-shadow").map { poster(activity, it)!! }.forEach { image ->
            val bitmap = (image.drawable as RoundedDrawable).sourceBitmap
            // A poster spans 3 of 12 columns, so it is wider than 0 and at most a quarter of the
            // window.
            assertTrue("${image.width}", image.width in 1..activity.window.decorView.width / 4)
            // The picture is decoded at the view's own size, so bitmap and view measure alike.
            assertEquals(image.width to image.height, bitmap.width to bitmap.height)
            assertEquals(Color.parseColor("#8E24AA"), bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
        }
        // the edit text is as high as its line of text
        val field = activity.findViewById<EditText>(R.id.edit_text)
        // At least the text layout's height plus the field's top and bottom compound padding.
        assertTrue(field.height >= field.layout.height + field.compoundPaddingTop + field.compoundPaddingBottom)
        assertEquals(500, activity.findViewById<ProgressBar>(R.id.progressBarStory).progress)
        assertEquals(4, activity.findViewById<PinView>(R.id.pin).itemCount)
    }

    /** The shown text view that reads text, if any. */
    private fun text(view: View, text: String): TextView? = when {
        // Hidden views and everything inside them are skipped, unlike find() in RouterTest.
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.toString() == text }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it), text) }
        else -> null
    }

    /** The content view of the shadow container (1141) around the shown text. */
    private fun containerAround(activity: MainActivity, shown: String): View =
        generateSequence(text(activity.window.decorView, shown)!!.parent as View?) { it.parent as? View }
            .first { it is CardCustomView }.findViewById(R.id.wrap)

    /**
     * Waits for /pages/styled and done(). By default that is the bordered container's text being
     * shown. Returns only the activity.
     */
    private fun styled(done: (MainActivity) -> Boolean = { text(it.window.decorView, "A bordered container") != null }) =
        show("styled-screen", "/pages/styled") { server.received().any { r -> r.path == "/pages/styled" } && done(it) }.first

    @Test
    @Config(qualifiers = "h2000dp")
    fun aCentredChildInTheSecondRowOfAShadowContainerSitsBelowTheFirstRow() {
        val activity = styled()
        // The second value of getLocationOnScreen is the top y of each row's text.
        val (one, two) = listOf("Row one", "Row two, centred").map { IntArray(2).also { xy -> text(activity.window.decorView, it)!!.getLocationOnScreen(xy) }[1] }
        // Row two must start no higher than row one's top plus its height, i.e. it doesn't overlap
        // the first row.
        assertTrue("row one at $one, row two at $two", two >= one + text(activity.window.decorView, "Row one")!!.height)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aShadowContainersBorderIsDrawn() {
        val activity = styled()
        assertTrue(containerAround(activity, "A bordered container").background is BorderDrawable)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun aShadowContainersBackgroundImageIsShown() {
        // The picture arrives after the page, so the wait holds until the background has become a
        // BitmapDrawable.
        val activity = styled { text(it.window.decorView, "A container on a picture")?.let { _ -> containerAround(it, "A container on a picture").background is BitmapDrawable } == true }
        assertTrue(containerAround(activity, "A container on a picture").background is BitmapDrawable)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun mediaBlocksWithoutAnImageEachKeepTheirOwnColour() {
        val activity = styled()
        // Each swatch's colour is the default colour of its image view's GradientDrawable
        // background. The two must differ, each as its item says.
        val colour = { id: String -> ((activity.window.decorView.findViewWithTag<View>(TagMediaForStoriesWithHolder(id)).tag as TagMediaForStoriesWithHolder)
            .media142BaseHolder!!.image.background as GradientDrawable).color?.defaultColor }
        assertEquals(Color.parseColor("#C62828"), colour("swatch-red"))
        assertEquals(Color.parseColor("#1565C0"), colour("swatch-blue"))
    }

    @Test
    fun anEmptyPageShowsTheEmptyRow() {
        val (activity, screen) = show("empty-screen", "/pages/empty")
        // An empty page leaves the adapter in its Empty state. The screen is the assertion
        // message.
        assertEquals(screen, AdapterState.Empty, page(activity)?.adapter?.state)
    }

    @Test
    fun aServerErrorShowsItsMessage() {
        // a 500 with its message (pages/down.json says its status), and the 404 of a page that is not there
        val (_, screen) = show("error-screen", "/pages/down")
        // The message comes from the 500's JSON body and is shown as a line of its own.
        assertTrue(screen, "The booking system is down, try again in a minute" in screen.lines())
        val (_, missing) = show("missing-screen", "/pages/missing")
        assertTrue(missing, "Nothing at /pages/missing" in missing.lines())
    }

    @Test
    fun aServerErrorWhoseBodyBreaksOffShowsTheBodyAsText() {
        // a 502 whose JSON body breaks off (pages/cut.json) is not JSON: its text is shown as it came
        val (_, screen) = show("cut-screen", "/pages/cut")
        // A body that isn't valid JSON is shown as its raw text.
        assertTrue(screen, """{"status": 502, "message": "The booking sys""" in screen.lines())
    }

    @Test
    fun aPageDrawsUnderTheStatusBarWithDarkIconsInDayMode() {
        // Waits for a bound page holder, as the flags are set when a page shows.
        val (activity, _) = show("status-bar-screen", null) { page(it)?.currentHolder != null }
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        // Only these three flags are compared. Other bits of systemUiVisibility don't matter.
        assertEquals(flags, activity.window.decorView.systemUiVisibility and flags)
    }

    @Test
    fun theFirstPageKeepsTheStatusBarColourItFound() {
        val (activity, _) = show("status-bar-colour-screen", null) { page(it)?.currentHolder != null }
        // The theme's status bar colour, read from a TypedArray that is recycled once read.
        val themed = activity.obtainStyledAttributes(intArrayOf(android.R.attr.statusBarColor)).run { getColor(0, 0).also { recycle() } }
        assertTrue(themed != Color.TRANSPARENT)
        // The first page records the colour it found, which must be the theme's and not
        // transparent.
        assertEquals(themed, page(activity)?.lastStatusBarColor)
    }

    @Test
    fun aPageThatCannotBeReadShowsTheExceptionRow() {
        val (activity, screen) = show("exception-screen", "/pages/broken")
        assertTrue(screen, activity.getString(R.string.Something_went_wrong) in screen.lines())
    }

    @Test
    fun aPageThatDoesNotAnswerInTimeShowsTheTimeoutRow() {
        // a server that takes the request and never answers, past the config's timeout (20 s)
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { silent ->
            val (activity, screen) = show("timeout-screen", "http://127.0.0.1:${silent.localPort}/pages/start", 40000) {
                page(it)?.adapter?.state == AdapterState.Timeout
            }
            assertTrue(screen, activity.getString(R.string.Timeout) in screen.lines())
        }
    }

    @Test
    fun withTheConnectionLostARefreshShowsTheNoConnectionRow() {
        var refreshed = false
        val (activity, screen) = show("no-connection-screen", null) { activity ->
            // pulled to refresh with the backend gone, once the start page shows
            if (!refreshed && page(activity)?.currentHolder != null) {
                server.close()
                page(activity)?.refresh()
                refreshed = true
            }
            refreshed && page(activity)?.adapter?.state == AdapterState.NoInternet
        }
        assertTrue(screen, activity.getString(R.string.No_internet_connection) in screen.lines())
    }

    @Test
    fun scrollingToTheEndOfAPagedListAppendsTheNextPageOnce() {
        var list: RecyclerView? = null
        val (_, screen) = show("paged-screen", "/pages/paged") { activity ->
            list = activity.findViewById<View>(R.id.swipeRefreshView)?.findViewById(R.id.rv)
            // Once the first page came, each poll scrolls to the last row, which triggers loading
            // the next page.
            if (server.received().any { it.path == "/pages/paged" }) list?.adapter?.let { list?.scrollToPosition(it.itemCount - 1) }
            server.received().any { it.path == "/pages/paged-2" }
        }

        // Scrolling happens on each poll, but the next page must be requested only once.
        assertEquals(1, server.received().count { it.path == "/pages/paged-2" })
        // Seven rows in all once both pages are shown.
        assertEquals(7, (list?.adapter as UniversalAdapter).data.size)
        assertTrue(screen, "Page two, row 2" in screen.lines())
    }

    /** Opens pages/reuse and binds the linked text's row (a picture, an action) to the plain text, as the list reuses rows. */
    private fun reusedRow(): JavaHolder {
        val (activity, _) = show("reuse-screen", "/pages/reuse")
        // The RecyclerView inside the swipe refresh view holds the page's rows.
        val list = activity.findViewById<View>(R.id.swipeRefreshView).findViewById<RecyclerView>(R.id.rv)
        val row = list.findViewHolderForAdapterPosition(0) as BaseUniversalAdapter.BrowseItemHolder
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 1)
        return row.baseFlexHolder as JavaHolder
    }

    @Test
    fun aRowReusedForAnItemWithoutAPictureTakesItsColour() {
        // Without a picture, the reused row's background is a BorderDrawable, not the previous
        // item's picture.
        assertTrue(reusedRow().backgroundView.background is BorderDrawable)
    }

    @Test
    fun aRowReusedForAnItemWithoutAnActionOpensNoLink() {
        reusedRow().viewForPadding!!.performClick()
        // Drains every activity started so far. None may carry /pages/second, the link of the row
        // bound before.
        val opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()
        assertEquals(listOf<String>(), opened.map { it.dataString.orEmpty() }.filter { "/pages/second" in it })
    }

    @Test
    fun aButtonsTitleAndRightIconStayTogether() {
        val (activity, _) = show("reuse-screen", "/pages/reuse")
        val title = activity.window.decorView.findViewById<View>(R.id.swipeRefreshView).let { page ->
            generateSequence(listOf(page)) { views -> views.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
                .flatten().first { it is TextView && it.text.toString() == "Next" }
        }
        val icon = (title.parent as View).findViewById<View>(R.id.icon)
        // The icon starts 8 dp to the right of the title's end.
        assertEquals(8.px, icon.left - title.right)
    }

    @Test
    fun aBlankDeepInsertsNothing() {
        // A blank deep and an empty list at positions 0, 0 must return without throwing.
        RecyclerDelegate().insertAfterDeep(RecyclerView(RuntimeEnvironment.getApplication()), "", listOf(), 0, 0)
    }

    @Test
    fun rowsWhoseFirstChildHasNoStringsAreComparedByTheRest() {
        // A row whose child has an empty Content has no strings there, yet two such rows must
        // compare as the same.
        val row = { TrendingItem(items = listOf(TrendingItem(content = Content()))) }
        assertTrue(KinoDiffCallback(listOf(row()), listOf(row())).areContentsTheSame(0, 0))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theJustifiedItemsOfARowFillItsHeightLessTheirOwnMargins() {
        // xhdpi fixes px to two pixels per dp, so 10.px is 20 pixels.
        val (activity, _) = show("justify-screen", "/pages/justify")
        val texts = mutableListOf<TextView>()
        fun collect(view: View) { if (view is TextView) texts += view; (view as? ViewGroup)?.let { g -> (0 until g.childCount).forEach { collect(g.getChildAt(it)) } } }
        collect(activity.findViewById(R.id.swipeRefreshView))
        // Each text's height is the minHeight of its nearest ConstraintLayout with id R.id.wrap.
        val (left, right) = listOf("Left", "Right").map { t ->
            generateSequence(texts.first { it.text.toString() == t }.parent) { it.parent }.filterIsInstance<ConstraintLayout>().first { it.id == R.id.wrap }.minHeight
        }
        // both views (139) as high as the row: the left one's top margin (10) comes off its own
        assertEquals(right - 10.px, left)
    }
}
