package com.renralin

import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renralin.mvvm.main.MainActivity
import com.renralin.stub.MarsServer
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app the way a user does (MainActivity from the launcher), for the tests of every job.
 * The app opens its own links through the system (a VIEW intent of its scheme); run() plays the
 * system's part and hands each one that resolves to MainActivity back to it.
 */
class AppRunner {
    val controller: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity get() = controller.get()

    /** The intents the app started that the system would hand to other apps (share, mail, browser...). */
    val started = mutableListOf<Intent>()

    private val frame by lazy { Canvas(Bitmap.createBitmap(activity.window.decorView.width, activity.window.decorView.height, Bitmap.Config.ARGB_8888)) }

    /** Runs the app until done() and 2 s more, or until wait ms. */
    fun run(wait: Long = 15000, done: () -> Boolean) {
        var end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) end = minOf(end, System.currentTimeMillis() + 2000)
            Thread.sleep(50)
        }
    }

    /** Runs the app until done() (true) or until wait ms (false). */
    fun runUntil(wait: Long = 10000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + wait
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun step() {
        val scheme = activity.getString(R.string.deeplink)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // as the system draws each frame, which moves the views' animations on
        activity.window.decorView.takeIf { it.width > 0 }?.draw(frame)
        while (true) {
            val intent = app.nextStartedActivity ?: break
            val target = activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
            if (target == MainActivity::class.java.name && (intent.data?.scheme == scheme || intent.component != null)) controller.newIntent(intent)
            else started += intent
        }
    }

    /** Prints the visible screen as text and draws it to target/name.png. */
    fun screen(name: String): String {
        val text = visibleText(activity.window.decorView)
        println("---- $name ----\n$text\n----")
        draw(activity.window.decorView, File("target/$name.png"))
        return text
    }

    fun visibleText(view: View): String = when {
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

    companion object {
        /** The stand-in backend, with the settings pointed at it. */
        fun backend(): MarsServer = MarsServer.start(RuntimeEnvironment.getApplication().getString(R.string.deeplink)).also {
            System.setProperty("mars.url", it.url())
            System.setProperty("mars.appconfig.url", it.url() + "/appconfig")
        }

        /** Waits up to 10 s for condition, running the main looper meanwhile. */
        fun await(what: String, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
                Thread.sleep(20)
            }
        }

        /** As the system does at a start, the manifest's content providers are created (the SDK's). */
        fun createProviders() {
            val app = RuntimeEnvironment.getApplication()
            app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
            }
            // a new process: no button tapped yet (a tap within 500 ms of the last one is dropped)
            Class.forName("com.renralin.extentions.ViewKt").getDeclaredField("lastBlockClick").apply { isAccessible = true }.setLong(null, 0L)
        }
    }
}
