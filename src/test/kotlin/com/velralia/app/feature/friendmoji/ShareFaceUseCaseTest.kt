/*
 * Resolves IntentService, ShareFaceUseCase and DynamicLinksService from the application's Kodein
 * container, shares one face, and unpacks the chooser intent that is emitted. The ACTION_SEND
 * intent inside it carries text. That text begins with the localized check-app string and ends
 * with a link on its last line. Resolving the link through DynamicLinksService must give the
 * add-face path with the face's id and image URL. The position passed to shareFace must come back
 * as the face_position extra.
 */
package com.velralia.app.feature.friendmoji

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.velralia.core.DynamicLinksService
import com.velralia.core.IntentService
import com.velralia.core.data.FaceData
import com.velralia.mira.MiraFaceSharedSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sharing a face as a link opens the system chooser with an ACTION_SEND holding the link. */
@RunWith(RobolectricTestRunner::class)
class ShareFaceUseCaseTest {

    @Test
    fun shareFaceSendsTheShortLinkToTheAddFacePageThroughTheChooser() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val k = (app as KodeinAware).kodein.direct
        val intents = k.instance<IntentService>()
        val useCase = k.instance<ShareFaceUseCase>()

        // Position 2 is checked at the end through the face_position extra.
        useCase.shareFace(FaceData("face-7", "http://localhost/face-7.png", "1", null, 0, false, false, true), 2, MiraFaceSharedSource.FRIENDMOJI)

        val chooser = (intents.eventsFlow.first() as IntentService.Event.StartActivity).intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The ACTION_SEND is wrapped as EXTRA_INTENT of the chooser.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link leads to the add-face page of this face, with its picture.
        val link = k.instance<DynamicLinksService>().getDynamicLink(Robolectric.buildActivity(Activity::class.java).get(), Uri.parse(text.lines().last()))!!
        assertEquals("/app-oblik/faces/add", link.path)
        assertEquals("face-7", link.getQueryParameter("face_id"))
        assertEquals("http://localhost/face-7.png", link.getQueryParameter("image_url"))
        assertTrue(text.startsWith(app.getString(R.string.face_sharing_check_app)))
        // The default of -1 makes a missing extra fail, rather than match by accident.
        assertEquals(2, send.getIntExtra("face_position", -1))
    }
}
