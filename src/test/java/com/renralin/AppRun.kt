package com.renralin

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renralin.mvvm.main.MainActivity
import com.renralin.stub.MarsServer
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.junit.Assert.assertTrue

/**
 * The app started as a user starts it (RenraLin with the manifest's content providers, then
 * MainActivity) against the stand-in backend, with the system's part played: a VIEW intent of the
 * app's scheme that resolves to MainActivity is handed back to it, every other intent the app
 * starts is kept in [started].
 */
class AppRun(val server: MarsServer) {

    val controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val scheme: String
    val started = mutableListOf<Intent>()

    /** What the stand-in received before this run (from an earlier test) is left aside. */
    private val before = server.received().size

    fun received() = server.received().drop(before)

    init {
        val app = RuntimeEnvironment.getApplication()
        ShadowLog.stream = System.out
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        scheme = app.getString(R.string.deeplink)
        // the device is online: the system tells the callbacks the app registered
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork ?: ShadowNetwork.newInstance(1)) }
    }

    private val frame by lazy { Canvas(Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)) }

    /** Runs the app until done() holds (true) or wait ms have passed (false). */
    fun runUntil(wait: Long = 10000, done: () -> Boolean): Boolean {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            // as the system draws each frame, which moves the views' animations on
            activity.window.decorView.takeIf { it.width > 0 }?.draw(frame)
            while (true) {
                val intent = app.nextStartedActivity ?: break
                val target = activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
                if (intent.data?.scheme == scheme && target == MainActivity::class.java.name) controller.newIntent(intent)
                else started += intent
            }
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /** Fails with what the app shows and the stand-in received unless done() comes true within wait ms. */
    fun await(wait: Long = 10000, done: () -> Boolean) = assertTrue(state(), runUntil(wait, done))

    fun state() = "fragments " + activity.supportFragmentManager.fragments.map { it.javaClass.simpleName + " " + it.arguments?.getString("url") } +
        ", back stack ${activity.supportFragmentManager.backStackEntryCount}, received ${received()}, started $started"

    /** Until the start page has been asked for and the app counts as loaded. */
    fun runUntilLoaded() = runUntil(15000) {
        activity.viewModel?.loadedApp == true && requested("GET /pages/start")
    }

    /** Hands MainActivity an app link "scheme://route", as the system does when one is opened. */
    fun open(route: String) = controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$scheme://$route")))

    /** How often the stand-in received "METHOD /path" (the query and body left aside). */
    fun count(request: String) = received().count { it.method + " " + it.path == request }

    fun requested(request: String) = count(request) > 0

    fun last() = activity.navigationController.getLastFragment()

    companion object {
        /** The app's link scheme (R.string.deeplink), for a stand-in started before the app is. */
        const val SCHEME = "kino"

        /**
         * Starts the stand-in and points the app at it. RenraLin's HTTP client takes its base URL
         * when the app is created, before a test's @Before: call this in @BeforeClass.
         */
        fun serve(): MarsServer = MarsServer.start(SCHEME).also {
            System.setProperty("mars.url", it.url())
            System.setProperty("mars.appconfig.url", it.url() + "/appconfig")
        }

        /** The text of the views shown, one line a view, as a user reads the screen. */
        fun visibleText(view: View): String = when {
            !view.isShown -> ""
            view is TextView -> view.text.toString().trim()
            view is ViewGroup -> (0 until view.childCount).map { visibleText(view.getChildAt(it)) }
                .filter { it.isNotEmpty() }.joinToString("\n")
            else -> ""
        }
    }
}
