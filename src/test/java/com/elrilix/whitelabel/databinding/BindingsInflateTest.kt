/*
 * Lists the databinding source folder to find every generated binding class, then inflates each
 * one into a FrameLayout inside an AppCompat activity themed with AppTheme. Failures are collected
 * rather than stopping at the first. The test fails once, with a count and one line per failing
 * binding, so every broken layout shows in a single run.
 */
package com.elrilix.whitelabel.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.elrilix.whitelabel.R
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.lang.reflect.InvocationTargetException

@RunWith(RobolectricTestRunner::class)
class BindingsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // The test runs in app/, the sources are one level up.
        val names = File("../src/main/java/com/elrilix/whitelabel/databinding").list()!!
            .filter { it.endsWith("Binding.java") || it.endsWith("Binding.kt") }
            .map { it.substringBeforeLast('.') }
            .sorted()
        // Without this check, a wrong working directory or an empty folder would pass with nothing
        // checked.
        assertTrue("no bindings found", names.isNotEmpty())

        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup, so theme attributes in the inflated layouts resolve
        // against AppTheme.
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val inflater = LayoutInflater.from(activity)
        val parent = FrameLayout(activity)

        val failures = names.mapNotNull { name ->
            try {
                val cls = Class.forName("com.elrilix.whitelabel.databinding.$name")
                // The test prefers inflate(inflater, parent, attachToParent) with false, and falls
                // back to the two-argument inflate(inflater, parent) for bindings without it.
                val binding = cls.methods.firstOrNull {
                    it.name == "inflate" && it.parameterTypes.contentEquals(
                        arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType))
                }?.invoke(null, inflater, parent, false)
                    ?: cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                        .invoke(null, inflater, parent)
                if ((binding as ViewBinding).root == null) "$name: null root" else null
            } catch (e: Throwable) {
                // Reflection wraps what inflate threw in an InvocationTargetException, so it is
                // unwrapped to report the real exception and its cause.
                val cause = if (e is InvocationTargetException) e.targetException else e
                "$name: $cause" + (cause.cause?.let { " <- $it" } ?: "")
            }
        }
        if (failures.isNotEmpty()) {
            fail("${failures.size} of ${names.size} bindings failed to inflate:\n" + failures.joinToString("\n"))
        }
    }
}
