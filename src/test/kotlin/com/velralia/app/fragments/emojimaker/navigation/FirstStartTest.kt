package com.velralia.app.fragments.emojimaker.navigation

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.widget.TextView
import androidx.core.view.descendants
import android.widget.RatingBar
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.emojimaker.RateFaceFragment
import com.velralia.app.fragments.main.FaceConstructorFragment
import com.velralia.app.fragments.main.GdprFragment
import com.velralia.app.fragments.main.InviteFriendsFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.signup.fragments.SignUpFragment
import com.velralia.app.views.constructor.ConstructorTemplateView
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.repository.StickerRepository
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.util.Locale
import javax.imageio.ImageIO
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * First start from the launcher: GDPR, a gallery photo, the paywall closed,
 * the constructor (a part applied), the rating, invite skipped, and the main tabs with the new
 * face's stickers.
 */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()

    @After
    fun tearDown() {
        backend.stop()
        Glide.tearDown()
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
    private val startup get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as EmojiStartupNavigationFragment

    /** Navigation runs partly off the main thread: run the main looper until [screen] is shown. */
    private fun <T : Fragment> waitFor(screen: () -> T?): T = waitFor("screen not reached", rounds = 1500) { screen() }

    private inline fun <reified T : Fragment> waitForStep(): T =
        waitFor { startup.childFragmentManager.findFragmentById(R.id.fragment_navigation_emoji_startup_child_container) as? T }

    private fun click(fragment: Fragment, id: Int) {
        fragment.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** GDPR accepted; the camera permission is refused, so the camera-locked screen offers the gallery. */
    private fun acceptGdprAndRefuseTheCamera(gdpr: GdprFragment) {
        click(gdpr, R.id.fragmentGdprCheckAgreeWithTerms)
        click(gdpr, R.id.fragmentGdprButtonSubmit)
        waitFor { shadowOf(activity).lastRequestedPermission?.let { startup } }
        shadowOf(activity).lastRequestedPermission.let { request ->
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        }
    }

    /** The gallery answers with a 1000 px photo holding a face-sized region, width x height. */
    private fun pickFromGallery(width: Int, height: Int) {
        waitFor { activity.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery)?.let { startup } }
        activity.findViewById<View>(R.id.fragment_camera_locked_startup_button_use_gallery).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val file = File(app.cacheDir, "me${width}x$height.png")
        ImageIO.write(BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).apply {
            createGraphics().run { color = Color.ORANGE; fillRect(80, 80, width, height); dispose() }
        }, "png", file)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun makeMyFaceEditItRateItAndReachTheMainTabs() {
        acceptGdprAndRefuseTheCamera(waitForStep())
        pickFromGallery(600, 700)

        // This build (isOblik) goes from the photo straight to the constructor; the paywall comes
        // over it (after the photo, for a user without premium): closing it goes back
        val paywall = waitForStep<MonetizationOnboardingFragment>()
        waitFor { paywall.view?.findViewById<View>(R.id.viewClose)?.let { paywall } }
        click(paywall, R.id.viewClose)

        // A part chosen among the parts loaded for the face is applied and its image shown
        val constructor = waitForStep<FaceConstructorFragment>()
        val face = constructor.requireArguments().getParcelable<Face>("face")!!
        fun otherTemplate() = constructor.requireView().findViewById<ViewGroup>(R.id.fragment_constructor_face_view_tuning)
            .descendants.filterIsInstance<ConstructorTemplateView>().firstOrNull { !it.isSelected }
        waitFor { otherTemplate()?.let { constructor } }
        // The faces carousel gets room on the screen beside the parts
        assertTrue(constructor.requireView().findViewById<View>(R.id.fragment_constructor_scroll).height > 0)
        otherTemplate()!!.performClick()
        waitFor { constructor.presenter.faceConstructorStorage.getFaceImage(face.id)?.let { constructor } }
        click(constructor, R.id.nextButton)

        val rate = waitForStep<RateFaceFragment>()
        rate.requireView().findViewById<RatingBar>(R.id.ratingBarFace).rating = 5f
        click(rate, R.id.buttonSubmit)

        click(waitForStep<InviteFriendsFragment>(), R.id.fragment_invite_friends_skip)

        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment }
        assertEquals(5, backend.faceRatings[face.id])
        // The stickers the main tabs show are the new face's
        val stickers = runBlocking { app.kodein.direct.instance<StickerRepository>().getMemojisFlow(Locale.US).first() }
        assertTrue(stickers.isNotEmpty() && stickers.all { it.faceMyself.id == face.id })
    }

    @Test
    fun continueDoesNothingUntilTheTermsBoxIsTicked() {
        val gdpr = waitForStep<GdprFragment>()
        // A finger's tap (performClick would skip the enabled state a touch goes through)
        fun tapContinue() = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            gdpr.requireView().findViewById<View>(R.id.fragmentGdprButtonSubmit).dispatchTouchEvent(MotionEvent.obtain(0, 0, it, 1f, 1f, 0))
        }.also { shadowOf(Looper.getMainLooper()).idle() }
        val profile = app.kodein.direct.instance<ProfileStorage>()
        tapContinue()
        assertFalse(profile.isGdprAccepted)
        click(gdpr, R.id.fragmentGdprCheckAgreeWithTerms)
        tapContinue()
        assertTrue(profile.isGdprAccepted)
    }

    @Test
    fun theTermsOpenInTheBrowserAndAnInfantsPhotoShowsItsScreenThenAnotherPhotoGoesThrough() {
        // The terms of service and privacy policy links open the browser
        val gdpr = waitForStep<GdprFragment>()
        val text = gdpr.requireView().findViewById<TextView>(R.id.fragment_gdpr_agree_with_terms_text).text as Spanned
        val opened = text.getSpans(0, text.length, ClickableSpan::class.java).filter { it !is URLSpan }
            .map { it.onClick(gdpr.requireView()); shadowOf(activity).nextStartedActivity.let { intent -> intent.action to "${intent.data}" } }
        assertEquals(setOf(Intent.ACTION_VIEW to app.getString(R.string.mirror_terms_of_service_url), Intent.ACTION_VIEW to app.getString(R.string.mirror_privacy_policy_url)), opened.toSet())

        // /api/generate finds an infant's face on the photo: its screen shows; OK goes back to the gallery
        acceptGdprAndRefuseTheCamera(gdpr)
        pickFromGallery(120, 140)
        waitFor { activity.findViewById<View>(R.id.fragment_infant_detected_button_ok)?.let { startup } }
        activity.findViewById<View>(R.id.fragment_infant_detected_button_ok).performClick()
        pickFromGallery(600, 700)
        waitForStep<MonetizationOnboardingFragment>()
    }

    @Test
    fun aPhotoWithNothingOnItShowsTheNoFaceError() {
        acceptGdprAndRefuseTheCamera(waitForStep())
        pickFromGallery(0, 0)
        val error = waitFor("no error shown", rounds = 1500) { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.error_message_could_not_detect_your_face), shadowOf(error).message.toString())
    }

    @Test
    fun signInFromTheCameraLockedScreenOpensTheSignInScreen() {
        acceptGdprAndRefuseTheCamera(waitForStep<GdprFragment>())
        val signIn = waitFor { activity.findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in)?.takeIf { it.isShown }?.let { startup } }
            .requireView().findViewById<View>(R.id.fragment_camera_locked_startup_button_sign_in)
        // It gets room on the screen under the line above it
        activity.layOut()
        assertTrue(signIn.height > 0)
        signIn.performClick()

        // The sign-in screen shows its sign-in methods
        val screen = waitFor { startup.childFragmentManager.fragments.filterIsInstance<SignUpFragment>().singleOrNull()?.takeIf { it.view != null } }
        assertNotNull(screen.requireView().findViewById<View>(R.id.fragment_signup_view_method))
    }
}
