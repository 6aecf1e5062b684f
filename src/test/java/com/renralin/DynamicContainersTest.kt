package com.renralin

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.renralin.adapters.BaseUniversalAdapter
import com.renralin.adapters.items.DynamicContainer156Holder
import com.renralin.adapters.items.SkeletonLoader159ContainerHolder
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.stub.MarsServer
import java.time.Duration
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/** Dynamic containers (156), stories, z-stack (157) and the skeleton loader (159) of stubs/server/data/pages. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1000dp")
class DynamicContainersTest {

    private lateinit var server: MarsServer

    private companion object {
        var taps = 0L
    }

    @Before
    fun serve() {
        AppRunner.createProviders()
        server = AppRunner.backend()
    }

    @After
    fun stopServer() {
        server.close()
        ShadowChoreographer.setPaused(false)
    }

    private val scheme get() = RuntimeEnvironment.getApplication().getString(R.string.deeplink)

    /** The shown text view that reads text, if any. */
    private fun shown(view: View, text: String): TextView? = when {
        !view.isShown -> null
        view is TextView -> view.takeIf { it.text.toString() == text }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shown(view.getChildAt(it), text) }
        else -> null
    }

    /** Hands the link to the app as the system does when a user taps it, and runs until text shows. */
    private fun AppRunner.open(link: String, text: String) {
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        run { shown(activity.window.decorView, text) != null }
        assertTrue(screen("dynamic-screen"), shown(activity.window.decorView, text) != null)
    }

    /** Starts the app and opens the page at path once the start page shows. */
    private fun start(path: String, text: String) = AppRunner().apply {
        run { activity.navigationController.getLastFragment() is CustomPageFragment }
        open("$scheme://page/flex?url=$path&transition=replace", text)
    }

    /** Taps the dynamic container id. */
    private fun tap(app: AppRunner, id: String) {
        // a block tap within 500 ms of the last one is dropped, and each test's clock starts again:
        // each tap comes minutes later than any earlier test's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(++taps))
        val tag = app.activity.window.decorView.findViewWithTag<View>(TagDynamicContainerWithData(id)).tag
        (tag as TagDynamicContainerWithData).dynamicContainerHolder!!.binding.wrap.performClick()
    }

    /** The holder of the dynamic container id, if shown. */
    private fun story(app: AppRunner, id: String) =
        (app.activity.window.decorView.findViewWithTag<View>(TagDynamicContainerWithData(id))?.tag as? TagDynamicContainerWithData)?.dynamicContainerHolder

    /** Touches the dynamic container id at x (a share of the screen's width) with these actions. */
    private fun touch(app: AppRunner, id: String, x: Float, vararg actions: Int) = touch(app, story(app, id)!!, x, *actions)

    private fun touch(app: AppRunner, holder: DynamicContainer156Holder, x: Float, vararg actions: Int) = actions.forEach {
        holder.binding.wrap.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, app.activity.window.decorView.width * x, 100f, 0))
    }

    @Test
    fun theDynamicStateLinkShowsTheNamedState() {
        val app = start("/pages/dynamic", "Seat 7 is free")
        app.open("$scheme://action/dynamic_state?body=" + Uri.encode("""{"id":"seat","state":"taken"}"""), "Seat 7 is taken")
        assertEquals(null, shown(app.activity.window.decorView, "Seat 7 is free"))
    }

    @Test
    fun theDynamicStateLinkSwitchesContainersNotYetShownAndScrolledOff() {
        val app = start("/pages/dynamic", "Seat 7 is free")
        val list = generateSequence(shown(app.activity.window.decorView, "Seat 7 is free")!!.parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        val switch = { id: String, state: String ->
            assertEquals("$id is not bound", null, list.findViewWithTag<View>(TagDynamicContainerWithData(id)))
            app.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://action/dynamic_state?body=" + Uri.encode("""{"id":"$id","state":"$state"}"""))))
            app.runUntil(1000) { false }
        }
        switch("last-row", "full")
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "The last row is full") != null })
        switch("seat", "taken")
        list.scrollToPosition(0)
        assertTrue(app.screen("dynamic-scrolled-back"), app.runUntil { shown(app.activity.window.decorView, "Seat 7 is taken") != null })
    }

    @Test
    fun aTapOnADynamicContainerOpensItsPage() {
        val app = start("/pages/dynamic", "Seat 7 is free")
        tap(app, "seat")
        app.run { shown(app.activity.window.decorView, "Seat map: row 1, seats 1-12") != null }
        assertTrue(app.screen("seat-map-screen").lines().contains("Seat map: row 1, seats 1-12"))
    }

    @Test
    fun aZStackLaysTheTextOverThePosterAtItsBottom() {
        val app = start("/pages/dynamic", "Premiere tonight")
        val text = shown(app.activity.window.decorView, "Premiere tonight")!!
        val poster = app.activity.window.decorView.findViewById<View>(R.id.image)
        val (t, p) = IntArray(2).also { text.getLocationOnScreen(it) } to IntArray(2).also { poster.getLocationOnScreen(it) }
        assertTrue("text $t[1] poster $p[1]", t[1] > p[1] && t[1] + text.height <= p[1] + poster.height)
    }

    @Test
    fun aSkeletonLoaderShowsTheBlocksServedAtItsUrl() {
        val app = start("/pages/dynamic", "Coming soon: Northern Tide")
        assertEquals(1, server.received().count { it.path == "/pages/dynamic-more" })
        assertTrue(shown(app.activity.window.decorView, "Coming soon: Quiet Fjord") != null)
        assertEquals(null, shown(app.activity.window.decorView, "Loading more"))
    }

    @Test
    @Config(qualifiers = "h400dp")
    fun aSkeletonLoaderScrolledIntoViewShimmersUntilItsBlocksCome() {
        val app = start("/pages/skeletons", "Coming soon: Northern Tide")
        val list = generateSequence(shown(app.activity.window.decorView, "Coming soon: Northern Tide")!!.parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        val waiting = mutableListOf<Boolean>()
        var steps = 0
        // scrolled to the end as a user does, half a screen at a time
        while (list.canScrollVertically(1) && steps++ < 100) {
            list.scrollBy(0, list.height / 2)
            // the loaders just bound, before the stand-in's answer, shimmer
            loaders(list).filter { it.item?.url != null }.forEach { waiting += it.binding.shimmerViewContainer.isShimmerVisible }
            app.runUntil(300) { false }
        }
        assertTrue(waiting.isNotEmpty())
        assertTrue("$waiting", waiting.all { it })
    }

    private fun loaders(view: View): List<SkeletonLoader159ContainerHolder> =
        listOfNotNull((view.tag as? TagSkeletonContainerWithData)?.skeletonContainerHolder) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { loaders(group.getChildAt(it)) } } ?: listOf())

    @Test
    fun aStoryTapOpensTheStoryPagerAndEachStorysEndOpensItsCompletion() {
        val app = start("/pages/stories", "Story: The Lighthouse")
        tap(app, "story-1")
        app.run { shown(app.activity.window.decorView, "Seen: Harbour Lights") != null }
        // both stories ran through the pager (their bars end at once here), each one's completion
        // link marked its preview seen, and the pager closed after the last story
        val screen = app.screen("stories-screen")
        assertEquals(listOf("Seen: The Lighthouse", "Seen: Harbour Lights"), screen.lines())
    }

    @Test
    fun aStoryAfterAHeaderInItsPageStillOpensTheStoryPager() {
        val app = start("/pages/stories-header", "Story: Night Ferry")
        tap(app, "story-3")
        // paused, so that the story's bar does not run out and close the pager at once
        ShadowChoreographer.setPaused(true)
        fun pager(view: View): Boolean = view.isShown && (view is ViewPager2 ||
            (view as? ViewGroup)?.let { group -> (0 until group.childCount).any { pager(group.getChildAt(it)) } } == true)
        assertTrue(app.runUntil { pager(app.activity.window.decorView) && shown(app.activity.window.decorView, "Night Ferry, part 1 of 1") != null })
    }

    @Test
    fun aStorysBarAdvancesWithTimeAndATapOnTheRightMovesOn() {
        val app = start("/pages/stories", "Story: The Lighthouse")
        tap(app, "story-1")
        // Robolectric moves its clock on to each frame asked for, so the bars would run out within
        // one step; paused, frames come only as each step moves the clock on by 100 ms
        ShadowChoreographer.setPaused(true)
        val story = { id: String -> (app.activity.window.decorView.findViewWithTag<View>(TagDynamicContainerWithData(id))?.tag as? TagDynamicContainerWithData)?.dynamicContainerHolder }
        val bar = { story("story-1-screen")?.progressBarStoryHolder?.binding?.progressBarStory?.progress ?: 0 }
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "The Lighthouse, part 1 of 2") != null && bar() > 0 })
        val first = bar()
        app.runUntil(1000) { false }
        assertTrue("$first, then ${bar()}", bar() in first + 1..999)

        val right = { id: String -> listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            story(id)!!.binding.wrap.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, app.activity.window.decorView.width * 0.75f, 100f, 0))
        } }
        right("story-1-screen")
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "The Lighthouse, part 2 of 2") != null })
        right("story-1-screen")
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "Harbour Lights, part 1 of 1") != null })
        assertTrue("the story left is marked seen", app.runUntil { app.activity.mDynamicContainerMap["story-1"]?.state == "seen" })
    }

    /** Opens story-1 with the frames paused (see below) once its first part's bar has moved on. */
    private fun storyOneRunning(): Pair<AppRunner, () -> DynamicContainer156Holder?> {
        val app = start("/pages/stories", "Story: The Lighthouse")
        tap(app, "story-1")
        ShadowChoreographer.setPaused(true)
        val story = { (app.activity.window.decorView.findViewWithTag<View>(TagDynamicContainerWithData("story-1-screen"))?.tag as? TagDynamicContainerWithData)?.dynamicContainerHolder }
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "The Lighthouse, part 1 of 2") != null && (story()?.progressBarStoryHolder?.binding?.progressBarStory?.progress ?: 0) > 0 })
        return app to story
    }

    /** Runs the app for up to ms of its clock, until the second part of story-1 shows. */
    private fun partTwoWithin(app: AppRunner, ms: Long): Boolean {
        val began = SystemClock.uptimeMillis()
        app.runUntil(60000) { shown(app.activity.window.decorView, "The Lighthouse, part 2 of 2") != null || SystemClock.uptimeMillis() - began > ms }
        return shown(app.activity.window.decorView, "The Lighthouse, part 2 of 2") != null
    }

    @Test
    fun aStorysBarRunsForItsDurationAndThenTheNextPartShows() {
        // the part's bar lasts 5 s ("duration": 5)
        val (app, _) = storyOneRunning()
        val shows = partTwoWithin(app, 6000)
        assertTrue(app.screen("story-part-timed"), shows)
    }

    @Test
    fun aStoryStoppedAndPlayedAgainGoesOn() {
        val (app, story) = storyOneRunning()
        // as the story pager does when a drag ends back on the same story
        story()!!.stopStory()
        story()!!.playStory()
        val shows = partTwoWithin(app, 12000)
        assertTrue(app.screen("story-played-again"), shows)
    }

    @Test
    fun aTouchTakenOverByTheListLetsTheStoryRunOn() {
        val app = start("/pages/stories", "Story: The Lighthouse")
        tap(app, "story-1")
        ShadowChoreographer.setPaused(true)
        val bar = { story(app, "story-1-screen")?.progressBarStoryHolder?.binding?.progressBarStory?.progress ?: 0 }
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "The Lighthouse, part 1 of 2") != null && bar() > 0 })
        touch(app, "story-1-screen", 0.75f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL)
        val held = bar()
        app.runUntil(1000) { false }
        assertTrue("$held, then ${bar()}", bar() in held + 1..999)
    }

    @Test
    fun aStoryPartWithoutABarIsNotEndedByTheBarOfThePartBefore() {
        val app = start("/pages/story-parts", "Story: Night Train")
        tap(app, "night-train")
        ShadowChoreographer.setPaused(true)
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "Night Train, part 1 of 2") != null })
        touch(app, "night-train-screen", 0.75f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "Night Train, part 2 of 2, without a bar") != null })
        // frames come freely again, so a bar still running would end at once
        ShadowChoreographer.setPaused(false)
        app.runUntil(2000) { false }
        assertTrue(app.screen("story-parts-screen"), shown(app.activity.window.decorView, "Night Train, part 2 of 2, without a bar") != null)
        assertEquals("new", app.activity.mDynamicContainerMap["night-train"]?.state)
    }

    @Test
    fun aStoryHolderReusedForAContainerThatIsNoStoryLeavesItsTapsAlone() {
        val app = start("/pages/story-reuse", "Seat 9 is free")
        val list = generateSequence(shown(app.activity.window.decorView, "Seat 9 is free")!!.parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        // the story's row (the first) is bound again to the seat, as a recycled row is
        val row = list.findViewHolderForAdapterPosition(0) as BaseUniversalAdapter.BrowseItemHolder
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(row, 1)
        val seat = row.baseFlexHolder as DynamicContainer156Holder
        touch(app, seat, 0.75f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        app.runUntil(1000) { false }
        assertEquals("free", seat.item?.state)
    }

    @Test
    fun aStoryPartWithoutAVideoDoesNotPlayTheVideoOfThePartBefore() {
        // paused (see above), so that the bar of the first part does not end it before the tap
        ShadowChoreographer.setPaused(true)
        val app = start("/pages/story-reuse", "Reel, part 1 of 2, with a video")
        val clip = story(app, "reel")!!.videoStoryHolder!!.playerView!!.player!!
        touch(app, "reel", 0.75f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        assertTrue(app.runUntil { shown(app.activity.window.decorView, "Reel, part 2 of 2, without a video") != null })
        assertFalse("the first part's video plays on", clip.playWhenReady)
    }
}
