package com.velralia.feature.stickerpacks

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.CategoriesWithStickersFragment
import com.velralia.app.fragments.main.EmojisFragment
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.BackendStandIn
import com.velralia.backend.syncCatalogue
import com.velralia.core.ProfileStorage
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J12/J13: the packs tab from the app's start: suggested packs, a pack made of picked stickers and a name, its WhatsApp export. */
@RunWith(RobolectricTestRunner::class)
class StickerPacksTabTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication

    private fun MainActivity.idle() {
        shadowOf(Looper.getMainLooper()).idle()
        window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Navigation and the screens' data arrive partly off the main thread: idle until [what] is there. */
    private fun <T> MainActivity.waitFor(what: () -> T?): T {
        repeat(1000) {
            idle()
            what()?.let { return it }
            Thread.sleep(10)
        }
        error("not reached")
    }

    private fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }

    /** The resumed fragment of type [T] anywhere under the activity (screens nest in nav hosts). */
    private inline fun <reified T : Fragment> MainActivity.shown(): T? =
        all(supportFragmentManager.fragments).filterIsInstance<T>().singleOrNull { it.isResumed }

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    @After
    fun tearDownGlide() = Glide.tearDown()

    @Test
    fun suggestedPacksAreListedAPackIsMadeFromPickedStickersAndExportsToWhatsApp() {
        syncCatalogue(app, backend.baseUrl)
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            isGdprAccepted = true
        }
        // WhatsApp, recent enough for sticker packs
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.whatsapp"
            longVersionCode = 452562
            applicationInfo = ApplicationInfo().apply { packageName = "com.whatsapp"; enabled = true }
        })
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

        // The packs tab lists the stand-in feed's suggested packs
        activity.waitFor { activity.findViewById<View>(R.id.action_item_stickerpacks) }.performClick()
        val packs = activity.waitFor { activity.shown<StickerPacksFragment>() }
        val list = packs.requireView().findViewById<RecyclerView>(R.id.fragment_sticker_packs_recyclerview)
        fun packNames() = list.rows().filterIsInstance<StickerPackView>().map { it.findViewById<TextView>(R.id.stickerPackName).text.toString() }
        activity.waitFor { packNames().takeIf { it.isNotEmpty() } }

        // Create: pick three free stickers of the user's own, name the pack, create it
        packs.requireView().findViewById<View>(R.id.fragment_sticker_packs_create_stickerpack_btn).performClick()
        val emojis = activity.waitFor { activity.shown<EmojisFragment>() }
        val page = activity.waitFor {
            emojis.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().singleOrNull { it.isResumed }?.view as? RecyclerView
        }
        activity.waitFor { page.rows().filterIsInstance<StickerView>().filter { !it.findViewById<View>(R.id.lockStickerImage).isShown }.takeIf { it.size >= 3 } }
            .take(3).forEach { it.performClick() }
        val select = activity.shown<SelectStickerPackStickersNavHostFragment>()!!
        select.requireView().findViewById<View>(R.id.stickerPackName).performClick()
        val editor = activity.waitFor { activity.shown<StickerPackNameEditorFragment>() }
        editor.requireView().findViewById<EditText>(R.id.editTextStickerPackName).setText("Trip")
        editor.requireView().findViewById<View>(R.id.imageButtonSaveStickerPackName).performClick()
        val create = activity.waitFor { activity.shown<SelectStickerPackStickersNavHostFragment>() }.requireView().findViewById<View>(R.id.buttonCreateStickerPack)
        activity.waitFor { create.takeIf { it.isEnabled } }.performClick()

        // Back on the list, the new pack is there; its WhatsApp export asks WhatsApp to add it
        val trip = activity.waitFor {
            list.rows().filterIsInstance<StickerPackView>().singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text.toString() == "Trip" }
        }
        trip.findViewById<View>(R.id.buttonExportWhatsapp).performClick()
        val intent = activity.waitFor { shadowOf(app).peekNextStartedActivity() }
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.action)
        assertTrue(packNames().size > 1)
    }

    companion object {
        private lateinit var backend: BackendStandIn

        // Set before the application (and its container) is made for the test
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = BackendStandIn().start()
            System.setProperty("velralia.api.endpoint", backend.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            System.clearProperty("velralia.api.endpoint")
            backend.stop()
        }
    }
}
