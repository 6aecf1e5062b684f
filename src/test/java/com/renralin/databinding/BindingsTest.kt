/*
 * Inflates every layout file in the module and, for each one that the data-binding tag marks as a
 * binding layout, inflates it again through DataBindingUtil. It then checks that the binding has
 * the expected generated class and that each of its View fields is set. The count of bound layouts
 * must come to exactly 50.
 */
package com.renralin.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.renralin.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingsTest {
    @Test
    fun everyLayoutInflatesWithItsBindingAndEachField() {
        // The app theme is wrapped around the application so that theme attributes used by the
        // layouts resolve during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        // The relative path resolves against the test's working directory, and sorting keeps the
        // failure order the same from run to run.
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        var bound = 0
        for (name in names) {
            val id = R.layout::class.java.getField(name).getInt(null)
            // A binding layout's root carries the tag layout/<name>_0, so layouts without that tag
            // are plain ones and are skipped without counting.
            if (inflater.inflate(id, parent, false).tag != "layout/${name}_0") continue
            // as the app does: through the mapper that DataBindingUtil loads
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, id, parent, false)
            // Snake case becomes Pascal case, for example activity_main becomes ActivityMain,
            // which names the class ActivityMainBindingImpl.
            val type = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            val impl = Class.forName("com.renralin.databinding.${type}BindingImpl")
            assertEquals(name, impl, binding.javaClass)
            // The View fields are declared on the generated superclass, not on the Impl, so that
            // superclass is reflected and each of its fields must be non-null after inflation.
            for (field in impl.superclass.declaredFields.filter { View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull("$name.${field.name}", field.get(binding))
            }
            bound++
        }
        assertEquals(50, bound)
    }
}
