package com.velralia.app.onesignal

import android.content.Context
import android.content.Intent
import com.onesignal.OneSignal
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchNavigationFragment
import com.velralia.app.network.services.MirrorNetworkServiceFactory
import com.velralia.backend.BackendStandIn
import com.velralia.backend.MainProcessForClass
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.startedActivity
import com.velralia.backend.waitFor
import com.velralia.core.OneSignalUserIdRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.ApiEndpointRepository
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.channels.ReceiveChannel
import org.junit.Assert.assertEquals
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OneSignalUserIdSendServiceTest : MainProcessForClass() {

    @Test
    fun everyPushIdOneSignalReportsReachesTheBackend() {
        val context = RuntimeEnvironment.getApplication()
        val backend = BackendStandIn().start()
        // A conflated channel keeps only its latest value: valueOrNull backs userId, and each
        // subscription gets the current id and every later one.
        val ids = ConflatedBroadcastChannel<String>()
        val repository = object : OneSignalUserIdRepository {
            override val userId: String? get() = ids.valueOrNull
            override fun createOneSignalUserIdReceiveChannel(): ReceiveChannel<String> = ids.openSubscription()
        }
        val service = MirrorNetworkServiceFactory.mirrorNetworkService(
            context,
            ProfileStorage(context),
            object : ApiEndpointRepository { override val apiEndpoint = backend.baseUrl }
        )
        val job = OneSignalUserIdSendService(repository, service).start()
        try {
            for (id in listOf("player-1", "player-2")) {
                // The second id checks that the service keeps listening after sending the first
                // one.
                ids.trySend(id)
                val until = System.currentTimeMillis() + 5000
                while (backend.oneSignalPlayerId != id && System.currentTimeMillis() < until) Thread.sleep(20)
                assertEquals(id, backend.oneSignalPlayerId)
            }
        } finally {
            job.cancel()
            backend.stop()
        }
    }

    @Test
    fun aLaterStartRegistersThePushIdKeepsTheTagsAndAPushOpensItsLink() {
        // The app started as the main process, with the stand-in running (MainProcessForClass)
        val app = RuntimeEnvironment.getApplication() as MirrorApplication
        finishedStartupFlow(app, backend.baseUrl)
        val started = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()

        // The device's push id, made once by the push service and kept, reaches the backend
        val kept = app.getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE)
        val playerId = waitFor("no push id") { app.kodein.direct.instance<OneSignalUserIdRepository>().userId }
        // The id the repository reports must be the one kept under "player_id", not a newly made
        // one.
        assertEquals(kept.getString("player_id", null), playerId)
        waitFor("the backend has no push id") { backend.oneSignalPlayerId == playerId }
        // The app's tags are kept
        waitFor("no faces count tag") { JSONObject(kept.getString("tags", "{}")!!).optString("faces_count") == "1" }

        // A push with a launch URL, tapped: its link opens the app on its screen
        OneSignal.receivePush("push-1", "mirror://search/cat", null)
        // The ACTION_VIEW intent the tapped push started; !! fails the test if the push started
        // none.
        val link = startedActivity(Intent.ACTION_VIEW)!!
        assertEquals(MainActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        // Robolectric only records started intents, so the link's activity is built here by hand.
        val openedController = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val opened = openedController.get()
        // The search screen sits inside MainNavigationFragment's child container, not directly in
        // the activity's fragment container.
        waitFor("the push opened no search") {
            (opened.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)
                ?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container) as? StickerSearchNavigationFragment
        }
        // No load of their views outlives the test's Glide
        listOf(started, openedController).forEach { it.pause().stop().destroy() }
    }
}
