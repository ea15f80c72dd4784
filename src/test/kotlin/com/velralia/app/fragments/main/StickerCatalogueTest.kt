package com.velralia.app.fragments.main

import android.os.Looper
import android.view.View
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
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.syncCatalogue
import com.velralia.backend.waitFor
import com.velralia.core.ProfileStorage
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J04: from the app's start, the Memoji tab shows the synced catalogue, paid stickers locked. */
@RunWith(RobolectricTestRunner::class)
class StickerCatalogueTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication

    private fun MainActivity.idle() {
        shadowOf(Looper.getMainLooper()).idle()
        window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Navigation and the tab's data arrive partly off the main thread: idle until [what] is there. */
    private fun <T : Any> MainActivity.waitFor(what: () -> T?): T = waitFor(idle = { idle() }, found = what)

    // The stickers' images stay in Glide's statics otherwise, for the next test to trip on
    @After
    fun tearDownGlide() = Glide.tearDown()

    @Test
    fun memojiTabListsTheCatalogueWithPaidStickersLocked() {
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
    }

    companion object {
        private lateinit var backend: BackendStandIn

        // Set before the application (and its container) is made for the test
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = startBackendForApp()
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stopForApp()
        }
    }
}
