package com.velralia.feature.facepicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.settings.ChangeFaceStyleDialogFragment
import com.velralia.app.fragments.dialogs.MoreDialogFragment
import com.velralia.app.fragments.emojimaker.GenerateFaceFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiUpdateNavigationFragment
import com.velralia.app.fragments.main.FaceConstructorFragment
import com.velralia.app.views.constructor.ConstructorColorPageView
import com.velralia.app.views.constructor.ConstructorTemplatePageView
import com.velralia.app.views.constructor.ConstructorTemplateView
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.fragments.dialogs.ProgressDialogFragment
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.DynamicLinksService
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StickerRepository
import com.yarolegovich.discretescrollview.DiscreteScrollView
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** From the main tabs: the face picker over the user's two faces, and the constructor it opens. */
@RunWith(RobolectricTestRunner::class)
class FacePickerTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()
    private val repositoryFace by lazy { app.kodein.direct.instance<FaceRepository>() }

    // Room refuses the main thread
    private fun <T> onIo(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }
    private fun myself() = onIo { repositoryFace.faceMyself }

    @After
    fun tearDown() {
        // The app goes first: its screens' loads and view models end before Glide's executors do
        if (::controller.isInitialized) controller.pause().stop().destroy()
        backend.stopForApp()
        Glide.tearDown()
    }

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainNavigationFragment
    private lateinit var mine: Face
    private lateinit var other: Face

    /** A later start with two faces made from photos, the first one the user's, reaching the main tabs */
    private fun laterStartWithTwoFaces(style: FaceStyle = FaceStyle.KENGA) {
        finishedStartupFlow(app, backend.baseUrl, faces = 2, style = style)
        controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        val activity = controller.setup().get()
        main = waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment }
        mine = myself()!!
        other = onIo { repositoryFace.facesFlow.first() }.single { it.id != mine.id }
    }

    /** The main tabs */
    private fun tabs() = waitFor { main.childFragmentManager.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment }

    /** The user's face at the top of the tabs opens the picker */
    private fun openPicker(): View {
        tabs().requireView().findViewById<View>(R.id.fragment_navigation_emojis_me_container).performClick()
        return waitFor("no picker") { main.childFragmentManager.fragments.filterIsInstance<FacePickerDialogV2Fragment>().firstOrNull { it.isResumed }?.view }
    }

    @Test
    fun aLoadingThatEndsAtOnceLeavesNoProgressDialog() {
        laterStartWithTwoFaces()
        val tabs = tabs()
        // The loading ends before the dialog's show transaction has run
        tabs.showLoading(true)
        tabs.showLoading(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, main.childFragmentManager.fragments.count { it is ProgressDialogFragment })
    }

    @Test
    fun thePickerSelectsSharesSetsAsWhatsAppPictureAndDeletesTheUsersFaces() {
        // WhatsApp is installed
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp" }
        })
        laterStartWithTwoFaces()

        // The picker lists both faces
        var picker = openPicker()
        val faces = waitFor("not both faces") { picker.findViewById<DiscreteScrollView>(R.id.faces).takeIf { it.adapter!!.itemCount == 2 } }

        // Scrolling to the other face and tapping it selects it: the stickers switch to it
        // (a swipe: the carousel scrolls, frame by frame, until the other face is centred; swiped again when a late
        // change of the list has put the carousel back on the selected face)
        waitFor("not centred", idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }) {
            if (faces.currentItem != 1 && faces.scrollState == RecyclerView.SCROLL_STATE_IDLE) faces.smoothScrollToPosition(1)
            faces.currentItem == 1
        }
        faces.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.view_face_photo_image).performClick()
        waitFor("not selected") { myself()?.takeIf { it.id == other.id } }
        waitFor("stickers not the other face's") {
            onIo { app.kodein.direct.instance<StickerRepository>().getMemojisFlow(Locale.US).first() }
                .let { s -> s.isNotEmpty() && s.all { it.faceMyself.id == other.id } }
        }

        // Opened again, the picker centres the selected face: share sends its link; set-profile-picture hands its image to WhatsApp
        picker = openPicker()
        waitFor("selected face not centred") { picker.findViewById<DiscreteScrollView>(R.id.faces).currentItem == 1 }
        picker.findViewById<View>(R.id.buttonShareFace).performClick()
        val text = waitFor { shadowOf(app).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        val link = runBlocking { app.kodein.direct.instance<DynamicLinksService>().getDynamicLink(main.requireActivity(), Uri.parse(text.lines().last())) }
        assertEquals(other.id, link!!.getQueryParameter("face_id"))
        picker.findViewById<View>(R.id.buttonSetWhatsAppProfileIcon).performClick()
        val profilePicture = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(listOf(Intent.ACTION_ATTACH_DATA, "com.whatsapp", "content"), listOf(profilePicture.action, profilePicture.`package`, profilePicture.data!!.scheme))

        // Delete removes the selected face on the backend (/api/delete_face); the first one is the user's again
        picker.findViewById<View>(R.id.deleteFace).performClick()
        waitFor("not deleted") { myself()?.takeIf { it.id == mine.id } }
        assertEquals(listOf(mine.id), onIo { repositoryFace.facesFlow.first() }.map { it.id })
    }

    /** The picker's edit button opens the constructor over the user's faces */
    private fun openConstructor(): FaceConstructorFragment {
        openPicker().findViewById<View>(R.id.buttonEditFace).performClick()
        fun find(fragments: FragmentManager): FaceConstructorFragment? =
            fragments.fragments.firstNotNullOfOrNull { it as? FaceConstructorFragment ?: find(it.childFragmentManager) }
        return waitFor("no constructor") { find(main.childFragmentManager)?.takeIf { it.isResumed } }
    }

    @Test
    fun deletingTheUsersFaceInTheConstructorSelectsTheOther() {
        laterStartWithTwoFaces()
        val constructor = openConstructor()
        // The centred face (the user's) is deleted from its menu (/api/delete_face)
        val carousel = constructor.requireView().findViewById<DiscreteScrollView>(R.id.fragment_constructor_scroll)
        waitFor("no face centred") { carousel.findViewHolderForAdapterPosition(carousel.currentItem) }.itemView.findViewById<View>(R.id.view_face_more_image).performClick()
        waitFor("no menu") { constructor.parentFragmentManager.fragments.filterIsInstance<MoreDialogFragment>().firstOrNull()?.view }
            .findViewById<View>(R.id.fragment_more_dialog_delete_layout).performClick()
        waitFor("not deleted") { myself()?.takeIf { it.id == other.id } }
        assertEquals(listOf(other.id), onIo { repositoryFace.facesFlow.first() }.map { it.id })
    }

    @Test
    fun choosingAPartAndAColourAppliesThemAndAFailedApplyShowsItsError() {
        laterStartWithTwoFaces()
        val constructor = openConstructor()
        // The user's own face is not editable here: a swipe centres the other one, whose parts load with their previews
        val carousel = constructor.requireView().findViewById<DiscreteScrollView>(R.id.fragment_constructor_scroll)
        carousel.smoothScrollToPosition(1)
        waitFor("not centred", idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }) { carousel.currentItem == 1 }
        // A choice not yet made on a page (a bound view: a rebound one stays a while, unbound, as it fades out)
        fun choice(page: Class<out View>) = constructor.requireView().findViewById<ViewGroup>(R.id.fragment_constructor_face_view_tuning).descendants
            .filter { page.isInstance(it) }.flatMap { (it as ViewGroup).descendants }.filterIsInstance<ConstructorTemplateView>()
            .firstOrNull { !it.isSelected && (it.parent as? RecyclerView)?.getChildAdapterPosition(it).let { p -> p != null && p != RecyclerView.NO_POSITION } }
        waitFor("no parts") { choice(ConstructorTemplatePageView::class.java) }
        waitFor("no previews") { backend.imageRequests.toList().let { r -> r.any { "/parts/hair/" in it } && r.any { "/colors/icon.png" in it } } }

        // A part, then a colour, is applied on the backend (/api/apply_parts): the face shown is the new one, and it is kept
        for ((page, version) in listOf(ConstructorTemplatePageView::class.java to "2", ConstructorColorPageView::class.java to "3")) {
            val shown = constructor.presenter.faceConstructorStorage.getFaceImage(other.id)
            choice(page)!!.performClick()
            waitFor("not applied") { constructor.presenter.faceConstructorStorage.getFaceImage(other.id).takeIf { it !== shown } }
            assertEquals(version, onIo { repositoryFace.getFaceWithId(other.id) }!!.version)
        }

        // With the backend gone, applying a part fails and its error is shown
        backend.stop()
        choice(ConstructorTemplatePageView::class.java)!!.performClick()
        waitFor("no error shown") { constructor.parentFragmentManager.findFragmentByTag(AlertDialogFragment.TAG) }
    }

    @Test
    fun addingAFaceFromThePickerAfterTheConstructorWasClosedMakesOneFromAGalleryPhotoAndSelectsIt() {
        laterStartWithTwoFaces()
        // The constructor opened from the picker and closed again first
        openConstructor().requireView().findViewById<View>(R.id.fragment_constructor_face_close).performClick()
        waitFor("constructor not closed") { main.childFragmentManager.fragments.none { it is EmojiUpdateNavigationFragment } }
        openPicker().findViewById<View>(R.id.addFace).performClick()
        // The camera permission refused, the camera screen offers the gallery, which answers with a photo holding a face
        val activity = main.requireActivity()
        val ask = waitFor("camera not asked for") { shadowOf(activity).lastRequestedPermission?.takeIf { Manifest.permission.CAMERA in it.requestedPermissions } }
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        waitFor("no camera screen") { activity.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val photo = File(app.cacheDir, "new.png").also { file ->
            ImageIO.write(BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).apply {
                createGraphics().run { color = Color.ORANGE; fillRect(80, 80, 600, 700); dispose() }
            }, "png", file)
        }
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The face made from it (/api/generate) becomes the user's third face and the one selected
        // (faces are fetched again in the app's style: the start made here stored the stand-in's kenga ones)
        val made = waitFor("no new face") { myself()?.takeIf { it.id != mine.id && it.id != other.id } }
        waitFor("generator not closed") { main.childFragmentManager.fragments.none { it is GenerateFaceFragment } }
        assertEquals(listOf(3, true), onIo { repositoryFace.facesFlow.first() }.let { faces -> listOf(faces.size, faces.any { it.id == made.id }) })
    }

    @Test
    fun aStyleChosenFromThePickerReplacesTheUsersFacesByThatStylesOnesOnceTheSettingsTabIsShown() {
        laterStartWithTwoFaces(FaceStyle.ANIME)
        openPicker().findViewById<View>(R.id.buttonChangeStyle).performClick()
        waitFor("no style sheet") { main.childFragmentManager.fragments.filterIsInstance<ChangeFaceStyleDialogFragment>().firstOrNull()?.view }
            .findViewById<View>(R.id.radioButtonKenga).performClick()
        main.childFragmentManager.fragments.filterIsInstance<FacePickerDialogV2Fragment>().single().dialog!!.cancel()
        // The choice waits on the settings bus for its reader, the Settings tab, which hands it to the tabs' style change:
        // the user's kenga faces (/api/get_emojis) replace the anime ones, under a loading dialog
        tabs().requireView().findViewById<View>(R.id.action_item_more).performClick()
        waitFor("style not changed") { myself()?.style == FaceStyle.KENGA && main.childFragmentManager.fragments.none { it is ProgressDialogFragment } }
        val faces = onIo { repositoryFace.facesFlow.first() }
        assertEquals(listOf(2, setOf(FaceStyle.KENGA), false), listOf(faces.size, faces.map { it.style }.toSet(), faces.any { it.id == mine.id || it.id == other.id }))
    }
}
