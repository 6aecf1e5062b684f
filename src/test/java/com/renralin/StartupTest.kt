package com.renralin

import com.renralin.mvvm.main.MainActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way a user does (RenraLin, then MainActivity from the launcher) against the
 * stand-in backend, prints the visible screen as text and writes a picture of it to target/.
 * AppRunner plays the system's part for the links that the app opens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartupTest {

    private var server: MarsServer? = null

    /** As the system does at a start, the manifest's content providers are created (the SDK's). */
    @Before
    fun createProviders() = AppRunner.createProviders()

    @After
    fun stopServer() {
        server?.close()
    }

    @Test
    fun splashFetchesTheConfigThenShowsTheStartPageBlocks() {
        val app = RuntimeEnvironment.getApplication()
        val server = MarsServer.start(app.getString(R.string.deeplink)).also { server = it }
        System.setProperty("mars.url", server.url())
        System.setProperty("mars.appconfig.url", server.url() + "/appconfig")

        val (activity, screen) = start("start-screen") { server.received().any { it.path == "/pages/start" } }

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
        val app = RuntimeEnvironment.getApplication()
        val stopped = MarsServer.start(app.getString(R.string.deeplink)).apply { close() }
        System.setProperty("mars.url", stopped.url())
        System.setProperty("mars.appconfig.url", stopped.url() + "/appconfig")

        val (activity, screen) = start("stopped-screen", 5000) { false }

        assertEquals(screen, SplashFragment::class.java, activity.navigationController.getLastFragment()?.javaClass)
        assertEquals(activity.getString(R.string.No_internet_connection), screen)
    }

    /** Runs the app until done() and 2 s more, or until wait ms, then prints and draws the screen. */
    private fun start(name: String, wait: Long = 15000, done: () -> Boolean): Pair<MainActivity, String> {
        val app = AppRunner()
        app.run(wait, done)
        return app.activity to app.screen(name)
    }
}
