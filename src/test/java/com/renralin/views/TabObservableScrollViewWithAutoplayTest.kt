package com.renralin.views

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renralin.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TabObservableScrollViewWithAutoplayTest {
    private val calls = mutableListOf<String>()

    @Test
    fun scrollingPlaysTheVideoRowInViewStopsItWhenItLeavesAndAsksForTheNextPageOnce() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val scroll = TabObservableScrollViewWithAutoplay(activity)
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            isNestedScrollingEnabled = false
            adapter = Rows()
        }
        scroll.addView(list)
        scroll.setAutoplay(true)
        scroll.setScrollViewListener(Recorder())
        activity.setContentView(scroll)
        shadowOf(Looper.getMainLooper()).idle()

        scroll.scrollTo(0, 5 * ROW)          // the video row (5) is in view: it plays
        scroll.scrollTo(0, 0)                // it left the view: stopped and released
        scroll.scrollTo(0, 100 * ROW)        // the end: the next page is asked for once
        scroll.scrollTo(0, 7 * ROW)
        scroll.scrollTo(0, 100 * ROW)
        scroll.canLoad()                     // the page came: asked again at the new end
        scroll.scrollTo(0, 7 * ROW)
        scroll.scrollTo(0, 100 * ROW)
        assertEquals(
            listOf("shown 5", "autoplay 5", "hidden 5", "stop 5", "release 5", "end", "end"),
            calls.filter { !it.startsWith("scroll") }
        )
    }

    private inner class Rows : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = 12
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(FrameLayout(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW)
                if (viewType == 1) addView(View(parent.context).apply { id = R.id.player_wrap })
            }) {}
        override fun getItemViewType(position: Int) = if (position == 5) 1 else 0
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    }

    private inner class Recorder : TabObservableScrollViewWithAutoplay.ScrollViewListener {
        override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) { calls += "scroll $y" }
        override fun onAutoplay(position: Int) { calls += "autoplay $position" }
        override fun onStopVideo(position: Int) { calls += "stop $position" }
        override fun onScrollEnded() { calls += "end" }
        override fun onRelease(position: Int) { calls += "release $position" }
        override fun onAdShown(position: Int) { calls += "ad $position" }
        override fun onMediaHidden(position: Int) { calls += "hidden $position" }
        override fun onMediaShown(position: Int) { calls += "shown $position" }
    }

    companion object { const val ROW = 200 }
}
