package com.renralin.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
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
    // bindings whose classes wait for their field or variable types (CustomViewModel, BindingAdapters)
    private val pending = setOf("fragment_custom", "fragment_custom_dialog")

    @Test
    fun everyLayoutInflatesWithItsBindingAndEachField() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        val names = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted()
        var bound = 0
        for (name in names) {
            val id = R.layout::class.java.getField(name).getInt(null)
            val root = inflater.inflate(id, parent, false)
            if (root.tag != "layout/${name}_0" || name in pending) continue
            val type = name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) }
            val impl = Class.forName("com.renralin.databinding.${type}BindingImpl")
            val binding = impl.getConstructor(androidx.databinding.DataBindingComponent::class.java, View::class.java)
                .newInstance(null, root) as ViewDataBinding
            assertEquals(name, root, binding.root)
            for (field in impl.superclass.declaredFields.filter { View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull("$name.${field.name}", field.get(binding))
            }
            bound++
        }
        assertEquals(50, bound + pending.size)
    }
}
