package com.velralia.app.fragments.main

import android.app.Activity
import android.net.Uri
import android.os.Looper
import com.velralia.app.MainNavigator
import com.velralia.app.MainTab
import com.velralia.app.MirrorApplication
import com.velralia.core.ProfileStorage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The main screen's launch route, from the root container, as MainNavigationViewModel starts it. */
@RunWith(RobolectricTestRunner::class)
class MainNavigationDeeplinkTest {

    private val kodein = (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct
    private val navigator = kodein.instance<MainNavigator>()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /** Deep links are handled on the main thread: run its looper until the route is done. */
    private fun start(deeplink: String): List<MainNavigator.Event> {
        val job: Job = kodein.instance<MainNavigationInteractor>().start(activity, Uri.parse(deeplink))
        while (!job.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // The navigator queues its requests: take what the route sent
        val events = mutableListOf<MainNavigator.Event>()
        runBlocking { withTimeoutOrNull(200) { navigator.getEventsFlow().collect { events += it } } }
        return events
    }

    @Test
    fun deeplinkWaitsForGdprThenRoutesToItsScreen() {
        val search = "mirror://search/cat"
        // No consent yet: GDPR first, holding the link for after it
        assertEquals(listOf(MainNavigator.Event.NavigateToGdpr(Uri.parse(search))), start(search))

        kodein.instance<ProfileStorage>().isGdprAccepted = true
        // The first launch opens on the room tab, then the search for the link's query
        assertEquals(
            listOf(MainNavigator.Event.NavigateToInitialFragment(MainTab.TAB_ROOM), MainNavigator.Event.NavigateToStickerSearch("cat")),
            start(search)
        )
        // The packs link opens the packs tab (the room was shown once already)
        assertEquals(listOf(MainNavigator.Event.NavigateToInitialFragment(MainTab.TAB_EXPORT_STICKERPACK)), start("mirror://stickerPacks"))
    }
}
