package com.velralia.app.fragments.main

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.adapters.StickersAdapter
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.app.views.main.StickerShareFeedbackItemView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.installShareTarget
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.clearFirebaseInstances
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** From the app's start: the Memoji tab with the synced catalogue, its search, sharing a sticker from it. */
@RunWith(RobolectricTestRunner::class)
class StickerCatalogueTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    // One for each test: the stand-in keeps the faces it made, and each test syncs its own
    private val backend = startBackendForApp()

    private fun MainActivity.idle() {
        layOut()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Navigation and the tab's data arrive partly off the main thread: idle until [what] is there. */
    private fun <T : Any> MainActivity.waitFor(what: () -> T?): T = waitFor(idle = { idle() }, found = what)

    private var started: ActivityController<MainActivity>? = null

    private fun startFromLauncher(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { started = it }.get()

    // The stickers' images stay in Glide's statics otherwise, for the next test to trip on; the activity
    // goes first, or its views' next frame loads through the torn-down Glide
    @After
    fun tearDown() {
        backend.stopForApp()
        started?.pause()?.stop()?.destroy()
        Glide.tearDown()
        clearFirebaseInstances()
    }

    @Test
    fun memojiTabListsTheCatalogueWithPaidStickersLocked() {
        finishedStartupFlow(app, backend.baseUrl)
        val activity = startFromLauncher()

        // The main tabs open on the character room: the user taps the Memoji item
        activity.waitFor { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        val memoji = activity.waitFor {
            val main = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment
            val tabs = main?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment
            (tabs?.childFragmentManager?.findFragmentById(R.id.child_fragment_container) as? EmojisFragment)
                ?.takeIf { it.viewPagerAdapter.getPageId(1) != null }
        }
        // The search page, then the popular stickers: this build's face style (anime) has no category pages
        val pages = (0..2).mapNotNull { memoji.viewPagerAdapter.getPageId(it) }
        assertEquals(listOf(StickersTabPageSearch.ID, StickersTabPagePopular.ID), pages)

        // Its pages show as one list, the tabs hidden: the popular caption, then the catalogue's stickers,
        // the paid one locked
        val page = activity.waitFor {
            memoji.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().singleOrNull { it.isResumed }?.view as? RecyclerView
        }
        val categories = memoji.recyclerViewAdapterCategoriesWithStickers
        val rows = (0 until page.childCount).map { page.getChildAt(it) }
            .filter { categories.getPageIdOfItemPosition(page.getChildAdapterPosition(it)) == StickersTabPagePopular.ID }
        assertEquals("Popular", rows.first().findViewById<TextView>(R.id.view_categories_with_stickers_header_caption).text.toString())
        // happy, sad, love (paid), laugh, hello
        assertEquals(listOf(false, false, true, false, false), rows.filterIsInstance<StickerView>().map { it.findViewById<View>(R.id.lockStickerImage).isShown })
        // No cell shows the premium badge's label: the code shows it with its badge only
        assertTrue(rows.filterIsInstance<StickerView>().none { it.findViewById<View>(R.id.textViewPremiumBadge).isShown })
    }

    /** The Memoji tab's one list, scrolled from its search row down to the popular stickers, stays the list shown. */
    @Test
    fun scrollingTheMemojiTabsListToPopularKeepsThatList() {
        finishedStartupFlow(app, backend.baseUrl)
        val activity = startFromLauncher()
        activity.waitFor { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        val main = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainNavigationFragment
        val page = activity.waitFor { memojiPage(main) }
        val memoji = main.childFragmentManager.fragments.filterIsInstance<EmojisNavigationFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<EmojisFragment>().single()
        val list = memoji.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().single { it.view === page }

        // What the list's scroll listener reports once the popular caption is its top row
        memoji.onViewPagerItemScrolled(list, StickersTabPagePopular.ID)
        activity.idle()

        assertEquals(listOf(list), memoji.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().filter { it.isResumed })
    }

    /** The Memoji tab's search row opens search: a hashtag shows its stickers, words the ones ranked first. */
    @Test
    fun searchFromTheMemojiTabShowsAHashtagsStickersAndRanksWords() {
        finishedStartupFlow(app, backend.baseUrl)
        // The catalogue is synced in English
        Locale.setDefault(Locale.US)
        val activity = startFromLauncher()
        val idle = { activity.idle() }
        waitFor("no tabs", idle = idle) { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        waitFor("no search row", idle = idle) { activity.findViewById<View>(R.id.view_categories_with_stickers_search) }.performClick()
        val search = waitFor("no search screen", idle = idle) { activity.findViewById<SearchView>(R.id.fragment_sticker_search_view) }
        val shown = { (activity.findViewById<RecyclerView>(R.id.view_emojis_recycler_view).adapter as StickersAdapter).stickersAll.map { it.emoji.emotion } }

        // Before anything is typed the hashtags are the catalogue's categories: one shows its stickers
        val tags = activity.findViewById<RecyclerView>(R.id.fragment_emoji_tag_search_tags_view)
        waitFor("no hashtag Greetings", idle = idle) {
            tags.children.firstOrNull { it.findViewById<TextView>(R.id.textViewHashtag).text.toString() == "Greetings" }
        }.performClick()
        assertEquals(setOf("love", "hello"), waitFor("no stickers of Greetings", idle = idle) { shown().toSet().takeIf { it.isNotEmpty() } })

        search.setQuery("smile love", false)
        assertEquals(listOf("happy", "love"), waitFor("no stickers for the words", idle = idle) { shown().takeIf { "happy" in it } })

        search.setQuery("zzzz", false)
        waitFor("no empty result", idle = idle) { activity.findViewById<View>(R.id.fragment_sticker_search_results_no_found).isShown }
        waitFor("no no-result sticker", idle = idle) { activity.findViewById<ImageView>(R.id.fragment_sticker_search_no_results_emoji).drawable }
        val noResult = activity.findViewById<ViewGroup>(R.id.fragment_sticker_search_results_no_found)
        assertEquals(listOf(app.getString(R.string.keyboard_no_results_found)), noResult.children.filterIsInstance<TextView>().map { it.text.toString() }.toList())
    }

    /** The Memoji tab's page of stickers, once it is shown. */
    private fun memojiPage(main: MainNavigationFragment) =
        main.childFragmentManager.fragments.filterIsInstance<EmojisNavigationFragment>().singleOrNull()?.childFragmentManager?.fragments
            ?.filterIsInstance<EmojisFragment>()?.singleOrNull()?.childFragmentManager?.fragments
            ?.filterIsInstance<CategoriesWithStickersFragment>()?.singleOrNull { it.isResumed }?.view as? RecyclerView

    private val View.caption get() = findViewById<TextView>(R.id.view_share_caption).text.toString()

    /** A sticker tapped on the Memoji tab goes to the gallery, then to an app through the FileProvider. */
    @Test
    fun tappingAStickerSavesItOrSharesItToAnInstalledApp() {
        installShareTarget("org.example.chat", "Chat", "image/*")
        installShareTarget("com.viber.voip", "Viber", "image/*")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        finishedStartupFlow(app, backend.baseUrl)
        val activity = startFromLauncher()
        val idle = { activity.idle() }
        val main = { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainNavigationFragment }

        // The Memoji tab, then a tap on its first sticker
        waitFor("no tabs", idle = idle) { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        val page = waitFor("no Memoji tab", idle = idle) { memojiPage(main()) }
        waitFor("no stickers", idle = idle) { page.children.filterIsInstance<StickerView>().firstOrNull() }.performClick()
        val shareFragment = { main().childFragmentManager.fragments.filterIsInstance<ShareFragment>().singleOrNull() }
        val share = waitFor("no share sheet", idle = idle) { shareFragment()?.view }
        // It is added over the tabs: its root draws the window background, so the tabs don't show through
        assertEquals(PixelFormat.OPAQUE, share.background?.opacity)
        // The gallery first, then the known apps before the others
        val targets = waitFor("no share targets", idle = idle) {
            share.findViewById<RecyclerView>(R.id.fragment_share_recycler_view).children.drop(2).toList()
                .takeIf { items -> items.size == 3 && items.all { it.caption.isNotEmpty() } }
        }
        assertEquals(listOf(app.getString(R.string.save_to_camera_roll), "Viber", "Chat"), targets.map { it.caption })
        // Nothing locks the share sheet: its unlock button is not shown
        assertFalse(share.findViewById<View>(R.id.unlockStickers).isShown || share.findViewById<View>(R.id.monetizationLock).isShown)

        targets[0].performClick()
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror")
        waitFor("nothing saved", idle = idle) { gallery.listFiles()?.singleOrNull() }

        targets[1].performClick()
        val send = waitFor("no app started", idle = idle) { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND to "com.viber.voip", send.action to send.`package`)
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://" + app.getString(R.string.fileprovider_authority), "${image.scheme}://${image.authority}")
        assertNotNull(app.contentResolver.openInputStream(image).use { BitmapFactory.decodeStream(it) })
        // The share is counted once it is done, and the screen closes
        waitFor("share sheet still open", idle = idle) { shareFragment() == null }
        val counted = runBlocking(Dispatchers.IO) { app.kodein.direct.instance<SharedItemRepository>().getUsedShareItems() }
        assertEquals(listOf("com.viber.voip" to 1), counted.map { it.packageName to it.usageCount })
        assertEquals(1L, app.kodein.direct.instance<ProfileStorage>().getStickersSentTotal())
    }

    /** With the remote feedback flag on, the share sheet closed unused asks what could be better; the answer is sent. */
    @Test
    fun theShareSheetClosedUnusedAsksWhatCouldBeBetterAndSendsTheAnswer() {
        finishedStartupFlow(app, backend.baseUrl)
        // Remote config turns the share feedback on (over the app's own defaults, once they are set)
        val remoteConfig = app.kodein.direct.instance<FirebaseRemoteConfig>()
        waitFor("no remote config defaults") { remoteConfig.getString("app_rate_remind_interval_days").isNotEmpty() }
        val flagOn = remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.firebase_remote_config_defaults) + mapOf("should_display_sticker_feedback" to "true"))
        waitFor("flag not set") { flagOn.isComplete }
        val activity = startFromLauncher()
        val idle = { activity.idle() }
        val main = { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainNavigationFragment }

        // A sticker of the Memoji tab opens the share sheet, which is closed without a share
        waitFor("no tabs", idle = idle) { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        waitFor("no stickers", idle = idle) { memojiPage(main())?.children?.filterIsInstance<StickerView>()?.firstOrNull() }.performClick()
        waitFor("no share sheet", idle = idle) { main().childFragmentManager.fragments.filterIsInstance<ShareFragment>().singleOrNull()?.view }
            .findViewById<View>(R.id.fragment_share_close_image).performClick()

        // "What could be better?": its answer opens the feedback screen, where an item checked is sent
        waitFor("no question", idle = idle) { activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) }.performClick()
        val feedback = { main().childFragmentManager.fragments.filterIsInstance<StickerShareFeedbackFragment>().singleOrNull() }
        waitFor("no feedback items", idle = idle) { feedback()?.view?.findViewById<RecyclerView>(R.id.recyclerViewFeedbackOptions)?.children?.filterIsInstance<StickerShareFeedbackItemView>()?.firstOrNull() }
            .findViewById<CheckBox>(R.id.checkBoxOption).performClick()
        feedback()!!.requireView().findViewById<View>(R.id.buttonSendFeedback).performClick()
        waitFor("feedback screen still open", idle = idle) { feedback() == null }
        assertEquals(app.getString(R.string.sticker_share_feedback_message), ShadowToast.getTextOfLatestToast())
    }
}
