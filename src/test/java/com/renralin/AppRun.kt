package com.renralin

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renralin.mvvm.main.MainActivity
import com.renralin.mvvm.main.custom.CustomPageFragment
import com.renralin.stub.MarsServer
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the app the way a user does (RenraLin, then MainActivity from the launcher) against the
 * stand-in backend, prints the visible screen as text and writes a picture of it to target/ (the
 * test class runs in @GraphicsMode(NATIVE)). The app opens its own links through the system (a VIEW
 * intent of its scheme); the loop below plays the system's part and hands each one that resolves to
 * MainActivity back to it.
 */
object AppRun {

    /** As the system does at a start, the manifest's content providers are created (the SDK's). */
    fun createProviders() {
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /** The stand-in backend, with the app's settings pointed at it. */
    fun serve(): MarsServer {
        val server = MarsServer.start(RuntimeEnvironment.getApplication().getString(R.string.deeplink))
        System.setProperty("mars.url", server.url())
        System.setProperty("mars.appconfig.url", server.url() + "/appconfig")
        return server
    }

    /**
     * Runs the app until done() and 2 s more, or until wait ms, then prints and draws the screen.
     * A link in open is handed to the app, as the system does when a user taps it, once a page shows.
     */
    fun start(name: String, wait: Long = 15000, open: String? = null, done: (MainActivity) -> Boolean): Pair<MainActivity, String> {
        val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val scheme = activity.getString(R.string.deeplink)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var link = open
        var end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            while (true) {
                val intent = app.nextStartedActivity ?: break
                val target = activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
                if (intent.data?.scheme == scheme && target == MainActivity::class.java.name) controller.newIntent(intent)
            }
            if (link != null && activity.navigationController.getLastFragment() is CustomPageFragment) {
                controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                link = null
            }
            if (done(activity)) end = minOf(end, System.currentTimeMillis() + 2000)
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
