package com.velralia.app

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun checkedInStringIdsResolve() {
        // com.velralia.strings.R is checked in: public.xml must keep its ids pointing at the same entries
        assertEquals("Cancel", context.getString(com.velralia.strings.R.string.cancel))
        assertEquals("5 stickers", context.resources.getQuantityString(com.velralia.strings.R.plurals.number_of_stickers, 5, 5))
    }

    @Test
    fun everyBuiltBindingInflatesItsLayout() {
        // Each ViewBinding class in the build inflates its own layout: a missing view or a view of the wrong type throws
        val inflater = LayoutInflater.from(ContextThemeWrapper(context, R.style.VelraLia))
        val folder = File(BindingFolder.folder())
        val bindings = folder.list()!!.filter { it.endsWith("Binding.class") }
            .map { Class.forName("com.velralia.app.databinding." + it.removeSuffix(".class")) }
            .filter { ViewBinding::class.java.isAssignableFrom(it) }
            // data-bound layouts resolve through com.velralia.app.DataBinderMapperImpl, once it is in the build
            .filter { !ViewDataBinding::class.java.isAssignableFrom(it) || appMapperBuilt() }
        assertTrue(bindings.isNotEmpty())
        for (binding in bindings) {
            val parent = FrameLayout(inflater.context)
            val inflated = try {
                binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                    .invoke(null, inflater, parent, false)
            } catch (e: NoSuchMethodException) {
                // <merge> layouts inflate straight into their parent
                binding.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java).invoke(null, inflater, parent)
            } as ViewBinding?
            assertTrue(binding.simpleName, inflated?.root != null)
        }
    }

    private fun appMapperBuilt() = javaClass.classLoader!!.getResource("com/velralia/app/DataBinderMapperImpl.class") != null

    private object BindingFolder {
        fun folder(): String = File(
            javaClass.classLoader!!.getResource("com/velralia/app/databinding")!!.toURI()
        ).path
    }
}
