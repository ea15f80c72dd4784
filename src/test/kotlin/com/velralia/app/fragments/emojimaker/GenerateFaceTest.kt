package com.velralia.app.fragments.emojimaker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velralia.backend.startBackendForApp
import com.velralia.core.ErrorDialogManager
import com.velralia.app.MirrorApplication
import com.bumptech.glide.Glide
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.fragments.camera.CameraFacing
import com.velralia.core.data.Face
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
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
 * First start: a gallery photo picked on the camera screen goes to /api/generate on the
 * backend stand-in; its faces reach the flow's callback, its errors their screen or message; the
 * face is rated through /api/face_rate. (No face detected takes the tilt's path with its own message:
 * MirrorNetworkTest maps that code.)
 */
@RunWith(RobolectricTestRunner::class)
class GenerateFaceTest {

    private val backend = startBackendForApp()
    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val kodein = app.kodein.direct
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        it.setup()
    }
    private val host get() = controller.get()

    init {
        // MainActivity's view model starts Amplitude on launch; /api/generate sends its device id
        kodein.instance<AmplitudeModule>().initialize()
    }

    @After
    fun tearDown() {
        backend.stop()
        // Glide is one per process: the next test's application builds its own
        Glide.tearDown()
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun show(fragment: Fragment): Fragment {
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    /** Opens the camera screen and picks [picture] from the gallery, as the system picker answers. */
    private fun pickFromGallery(picture: BufferedImage): GenerateFaceFragment {
        val fragment = show(GenerateFaceFragment.newInstance(true, false, CameraFacing.FRONT, false)) as GenerateFaceFragment
        // No camera permission here: the camera-locked screen offers the gallery
        host.findViewById<android.view.View>(R.id.fragment_camera_locked_startup_button_use_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val file = File(app.cacheDir, "picked.png")
        ImageIO.write(picture, "png", file)
        val request = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        return fragment
    }

    // A 1000 px picture (the size the app uploads, so it is sent unscaled) with a face-sized region
    // of its own colour, width x height, at (80, 80)
    private fun picture(width: Int, height: Int) = BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().run { color = Color.ORANGE; fillRect(80, 80, width, height); dispose() }
    }

    @Test
    fun galleryPhotoGeneratesFacesThatAreThenRated() {
        var faces: GeneratedFaces? = null
        kodein.instance<GenerateFaceCallback>().listener = object : GenerateFaceCallback.Listener {
            override fun onCancel() = Unit
            override fun onSignIn() = Unit
            override fun onFace(generated: GeneratedFaces, isFriendmoji: Boolean) { faces = generated }
        }

        pickFromGallery(picture(600, 700))
        idleUntil { faces != null }

        val face: Face = faces!!.faceKenga
        assertTrue(face.iconUrl!!.startsWith(backend.baseUrl))

        // The rating screen sends the stars given for that face
        val rate = show(RateFaceFragment.newInstance(face, true))
        rate.requireView().findViewById<RatingBar>(R.id.ratingBarFace).rating = 4f
        rate.requireView().findViewById<android.view.View>(R.id.buttonSubmit).performClick()
        idleUntil { backend.faceRatings[face.id] != null }
        assertEquals(4, backend.faceRatings[face.id])
    }

    @Test
    fun infantOnThePhotoOpensTheInfantScreen() {
        val fragment = pickFromGallery(picture(120, 140))
        idleUntil { fragment.childFragmentManager.fragments.any { it is InfantDetectedFragment } }
        assertNotNull(fragment.childFragmentManager.fragments.firstOrNull { it is InfantDetectedFragment })
    }

    @Test
    fun infantScreenStaysWhenTheScreenIsRotated() {
        pickFromGallery(picture(120, 140))
        val children = { activity: AppCompatActivity ->
            (activity.supportFragmentManager.findFragmentById(android.R.id.content) as GenerateFaceFragment).childFragmentManager.fragments
        }
        idleUntil { children(host).any { it is InfantDetectedFragment } }

        // A rotation: the activity saves its state and a new one is built from it
        val state = Bundle()
        controller.pause().stop().saveInstanceState(state).destroy()
        val rotated = Robolectric.buildActivity(AppCompatActivity::class.java).also {
            it.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
            it.setup(state)
        }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(children(rotated.get()).any { it is InfantDetectedFragment })
    }

    @Test
    fun tiltedFaceShowsItsMessageAndTheUserMayRetry() {
        val errors = kodein.instance<ErrorDialogManager>().eventsReceiveChannel
        pickFromGallery(picture(800, 300))
        var event: ErrorDialogManager.Event.ShowErrorMessageEvent? = null
        idleUntil { event = errors.tryReceive().getOrNull() as? ErrorDialogManager.Event.ShowErrorMessageEvent; event != null }
        val tilt = com.velralia.core.exception.FaceGeneratorTooMuchTiltException()
        assertEquals(kodein.instance<HumanReadableErrorMessageRepository>().getMessage(tilt), event!!.errorMessage)

        // The camera-locked screen stays: another photo goes through
        var faces: GeneratedFaces? = null
        kodein.instance<GenerateFaceCallback>().listener = object : GenerateFaceCallback.Listener {
            override fun onCancel() = Unit
            override fun onSignIn() = Unit
            override fun onFace(generated: GeneratedFaces, isFriendmoji: Boolean) { faces = generated }
        }
        host.findViewById<android.view.View>(R.id.fragment_camera_locked_startup_button_use_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val file = File(app.cacheDir, "retry.png").also { ImageIO.write(picture(600, 700), "png", it) }
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idleUntil { faces != null }
        assertNotNull(faces)
    }
}
