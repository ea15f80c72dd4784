package com.velralia.app.feature.characterconstructor

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.feature.characterconstructor.domain.CharacterSection
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterConstructorFragment
import com.velralia.app.feature.characterconstructor.presentation.fragments.CharacterRoomFragment
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterPartTemplateView
import com.velralia.app.feature.characterconstructor.presentation.views.CharacterRoomView
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.widgets.ImagePreviewView
import com.velralia.backend.facePhoto
import com.velralia.backend.forgetFileProviderRoots
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.clearFirebaseInstances
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.feature.backgroundselector.BackgroundSelectorFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Character constructor: the parts of the user's face load from the backend stand-in, a
 * chosen template goes to /api/apply_parts as a preview, undo and redo step back and forth, and
 * save applies the parts for good and hands the saved face to the host. The room, where the tabs
 * open on a later start, draws the character, shares its image and opens the constructor.
 */
@RunWith(RobolectricTestRunner::class)
class CharacterConstructorTest {

    private val backend = startBackendForApp()
    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val kodein = app.kodein.direct
    private lateinit var activity: FragmentActivity

    @After
    fun tearDown() {
        backend.stop()
        clearFirebaseInstances()
        Glide.tearDown()
        forgetFileProviderRoots()
    }

    /** The user's face, made from a photo and stored as the first start stores it. */
    private fun userFace(): Face {
        kodein.instance<AmplitudeModule>().initialize()
        val face: Face = runBlocking { kodein.instance<GenerateFaceInteractor>().generateFacesFromBitmap(facePhoto(), GenerateSource.GALLERY, false) }
            .getFace(kodein.instance<ProfileStorage>().faceStyle)
        runBlocking(Dispatchers.IO) { kodein.instance<FaceRepository>().selectFaceAndFetchData(app, face.id, false) }
        return face
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out")
            activity.layOut()
            Thread.sleep(20)
        }
    }

    /** The template views on screen, in layout order. */
    private fun View.templates(): List<CharacterPartTemplateView> =
        listOfNotNull((this as? CharacterPartTemplateView)?.takeIf { it.isShown }) +
            ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).templates() } } ?: emptyList())

    /** The hair templates the backend marks selected for the face. */
    private fun selectedHair(faceId: String) =
        runBlocking { kodein.instance<MirrorApiRepository>().getAllParts(faceId) }.tabs.single { it.name == "hair" }.templates.single { it.selected == true }.id

    @Test
    fun aChosenTemplateIsUndoneRedoneAndSaved() {
        val face = userFace()
        val repositoryFace: FaceRepository = kodein.instance()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.VelraLia) }.setup().get()

        var submitted: Face? = null
        activity.supportFragmentManager.setFragmentResultListener(CharacterConstructorFragment.REQUEST_KEY_SUBMIT, activity) { _, result ->
            submitted = result.getParcelable(CharacterConstructorFragment.RESULT_KEY_FACE)
        }
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CharacterConstructorFragment.newInstance(face, CharacterSection.Face, CharacterConstructorFragment.SaveType.Save))
            .commitNow()

        // The hair page (the first category) shows the face's four hair templates
        idleUntil { activity.window.decorView.templates().size == 4 }
        val undo = activity.findViewById<View>(R.id.buttonUndo)
        val redo = activity.findViewById<View>(R.id.buttonRedo)
        assertFalse(undo.isEnabled)

        val templates = activity.window.decorView.templates()
        assertTrue(templates[0].isSelected)
        templates[2].performClick()
        idleUntil { undo.isEnabled && activity.window.decorView.templates()[2].isSelected }

        undo.performClick()
        idleUntil { redo.isEnabled && !undo.isEnabled }
        assertTrue(activity.window.decorView.templates()[0].isSelected)
        redo.performClick()
        idleUntil { undo.isEnabled && !redo.isEnabled }
        // Previews leave the face as it was
        assertEquals(1, selectedHair(face.id))

        activity.findViewById<View>(R.id.buttonSaveCharacter).performClick()
        idleUntil { submitted != null }
        assertEquals(3, selectedHair(face.id))
        assertEquals(face.id, submitted!!.id)
        assertEquals(submitted!!.version, runBlocking(Dispatchers.IO) { repositoryFace.getFaceWithId(face.id)!!.version })
        assertTrue(submitted!!.version != face.version)
    }

    @Test
    fun theRoomOnTheMainTabsSharesTheCharacterAndEditsIt() {
        // Remote config as a fetch leaves it: hair template 4 is paid in the app's (anime) style
        val remoteConfig = kodein.instance<FirebaseRemoteConfig>()
        waitFor("no remote config defaults") { remoteConfig.getString("default_face_style").isNotEmpty() }
        val defaults = remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.firebase_remote_config_defaults) +
            mapOf("paid_face_parts" to """{"anime":{"face":{"hair":[4]}}}"""))
        waitFor("defaults not set") { defaults.isComplete }
        val face = userFace()
        kodein.instance<ProfileStorage>().run { sessionToken = "session"; isGdprAccepted = true }

        // A later start: the tabs open on the room, which draws the user's full-body sticker
        activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val main = { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)?.childFragmentManager }
        val tabs = { main()?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment }
        val shown = { tabs()?.childFragmentManager?.findFragmentById(R.id.child_fragment_container)?.takeIf { it.isResumed } }
        idleUntil { shown() is CharacterRoomFragment }
        val character = CharacterRoomView::class.java.getDeclaredField("characterImageBitmap").apply { isAccessible = true }
        idleUntil { character.get(shown()!!.requireView().findViewById(R.id.characterRoom)) != null }

        // Sharing offers the room's image to other apps
        shown()!!.requireView().findViewById<View>(R.id.shareCharacterRoomImage).performClick()
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertNotNull(chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM))

        // Edit opens the constructor on the face; a free template saved comes back to the room
        shown()!!.requireView().findViewById<View>(R.id.buttonEditFace).performClick()
        idleUntil { shown() is CharacterConstructorFragment && activity.window.decorView.templates().size == 4 }
        activity.window.decorView.templates()[1].performClick()
        // Chosen once its preview is back (undo then has a step): a save before that keeps the parts as they were
        idleUntil { activity.findViewById<View>(R.id.buttonUndo).isEnabled && activity.window.decorView.templates()[1].isSelected }
        activity.findViewById<View>(R.id.buttonSaveCharacter).performClick()
        idleUntil { shown() is CharacterRoomFragment }
        // The parts are sent off the main thread: the backend has the saved one once they arrive
        idleUntil { selectedHair(face.id) == 2 }

        // A paid template, without premium, asks for it and stays unchosen
        shown()!!.requireView().findViewById<View>(R.id.buttonEditFace).performClick()
        idleUntil { shown() is CharacterConstructorFragment && activity.window.decorView.templates().size == 4 }
        activity.window.decorView.templates()[3].performClick()
        idleUntil { main()?.findFragmentById(R.id.fragment_navigation_main_child_container) is MonetizationOnboardingFragment }
        assertEquals(2, selectedHair(face.id))
    }

    @Test
    fun aBackgroundChosenInTheSelectorShowsInTheRoom() {
        userFace()
        kodein.instance<ProfileStorage>().run { sessionToken = "session"; isGdprAccepted = true }
        activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val tabs = { ((activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)?.childFragmentManager
            ?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment) }
        val shown = { tabs()?.childFragmentManager?.findFragmentById(R.id.child_fragment_container)?.takeIf { it.isResumed } }
        val background = CharacterRoomView::class.java.getDeclaredField("backgroundImageBitmap").apply { isAccessible = true }
        val roomBackground = { (shown() as? CharacterRoomFragment)?.requireView()?.findViewById<CharacterRoomView>(R.id.characterRoom)?.let { background.get(it) as Bitmap? } }
        // The room opens on its tall placeholder
        val placeholder = waitFor("no room background", idle = { activity.layOut() }) { roomBackground() }
        assertNotEquals(placeholder.width, placeholder.height)

        shown()!!.requireView().findViewById<View>(R.id.changeCharacterRoomBackground).performClick()
        // The selector lists the backend's three room backgrounds, square images: the second is chosen
        val list = waitFor("no room backgrounds", idle = { activity.layOut() }) { (shown() as? BackgroundSelectorFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        val previews = waitFor("no previews", idle = { activity.layOut() }) { (0 until list.childCount).map { list.getChildAt(it) }.filterIsInstance<ImagePreviewView>().takeIf { it.size == 3 } }
        previews[1].performClick()

        idleUntil { roomBackground()?.let { it !== placeholder && it.width == it.height } == true }
    }
}
