package com.velralia.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourcesTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun checkedInStringIdsResolve() {
        // com.velralia.strings.R is checked in: public.xml must keep its ids pointing at the same entries
        assertEquals("Cancel", context.getString(com.velralia.strings.R.string.cancel))
        assertEquals("5 stickers", context.resources.getQuantityString(com.velralia.strings.R.plurals.number_of_stickers, 5, 5))
    }
}
