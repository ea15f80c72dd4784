package com.velralia.app.fragments.main

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.core.view.children
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.data.StickersTabPagePopular
import com.velralia.app.data.StickersTabPageSearch
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.BackendStandIn
import com.velralia.backend.syncCatalogue
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.SharedItemRepository
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J04 and J06 from the app's start: the Memoji tab with the synced catalogue, and sharing a sticker from it. */
@RunWith(RobolectricTestRunner::class)
class StickerCatalogueTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = BackendStandIn().start().also { System.setProperty("velralia.api.endpoint", it.baseUrl) }

    private fun MainActivity.idle() {
        shadowOf(Looper.getMainLooper()).idle()
        window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Navigation and the tab's data arrive partly off the main thread: idle until [what] is there. */
    private fun <T> MainActivity.waitFor(what: () -> T?): T {
        repeat(3000) {
            idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        error("not reached")
    }

    // The stickers' images stay in Glide's statics otherwise, for the next test to trip on
    @After
    fun tearDown() {
        backend.stop()
        Glide.tearDown()
    }

    private val MainActivity.main get() = supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment

    /** The Memoji tab from the app's start, with the catalogue synced; returns the tab and its sticker list. */
    private fun openMemojiTab(): Triple<MainActivity, EmojisFragment, RecyclerView> {
        syncCatalogue(app, backend.baseUrl)
        // What the startup flow leaves behind besides the face: the consent
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            isGdprAccepted = true
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

        // The main tabs open on the character room: the user taps the Memoji item
        activity.waitFor { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        val memoji = activity.waitFor {
            val tabs = activity.main?.childFragmentManager?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment
            (tabs?.childFragmentManager?.findFragmentById(R.id.child_fragment_container) as? EmojisFragment)
                ?.takeIf { it.viewPagerAdapter.getPageId(1) != null }
        }
        val page = activity.waitFor {
            memoji.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().singleOrNull { it.isResumed }?.view as? RecyclerView
        }
        return Triple(activity, memoji, page)
    }

    @Test
    fun memojiTabListsTheCatalogueWithPaidStickersLocked() {
        val (_, memoji, page) = openMemojiTab()

        // The search page, then the popular stickers: this build's face style (anime) has no category pages
        val pages = (0..2).mapNotNull { memoji.viewPagerAdapter.getPageId(it) }
        assertEquals(listOf(StickersTabPageSearch.ID, StickersTabPagePopular.ID), pages)

        // Its pages show as one list, the tabs hidden: the popular caption, then the catalogue's stickers,
        // the paid one locked
        val categories = memoji.recyclerViewAdapterCategoriesWithStickers
        val rows = page.children.filter { categories.getPageIdOfItemPosition(page.getChildAdapterPosition(it)) == StickersTabPagePopular.ID }.toList()
        assertEquals("Popular", rows.first().findViewById<TextView>(R.id.view_categories_with_stickers_header_caption).text.toString())
        // happy, sad, love (paid), laugh, hello
        assertEquals(listOf(false, false, true, false, false), rows.filterIsInstance<StickerView>().map { it.findViewById<View>(R.id.lockStickerImage).isShown })
    }

    /** An app that takes shared images, as the package manager lists it. */
    private fun installShareTarget(packageName: String, label: String) {
        val component = ComponentName(packageName, "$packageName.Share")
        shadowOf(app.packageManager).run {
            installPackage(PackageInfo().apply {
                this.packageName = packageName
                applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
            })
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_SEND).apply { addDataType("image/*") })
        }
    }

    private val View.caption get() = findViewById<TextView>(R.id.view_share_caption).text.toString()

    /** J06: a sticker tapped on the Memoji tab goes to the gallery, then to an app through the FileProvider. */
    @Test
    fun tappingAStickerSavesItOrSharesItToAnInstalledApp() {
        installShareTarget("org.example.chat", "Chat")
        installShareTarget("com.viber.voip", "Viber")
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (activity, _, page) = openMemojiTab()

        page.children.filterIsInstance<StickerView>().first().performClick()
        val shareFragment = { activity.main!!.childFragmentManager.fragments.filterIsInstance<ShareFragment>().singleOrNull() }
        val share = activity.waitFor { shareFragment()?.view }
        // The gallery first, then the known apps before the others
        val targets = activity.waitFor {
            share.findViewById<RecyclerView>(R.id.fragment_share_recycler_view).children.drop(2).toList()
                .takeIf { items -> items.size == 3 && items.all { it.caption.isNotEmpty() } }
        }
        assertEquals(listOf(app.getString(R.string.save_to_camera_roll), "Viber", "Chat"), targets.map { it.caption })

        targets[0].performClick()
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror")
        activity.waitFor { gallery.listFiles()?.singleOrNull() }

        targets[1].performClick()
        val send = activity.waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND to "com.viber.voip", send.action to send.`package`)
        val image = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://" + app.getString(R.string.fileprovider_authority), "${image.scheme}://${image.authority}")
        assertNotNull(app.contentResolver.openInputStream(image).use { BitmapFactory.decodeStream(it) })
        // The share is counted once it is done, and the screen closes
        activity.waitFor { if (shareFragment() == null) Unit else null }
        val counted = runBlocking(Dispatchers.IO) { app.kodein.direct.instance<SharedItemRepository>().getUsedShareItems() }
        assertEquals(listOf("com.viber.voip" to 1), counted.map { it.packageName to it.usageCount })
        assertEquals(1L, app.kodein.direct.instance<ProfileStorage>().getStickersSentTotal())
    }
}
