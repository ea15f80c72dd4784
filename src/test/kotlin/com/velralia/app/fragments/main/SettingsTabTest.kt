package com.velralia.app.fragments.main

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.firebase.ui.auth.AuthSignInActivity
import com.google.firebase.auth.FirebaseAuth
import com.lokalise.sdk.Lokalise
import com.selnodex.Selnodex
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.settings.SettingsFragment
import com.velralia.app.fragments.dialogs.DeleteAccountDialogFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationFragment
import com.velralia.app.monetization.fragments.MonetizationOnboardingFragment
import com.velralia.app.monetization.fragments.MonetizationPromoFragment
import com.velralia.app.monetization.views.MonetizationOnboardingVersionDarkView
import com.velralia.app.monetization.views.MonetizationOnboardingVersionFaceFallView
import com.velralia.app.signup.fragments.SignUpFragment
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.syncCatalogue
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.core.timber.DebugFileLoggerProvider
import java.io.File
import java.net.URL
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** From the app's start: the Settings tab of the main screen, the screens its rows open, and the promo link. */
@RunWith(RobolectricTestRunner::class)
class SettingsTabTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val kodein = app.kodein.direct
    private val profileStorage: ProfileStorage = kodein.instance()
    private val backend = startBackendForApp()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity: MainActivity get() = controller.get()

    @After
    fun tearDown() {
        Selnodex.setPurchasesSucceedForTesting(false)
        Selnodex.logout {}
        FirebaseAuth.getInstance().signOut()
        // The locale a test chose stays in the Lokalise stand-in's statics otherwise
        if (Lokalise.locale != null) Lokalise.setLocale("en", "US")
        backend.stop()
        // The rows' images stay in Glide's statics otherwise, for the next test to trip on.
        Glide.tearDown()
    }

    /** Navigation runs partly off the main thread: run the main looper until [found], the window laid out tall. */
    private fun <T : Any> waitFor(found: () -> T?): T = waitFor(idle = {
        activity.layOut(20000)
    }, found = found)

    private val root get() = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /** The screen shown in the main screen's container. */
    private val shown get() = (root as? MainNavigationFragment)?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container)

    /** A face made and its catalogue fetched, the app started with [intent]. */
    private fun startApp(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) {
        syncCatalogue(app, backend.baseUrl)
        profileStorage.run {
            hasEmojis = true
            sessionToken = "session"
            isGdprAccepted = true
        }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    /** The app started from its launcher intent, the Settings tab tapped. */
    private fun openSettingsTab(): RecyclerView {
        startApp()
        val tabs = waitFor { shown as? EmojisNavigationFragment }
        tabs.requireView().findViewById<View>(R.id.action_item_more).performClick()
        return waitFor { (tabs.childFragmentManager.findFragmentById(R.id.child_fragment_container) as? SettingsFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
    }

    /** The row showing this caption. */
    private fun RecyclerView.row(captionResId: Int): View? = (0 until childCount).map { getChildAt(it) }
        .singleOrNull { it.findViewById<TextView>(R.id.view_settings_menu_item_label)?.text == app.getString(captionResId) }

    @Test
    fun togglesChangeTheProfileAndTheStickerImagesAskedForAfterwards() {
        val list = openSettingsTab()
        listOf(R.string.profile_change_language, R.string.profile_menu_item_send_feedback, R.string.profile_menu_item_delete_account)
            .map { caption -> waitFor { list.row(caption) } }
        // Premium set through the store stand-in (a test's own call): the premium switches open
        Selnodex.setPurchasesSucceedForTesting(true)
        val billing: BillingRepository = kodein.instance()
        runBlocking { billing.makePurchase(activity, billing.getPaywallWithId("promo").products.first()) }
        waitFor { list.row(R.string.profile_menu_item_watermark)?.takeIf { it.isEnabled } }
        val face = runBlocking(Dispatchers.IO) { kodein.instance<MirrorDatabase>().faceDao.selectFaceMyself()!! }
        // The image a shared sticker is downloaded as (StickerImageRepository reads the profile), as the backend is asked for it
        fun sharedImageUrl(): Uri {
            runBlocking { kodein.instance<StickerImageRepository>().getStickerSharingImageFile(StickerData("1", face, Locale.US), 0, 1) }
            return Uri.parse(backend.imageRequests.last())
        }
        val before = sharedImageUrl()

        list.row(R.string.profile_menu_item_watermark)!!.performClick()
        waitFor { list.row(R.string.profile_menu_item_transparent_background) }.performClick()
        waitFor { true }

        assertFalse(profileStorage.hasWatermark)
        assertTrue(profileStorage.isTransparentBackgroundEnabled)
        val after = sharedImageUrl()
        assertEquals(listOf("0", "1"), listOf(before, after).map { it.getQueryParameter("nwm") })
        assertNotEquals(before.getQueryParameter("bg"), after.getQueryParameter("bg"))
    }

    @Test
    fun deleteAccountForgetsTheFacesAndStartsOver() {
        val list = openSettingsTab()
        val faceId = runBlocking(Dispatchers.IO) { kodein.instance<MirrorDatabase>().faceDao.selectFaceMyself()!!.id }
        // What the account cleanup empties last (Glide's disk cache), so that the test can wait for it
        val glideCacheMark = File(app.cacheDir, "image_manager_disk_cache/mark").apply { parentFile!!.mkdirs(); createNewFile() }

        waitFor { list.row(R.string.profile_menu_item_delete_account) }.performClick()
        val dialog = waitFor { (root as? MainNavigationFragment)?.childFragmentManager?.findFragmentByTag(DeleteAccountDialogFragment.TAG) as? DeleteAccountDialogFragment }
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { root as? EmojiStartupNavigationFragment }
        waitFor { true.takeIf { !glideCacheMark.exists() } }
        // /api/exterminate reached the backend: it no longer knows the face; the device forgot it and the session
        assertTrue(URL("${backend.baseUrl}/api/select?face_id=$faceId").readText().contains("face_not_found"))
        assertTrue(runBlocking(Dispatchers.IO) { kodein.instance<MirrorDatabase>().faceDao.selectFaceIds() }.isEmpty())
        assertNull(profileStorage.sessionToken)
    }

    @Test
    fun theUnlockRowOpensThePaywallRemoteConfigPicksWhichOnlyAPurchaseTheStoreAllowsCloses() {
        Selnodex.setPaywallRemoteConfig("paywall.android", mapOf("onboarding_version" to "dark"))
        val list = openSettingsTab()
        val billing: BillingRepository = kodein.instance()

        waitFor { list.row(R.string.profile_menu_item_unlock_stickers) }.performClick()

        val main = (root as MainNavigationFragment).childFragmentManager
        val paywall = waitFor {
            ((main.findFragmentById(R.id.fragment_navigation_main_child_container) as? MonetizationOnboardingFragment)
                ?.view?.findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot)?.getChildAt(0) as? MonetizationOnboardingVersionDarkView)
                ?.takeIf { it.findViewById<View>(R.id.viewPriceCard1).findViewById<TextView>(R.id.textViewLine1).text.isNotEmpty() }
        }
        // The prices are the store's products'
        assertEquals(listOf("$2.99", "$39.99", "$9.99"), listOf(R.id.viewPriceCard1, R.id.viewPriceCard2, R.id.viewPriceCard3)
            .map { paywall.findViewById<View>(it).findViewById<TextView>(R.id.textViewLine1).text.toString() }.sorted())

        // The store stand-in answers unpaid: no premium, the paywall stays
        paywall.findViewById<View>(R.id.unlockStickers).performClick()
        Thread.sleep(500)
        waitFor { true }
        assertFalse(billing.hasPremium)
        assertTrue(paywall.isAttachedToWindow)
        // The app has no message of its own for a refused purchase (the store's sheet tells the user): it logs it
        kodein.instance<DebugFileLoggerProvider>().flush()
        assertTrue(kodein.instance<DebugFileRepository>().files.any { it.readText().contains("not purchased") })

        // Once a test's own call lets the store sell, the purchase closes the paywall and the premium switches open
        Selnodex.setPurchasesSucceedForTesting(true)
        paywall.findViewById<View>(R.id.unlockStickers).performClick()
        val tabs = waitFor { main.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment }
        assertTrue(billing.hasPremium)
        waitFor { (tabs.childFragmentManager.findFragmentById(R.id.child_fragment_container) as? SettingsFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.row(R.string.profile_menu_item_watermark)?.takeIf { it.isEnabled } }
    }

    @Test
    fun choosingALanguageRecreatesTheActivityInItWithItsData() {
        val list = openSettingsTab()
        val before = activity

        waitFor { list.row(R.string.profile_change_language) }.performClick()
        val locales = waitFor { (shown as? SelectLocaleFragment)?.view?.findViewById<RecyclerView>(R.id.fragment_select_locale_recycler_view)?.takeIf { it.childCount > 0 } }
        // the row whose English subtitle reads German
        (0 until locales.childCount).map { locales.getChildAt(it) }
            .single { row -> arrayListOf<View>().also { row.findViewsWithText(it, "German", View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
            .performClick()

        waitFor { activity.takeIf { it !== before } }
        assertEquals(Locale.GERMAN, activity.resources.configuration.locales[0])
        // Its strings: the app's own come over the air (Lokalise), a library's German ones are in the build
        assertEquals("Bewerte diese App", activity.getString(hotchemi.android.rate.R.string.rate_dialog_title))
        // and its data: the categories came again from the backend, in German
        assertTrue(runBlocking(Dispatchers.IO) { kodein.instance<MirrorDatabase>().categoryDao.selectCategories(Locale.GERMAN) }.isNotEmpty())
    }

    @Test
    fun aPromoLinkShowsThePromoPaywallLoggedOnceAndItsCloseGoesBackToTheTabs() {
        val shows = Selnodex.loggedPaywallShows.count { it == "promo" }
        startApp(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://promo/promo")))

        val promo = waitFor { (shown as? MonetizationPromoFragment)?.view?.takeIf { it.findViewById<TextView>(R.id.textViewPriceNew).text.isNotEmpty() } }
        waitFor { true }
        assertEquals(shows + 1, Selnodex.loggedPaywallShows.count { it == "promo" })
        // The pages get room between the title and the prices
        assertTrue(promo.findViewById<View>(R.id.viewPager).height > 0)

        promo.findViewById<View>(R.id.close).performClick()
        waitFor { shown as? EmojisNavigationFragment }
    }

    @Test
    fun purchaseLinksOfTwoVersionsShowTwoVersionViewsUnpaid() {
        val versionView = { (shown as? MonetizationOnboardingFragment)?.view?.findViewById<FrameLayout>(R.id.fragmentMonetizationOnboardingRoot)?.getChildAt(0) }
        startApp(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://purchase/dark")))
        waitFor { versionView() as? MonetizationOnboardingVersionDarkView }

        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://purchase/facefall")))
        waitFor { versionView() as? MonetizationOnboardingVersionFaceFallView }
        assertFalse(kodein.instance<BillingRepository>().hasPremium)
    }

    @Test
    fun sendFeedbackMailsTheLogFilesAsATarGz() {
        val list = openSettingsTab()

        waitFor { list.row(R.string.profile_menu_item_send_feedback) }.performClick()

        val chooser = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // SENDTO carries no attachment: the stream goes with SEND, and the mailto: selector keeps the targets to email apps
        assertEquals(listOf(Intent.ACTION_SEND, Intent.ACTION_SENDTO, "mailto:"), listOf(email.action, email.selector?.action, email.selector?.data.toString()))
        // The attachment, read as the mail app reads it: a tar.gz of the app's log files
        val names = mutableListOf<String>()
        TarArchiveInputStream(GZIPInputStream(app.contentResolver.openInputStream(email.getParcelableExtra(Intent.EXTRA_STREAM)!!))).use { tar ->
            while (true) names.add((tar.nextTarEntry ?: break).name)
        }
        val logs = kodein.instance<DebugFileRepository>().files.map { it.name }
        assertTrue(logs.isNotEmpty())
        assertEquals(logs.sorted(), names.sorted())
    }

    @Test
    fun theSignInRowSignsInWithAPhoneNumberAndAssociatesTheAccount() {
        val list = openSettingsTab()

        waitFor { list.row(R.string.profile_menu_item_sign_in) }.performClick()
        waitFor { (shown as? SignUpFragment)?.view?.findViewById<View>(R.id.view_signup_method_button_phone_number) }.performClick()

        // The sign-in stand-in's screen, as FirebaseUI's would be (built from a copy: building sets the intent's component),
        // a phone number typed and sent, its result handed back to the sign-up screen
        val started = waitFor { shadowOf(activity).nextStartedActivityForResult }
        val signIn = Robolectric.buildActivity(AuthSignInActivity::class.java, Intent(started.intent)).setup().get()
        signIn.findViewById<EditText>(android.R.id.input).setText("+15550100")
        signIn.findViewById<View>(android.R.id.button1).performClick()
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)

        waitFor { profileStorage.loggedIn }
        // the stand-in's /api/associate names the profile after the provider
        assertTrue(profileStorage.profileId!!.startsWith("profile_Firebase_"))
    }
}
