package com.renralin

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.mvvm.main.splash.SplashFragment
import com.renralin.stub.MarsServer
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app the way a user does (RenraLin, then MainActivity from the launcher) against the
 * stand-in backend, prints the visible screen as text and writes a picture of it to target/.
 * The app opens its own links through the system (a VIEW intent of its scheme); the loop below
 * plays the system's part and hands each one that resolves to MainActivity back to it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartupTest {

    private var server: MarsServer? = null

    /** As the system does at a start, the manifest's content providers are created (the SDK's). */
    @Before
    fun createProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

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
        val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val scheme = activity.getString(R.string.deeplink)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            while (true) {
                val intent = app.nextStartedActivity ?: break
                val target = activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
                if (intent.data?.scheme == scheme && target == MainActivity::class.java.name) controller.newIntent(intent)
            }
            if (done()) end = minOf(end, System.currentTimeMillis() + 2000)
            Thread.sleep(50)
        }
        val text = visibleText(activity.window.decorView)
        println("---- $name ----\n$text\n----")
        draw(activity.window.decorView, File("target/$name.png"))
        return activity to text
    }

    private fun visibleText(view: View): String = when {
        !view.isShown -> ""
        view is TextView -> view.text.toString().trim()
        view is ViewGroup -> (0 until view.childCount).map { visibleText(view.getChildAt(it)) }
            .filter { it.isNotEmpty() }.joinToString("\n")
        else -> ""
    }

    private fun draw(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${file.absolutePath}")
    }
}
