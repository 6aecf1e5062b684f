/*
 * Starts the app with a tabs config from the backend and drives its bottom bar and in-page tabs.
 * It taps views, sets the bar's selected item or the pager's current page, then waits until some
 * text is shown. find searches the shown views depth-first for a TextView with exactly the given
 * trimmed text. shows turns find into a wait condition, click climbs from the found view to the
 * nearest view that takes clicks, and pager finds the first ViewPager. start points the config url
 * at the backend and waits for the first tab's page, /tabs/films.
 */
package com.renralin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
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
 * Bottom tabs (page/tabs from the config's tabsArray) and in-page tabs (152), with the config of
 * stubs/server/data/tabs, whose start page is page/tabs?list=films,cinemas,account.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabsTest {

    /**
     * Set by start(); stopServer closes it, and the tests count its received requests.
     */
    private var server: MarsServer? = null

    @Before
    fun createProviders() = AppRunner.createProviders()

    @After
    fun stopServer() {
        server?.close()
    }

    @Test
    fun bottomTabsShowTheirTitlesAndTheChosenTabsPage() {
        val app = start()
        val bar = app.activity.findViewById<BottomNavigationView>(R.id.bnve)
        // The menu titles must follow the config's order, one item for each tab.
        assertEquals(listOf("Films", "Cinemas", "Account"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        // Right after start, the first tab's page is the one shown.
        assertTrue(app.screen("tabs-films").startsWith("Films on screen"))

        (bar.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        app.run { shows(app, "Cinemas near you") }

        val screen = app.screen("tabs-cinemas")
        // Checks that the new tab's page replaced the old one rather than being added beside it.
        assertTrue(screen, screen.startsWith("Cinemas near you") && !screen.contains("Films on screen"))
        // The chosen tab's page must have been fetched from the backend.
        assertTrue(server!!.received().any { it.path == "/tabs/cinemas" })
    }

    @Test
    fun aListedNameWithNoTabLeavesTheFirstTabLoadingAndEachTabShowingItsOwnPage() {
        // the list of tabs/appconfig-news.json starts with "news", which no tab has
        val app = start("/tabs/appconfig-news")
        // start() still waits for /tabs/films, so the first tab loads even though the list's first
        // name matches no tab.
        assertTrue(app.screen("tabs-news-films").startsWith("Films on screen"))
        val bar = app.activity.findViewById<BottomNavigationView>(R.id.bnve)
        // The listed name with no tab adds no item to the bar.
        assertEquals(listOf("Films", "Cinemas", "Account"), (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        (bar.getChildAt(0) as ViewGroup).getChildAt(1).performClick()
        app.run { shows(app, "Cinemas near you") }
        assertTrue(app.screen("tabs-news-cinemas").startsWith("Cinemas near you"))
    }

    @Test
    fun pageButtonsSwitchAndReloadTabs() {
        val app = start()
        // The button's text view usually does not take clicks itself; click taps its nearest
        // clickable ancestor.
        click(app, "My account")
        app.run { shows(app, "Your account") }
        // The account button selects tab2 on the bar, not only the page behind it.
        assertEquals(R.id.tab2, app.activity.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId)

        click(app, "Show new cinemas")
        // The reload fetches /tabs/cinemas-new while the account tab is still shown.
        app.run { server!!.received().any { it.path == "/tabs/cinemas-new" } }
        // Selecting tab1 must show the reloaded page, not an older copy kept from before.
        app.activity.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.tab1
        app.run { shows(app, "Cinemas near you, with the new one") }
        assertTrue(app.screen("tabs-reloaded").startsWith("Cinemas near you, with the new one"))
    }

    @Test
    fun inPageTabsShowTheFirstTabThenLoadTheChosenOne() {
        val app = start()
        // the 154 placeholder loads one more title
        app.run { server!!.received().any { it.path == "/tabs/more-days" } }
        assertTrue(app.screen("tabs-152").contains("The Lighthouse 18:00"))
        // The second in-page tab's page is not fetched until that tab is chosen.
        assertFalse(server!!.received().any { it.path == "/tabs/week" })

        // the second tab, chosen by a swipe of the tab pages
        pager(app.activity.window.decorView)!!.currentItem = 1
        app.run { shows(app, "Harbour Lights Friday 20:30") }
        assertTrue(app.screen("tabs-152-week").contains("Harbour Lights Friday 20:30"))
        // Exactly one fetch, so choosing the tab loads its page once.
        assertEquals(1, server!!.received().count { it.path == "/tabs/week" })
    }

    @Test
    fun flexTabsShowTheChosenTabsItemsAfterThem() {
        val app = start()
        // tab1 holds the flex tabs, whose items follow the tab titles on the same page.
        app.activity.findViewById<BottomNavigationView>(R.id.bnve).selectedItemId = R.id.tab1
        app.run { shows(app, "Hall 2, 120 seats") }
        // The expected order is both tab titles, then the chosen tab's halls, then the text that
        // follows the tabs.
        assertTrue(app.screen("tabs-149").contains("Big halls\nSmall halls\nHall 1, 300 seats\nHall 2, 120 seats\nOpen daily"))

        click(app, "Small halls")
        app.run { shows(app, "Hall 3, 40 seats") }
        val screen = app.screen("tabs-149-small")
        // The first tab's halls must be gone while the text after the tabs stays in place.
        assertTrue(screen, screen.contains("Small halls\nHall 3, 40 seats\nOpen daily") && !screen.contains("Hall 1"))
    }

    @Test
    fun reselectingTheShownTabScrollsItsPageToTheTop() {
        val app = start()
        val bar = app.activity.findViewById<BottomNavigationView>(R.id.bnve)
        // Selects the account tab and waits for the end of its page, so the list is filled.
        bar.selectedItemId = R.id.tab2
        app.run { shows(app, "End of your account") }
        // Walks up the parents from the text to the first RecyclerView; first throws if no
        // ancestor is one.
        val list = generateSequence(find(app.activity.window.decorView, "End of your account")) { it.parent as? View }
            .first { it is RecyclerView } as RecyclerView
        // Scrolling to position 2 moves the list off the top, which the offset check confirms
        // before the reselect.
        list.scrollToPosition(2)
        app.run { list.computeVerticalScrollOffset() > 0 }
        assertTrue(list.computeVerticalScrollOffset() > 0)

        // Selecting the item that is already selected counts as a reselect, which must scroll the
        // list back to offset 0.
        bar.selectedItemId = R.id.tab2
        app.run { list.computeVerticalScrollOffset() == 0 }
        assertEquals(0, list.computeVerticalScrollOffset())
    }

    @Test
    fun tappingAnInPageTabsTitleShowsThatTab() {
        val app = start()
        // A width above 0 shows the title has been laid out, so the tap below hits a real view.
        assertTrue(find(app.activity.window.decorView, "This week")!!.width > 0)
        click(app, "This week")
        app.run { shows(app, "Harbour Lights Friday 20:30") }
        // Tapping the title must also move the pager to page 1.
        assertEquals(1, pager(app.activity.window.decorView)!!.currentItem)
        assertTrue(app.screen("tabs-152-tapped").contains("Harbour Lights Friday 20:30"))
    }

    /**
     * The system property is set before AppRunner is created, so the config url is in place when
     * the app starts.
     */
    private fun start(config: String = "/tabs/appconfig"): AppRunner {
        val server = AppRunner.backend().also { server = it }
        System.setProperty("mars.appconfig.url", server.url() + config)
        // The first tab's page is the point at which the app counts as started for these tests.
        return AppRunner().apply { run { server.received().any { it.path == "/tabs/films" } } }
    }

    /** Taps the shown text as a user does: the nearest view around it that takes clicks. */
    private fun click(app: AppRunner, text: String) {
        // A missing text fails with its name rather than with a null error further down.
        var view: View? = find(app.activity.window.decorView, text) ?: throw AssertionError("no $text on screen")
        // Climbs parents until one has a click listener; if no ancestor has one, view ends as null
        // and the !! below throws.
        while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
        view!!.performClick()
    }

    /**
     * Checks the view itself first, then its children in order, depth-first.
     */
    private fun pager(view: View): ViewPager? = view as? ViewPager
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { pager(group.getChildAt(it)) } }

    private fun shows(app: AppRunner, text: String) = find(app.activity.window.decorView, text) != null

    /**
     * Skips any view not shown, meaning it or an ancestor is not visible, so a hidden tab's text
     * never matches. The trimmed text must equal the whole target: " Films " matches "Films", but
     * "Films on screen" does not.
     */
    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text.toString().trim() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
