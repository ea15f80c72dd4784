package com.velralia.feature.facepicker

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.backend.BackendStandIn
import com.velralia.backend.syncCatalogue
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.yarolegovich.discretescrollview.DiscreteScrollView
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J09 from the main tabs: the face picker over the user's two faces. */
@RunWith(RobolectricTestRunner::class)
class FacePickerTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = BackendStandIn().start().also { System.setProperty("velralia.api.endpoint", it.baseUrl) }
    private val repositoryFace by lazy { app.kodein.direct.instance<FaceRepository>() }

    // Room refuses the main thread
    private fun <T> onIo(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }
    private fun myself() = onIo { repositoryFace.faceMyself }

    @After
    fun tearDown() {
        backend.stop()
        Glide.tearDown()
    }

    /** The picker and the backend calls run partly off the main thread: run the main looper until [found]. */
    private fun <T> waitFor(found: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            found()?.let { return it }
            Thread.sleep(10)
        }
        error("not reached")
    }

    @Test
    fun thePickerListsSharesAndDeletesTheUsersFaces() {
        // A later start: two faces made from photos, the first one the user's
        syncCatalogue(app, backend.baseUrl, faces = 2)
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            isGdprAccepted = true
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val main = waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment }
        val tabs = waitFor { main.childFragmentManager.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment }
        val mine = myself()!!

        // The user's face at the top of the tabs opens the picker, which lists both faces
        tabs.requireView().findViewById<View>(R.id.fragment_navigation_emojis_me_container).performClick()
        val picker = waitFor { main.childFragmentManager.fragments.filterIsInstance<FacePickerDialogV2Fragment>().firstOrNull()?.view }
        waitFor { picker.findViewById<DiscreteScrollView>(R.id.faces).takeIf { it.adapter!!.itemCount == 2 } }

        // Share sends the face's link
        picker.findViewById<View>(R.id.buttonShareFace).performClick()
        val text = waitFor { shadowOf(app).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals(mine.id, Uri.parse(Uri.parse(text.lines().last()).getQueryParameter("link")).getQueryParameter("face_id"))

        // Delete removes the user's face on the backend (/api/delete_face); the other one becomes
        // the user's, and the stickers follow it
        val other = onIo { repositoryFace.facesFlow.first() }.single { it.id != mine.id }
        picker.findViewById<View>(R.id.deleteFace).performClick()
        waitFor { myself()?.takeIf { it.id == other.id } }
        assertEquals(listOf(other.id), onIo { repositoryFace.facesFlow.first() }.map { it.id })
        val stickers = onIo { app.kodein.direct.instance<StickerRepository>().getMemojisFlow(Locale.US).first() }
        assertTrue(stickers.isNotEmpty() && stickers.all { it.faceMyself.id == other.id })
    }
}
