package com.velralia.app.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Base64
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.android.inputmethod.latin.settings.SettingsActivity
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.fragments.dialogs.AddFaceDialogFragment
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.search.StickerSearchNavigationFragment
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.clearFirebaseInstances
import com.velralia.core.kodein.KodeinViewModelFactory
import hotchemi.android.rate.AppRate
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The app started from its launcher intent, links opened from outside the app, and the rate-app prompt. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    private val backend = startBackendForApp()

    @After
    fun stopBackend() {
        backend.stop()
        clearFirebaseInstances()
    }

    private fun launch(intent: Intent): MainActivity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    /** Navigation runs partly off the main thread: run the main looper until [screen] is shown. */
    private fun <T : Any> MainActivity.waitFor(screen: MainActivity.() -> T?): T = waitFor("screen not reached", pauseMs = 5) { screen() }

    private val MainActivity.root get() = supportFragmentManager.findFragmentById(R.id.fragment_container)
    private val MainActivity.main get() = (root as? MainNavigationFragment)?.childFragmentManager
    private val MainActivity.tabs get() = main?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment

    /** What the startup flow leaves behind: a face, a session and the consent. */
    private fun madeFaceAndSignedIn() = app.kodein.direct.instance<ProfileStorage>().run {
        hasEmojis = true
        sessionToken = "session"
        isGdprAccepted = true
    }

    @Test
    fun firstStartGoesToTheStartupFlowLaterStartsToTheMainTabs() {
        launch(launcher).waitFor { root as? EmojiStartupNavigationFragment }

        madeFaceAndSignedIn()
        launch(launcher).waitFor { tabs }
    }

    @Test
    fun deepLinkAndBranchLinkRouteToTheirScreens() {
        madeFaceAndSignedIn()
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://search/cat")))
        activity.waitFor { main?.findFragmentById(R.id.fragment_navigation_main_child_container) as? StickerSearchNavigationFragment }

        // Branch's session callback hands a shared face's referring parameters to the activity's view model
        ViewModelProvider(activity, KodeinViewModelFactory(activity.kodein)).get(MainActivityViewModel::class.java)
            .processBranchReferringParams(JSONObject()
                .put("\$canonical_identifier", "share_face/f1")
                .put("share_face_id", "f1")
                .put("\$og_image_url", "${backend.baseUrl}/faces/f1/1.png"))
        activity.waitFor { main?.findFragmentByTag(AddFaceDialogFragment.TAG) as? AddFaceDialogFragment }
    }

    @Test
    fun httpsLinksResolvedAsTheSystemDoesOpenTheAppAndRoute() {
        madeFaceAndSignedIn()
        // A tapped link goes to the one activity the package manager resolves its browsable VIEW intent to
        fun opens(link: String, screen: MainActivity.() -> Any?) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            val resolved = app.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).single().activityInfo
            assertEquals(MainActivity::class.java.name, resolved.name)
            val started = Robolectric.buildActivity(MainActivity::class.java, intent.setClassName(resolved.packageName, resolved.name)).setup()
            started.get().waitFor(screen)
            // Its screens stop taking the navigators' events
            started.pause().stop().destroy()
        }
        fun MainActivity.search() = main?.findFragmentById(R.id.fragment_navigation_main_child_container) as? StickerSearchNavigationFragment

        // The link domains' short links (the link service hands back the deep link its segment holds), a shared face, Branch's app link
        val deeplink = Base64.encodeToString("mirror://search/cat".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        opens("https://links.velralia.example/l/$deeplink") { search() }
        opens("https://velralia.page.link/$deeplink") { search() }
        opens("https://host.example/app-oblik/faces/add?face_id=f1&image_url=${Uri.encode("${backend.baseUrl}/faces/f1/1.png")}") {
            main?.findFragmentByTag(AddFaceDialogFragment.TAG)
        }
        opens("https://velralia.example/app/x") { tabs }
        // A shared pack's link fetches the pack (one the backend doesn't know: the server's error)
        opens("https://sp.sticker-share.example/unknown") {
            ShadowAlertDialog.getLatestAlertDialog()?.takeIf { "${shadowOf(it).message}" == app.getString(R.string.error_message_server_error) }
        }
    }

    @Test
    fun keyboardSettingsLinkOpensTheKeyboardSettings() {
        madeFaceAndSignedIn()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("mirror://keyboardSettings"))).waitFor {
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == SettingsActivity::class.java.name }
        }
    }

    @Test
    fun ratePromptShowsAgainOnlyAfterTheConfiguredRemindDays() {
        madeFaceAndSignedIn()
        // The prompt is offered where Google Play is installed and remote config turns it on
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending" }
        })
        val remoteConfig = app.kodein.direct.instance<FirebaseRemoteConfig>()
        while (remoteConfig.getString("app_rate_remind_interval_days").isEmpty()) shadowOf(Looper.getMainLooper()).idle()
        val defaults = remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.firebase_remote_config_defaults) + mapOf("show_rate_dialog" to "true"))
        while (!defaults.isComplete) shadowOf(Looper.getMainLooper()).idle()
        // AppRate keeps the application it was first given (an earlier test's) in a static
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)

        val activity = launch(launcher)
        val main = activity.waitFor { root as? MainNavigationFragment }
        activity.waitFor { tabs }
        // The share sheet closed after a share (no sticker handed back): the prompt, if due
        fun shareSheetClosed(): AlertDialog? {
            val before = ShadowAlertDialog.getLatestAlertDialog()
            main.onActivityResult(MainNavigationFragment.REQUEST_CODE_SHARE_EMOJI, ShareFragment.RESULT_CODE_CANCELLED, null)
            repeat(20) { shadowOf(Looper.getMainLooper()).idle() }
            return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it !== before && it.isShowing }
        }

        // No launches or install days are asked: due at once. "Later" puts it off by the remind days (3)
        shareSheetClosed()!!.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shareSheetClosed())
        val preferences = app.getSharedPreferences("android_rate_pref_file", 0)
        val later = preferences.getLong("android_rate_remind_interval", 0)
        preferences.edit().putLong("android_rate_remind_interval", later - 3 * 24 * 3600_000L + 60_000).commit()
        assertNull(shareSheetClosed())
        preferences.edit().putLong("android_rate_remind_interval", later - 3 * 24 * 3600_000L).commit()
        assertNotNull(shareSheetClosed())
    }
}
