/*
 * Robolectric starts the built application, and the single test reads its app_name string
 * resource, which must equal "Velralia" for resources to count as packaged correctly.
 */
package com.velralia.app

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildSmokeTest {
    @Test
    fun readsString() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Velralia", context.getString(R.string.app_name))
    }
}
