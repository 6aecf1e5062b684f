package com.renralin

import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.splash.SplashFragment
import com.renralin.stub.MarsServer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Starts the app as a user does (see AppRun) with the stand-in backend running, and with it stopped. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartupTest {

    private var server: MarsServer? = null

    @Before
    fun createProviders() = AppRun.createProviders()

    @After
    fun stopServer() {
        server?.close()
    }

    @Test
    fun splashFetchesTheConfigThenShowsTheStartPageBlocks() {
        val server = AppRun.serve().also { server = it }

        val (activity, screen) = AppRun.start("start-screen") { server.received().any { it.path == "/pages/start" } }

        val paths = server.received().map { it.method + " " + it.path }
        assertTrue(paths.toString(), "GET /appconfig" in paths && "GET /pages/start" in paths)
        assertEquals(CustomPageFragment::class.java, activity.navigationController.getLastFragment()?.javaClass)
        // the blocks of stubs/server/data/pages/start.json
        assertEquals(
            listOf("Welcome to the cinema", "This start page comes from the stand-in backend: stubs/server/data/pages/start.json.",
                "Showing today: The Lighthouse at 18:00, Harbour Lights at 20:30", "Buy tickets"),
            screen.lines()
        )
    }

    @Test
    fun withTheBackendStoppedTheSplashShowsThatThereIsNoConnection() {
        AppRun.serve().close()

        val (activity, screen) = AppRun.start("stopped-screen", 5000) { false }

        assertEquals(screen, SplashFragment::class.java, activity.navigationController.getLastFragment()?.javaClass)
        assertEquals(activity.getString(R.string.No_internet_connection), screen)
    }
}
