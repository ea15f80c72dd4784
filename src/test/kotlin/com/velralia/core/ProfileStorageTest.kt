/*
 * Tests ProfileStorage on Robolectric's application. The first test checks the values a new
 * instance reports, then checks that logout() puts hasWatermark back to true and drops the session
 * token. The second test subscribes to both change streams before writing two keys. It then runs
 * the main looper so that queued notifications arrive before it asserts.
 */
package com.velralia.core

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileStorageTest {

    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own
     * ProfileStorage on that test's application.
     */
    private val storage = ProfileStorage(RuntimeEnvironment.getApplication())

    @Test
    fun freshInstallDefaultsAndLogoutRestoresThem() {
        assertTrue(storage.hasWatermark)
        assertTrue(storage.isFirstLaunch)
        assertFalse(storage.isTransparentBackgroundEnabled)
        assertNull(storage.sessionId)

        storage.hasWatermark = false
        storage.sessionToken = "token"
        assertTrue(storage.hasSessionToken())
        storage.logout()

        assertTrue(storage.hasWatermark)
        assertFalse(storage.hasSessionToken())
    }

    @Test
    fun changeStreamsGiveTheCurrentValueThenEachChangedKey() {
        val values = mutableListOf<Boolean>()
        // The TestObserver records every key emitted from here on, so the order of the two writes
        // below is the order it expects.
        val keys = storage.keyChangedObservable.test()
        // Dispatchers.Unconfined runs the collector on this thread up to its first suspension, so
        // the flow's current value, false, is recorded before either write.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { storage.loggedInFlow.collect { values.add(it) } }

        storage.isRoomShowedOnce = true
        storage.loggedIn = true
        // Runs whatever the writes queued on the main looper, so notifications delivered through
        // it reach both collectors before the job is cancelled.
        shadowOf(Looper.getMainLooper()).idle()
        // Without the cancel, the collecting coroutine would outlive the test.
        job.cancel()

        // The other key reaches the Rx stream but not the loggedIn flow
        assertEquals(listOf(false, true), values)
        keys.assertValues("is_room_showed_once", "is_logged_in")
    }
}
