package com.velralia.feature.stickerpacks

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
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
import com.velralia.backend.BackendForClass
import com.velralia.backend.layOut
import com.velralia.backend.syncCatalogue
import com.velralia.core.ProfileStorage
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.io.File

/** J12-J14: the packs tab from the app's start: suggested packs, a pack made of picked stickers and a name, its exports, its deletion. */
@RunWith(RobolectricTestRunner::class)
class StickerPacksTabTest : BackendForClass() {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication

    private fun MainActivity.idle() {
        layOut()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The shared wait, idling with the window laid out. */
    private fun <T : Any> MainActivity.waitFor(found: () -> T?): T = com.velralia.backend.waitFor(idle = { idle() }, found = found)

    private fun all(fragments: List<Fragment>): List<Fragment> = fragments + fragments.flatMap { all(it.childFragmentManager.fragments) }

    /** The resumed fragment of type [T] anywhere under the activity (screens nest in nav hosts). */
    private inline fun <reified T : Fragment> MainActivity.shown(): T? =
        all(supportFragmentManager.fragments).filterIsInstance<T>().singleOrNull { it.isResumed }

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }

    @After
    fun tearDownGlide() = Glide.tearDown()

    private fun install(packageName: String, versionCode: Long) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        longVersionCode = versionCode
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; enabled = true }
    })

    private fun started(action: String): Intent? = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action == action }

    @Test
    fun suggestedPacksAreListedAPackIsMadeFromPickedStickersExportedAndDeleted() {
        syncCatalogue(app, backend.baseUrl)
        app.kodein.direct.instance<ProfileStorage>().run {
            hasEmojis = true
            isGdprAccepted = true
        }
        // WhatsApp one version too old for sticker packs, Telegram; saving to Photos is allowed
        install("com.whatsapp", 452561)
        install("org.telegram.messenger", 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()

        // The packs tab lists the stand-in feed's suggested pack that has enough stickers
        activity.waitFor { activity.findViewById<View>(R.id.action_item_stickerpacks) }.performClick()
        val packs = activity.waitFor { activity.shown<StickerPacksFragment>() }
        // The tab's screen is made again when the pack creation closes: its list is looked up each time
        fun rows() = activity.shown<StickerPacksFragment>()?.view?.findViewById<RecyclerView>(R.id.fragment_sticker_packs_recyclerview)?.rows()?.filterIsInstance<StickerPackView>()
        fun names() = rows()?.map { it.findViewById<TextView>(R.id.stickerPackName).text.toString() }
        fun row(name: String) = rows()?.singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text.toString() == name }
        val mood = activity.waitFor { row("mood") }

        // Too old a WhatsApp: the export asks to update it
        mood.findViewById<View>(R.id.buttonExportWhatsapp).performClick()
        val error = activity.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.update_whatsapp_version_message), shadowOf(error).message.toString())
        error.dismiss()

        // Create: pick three free stickers of the user's own, name the pack, create it
        packs.requireView().findViewById<View>(R.id.fragment_sticker_packs_create_stickerpack_btn).performClick()
        val emojis = activity.waitFor { activity.shown<EmojisFragment>() }
        val page = activity.waitFor {
            emojis.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().singleOrNull { it.isResumed }?.view as? RecyclerView
        }
        activity.waitFor { page.rows().filterIsInstance<StickerView>().filter { !it.findViewById<View>(R.id.lockStickerImage).isShown }.takeIf { it.size >= 3 } }
            .take(3).forEach { it.performClick() }
        activity.shown<SelectStickerPackStickersNavHostFragment>()!!.requireView().findViewById<View>(R.id.stickerPackName).performClick()
        val editor = activity.waitFor { activity.shown<StickerPackNameEditorFragment>() }
        editor.requireView().findViewById<EditText>(R.id.editTextStickerPackName).setText("Trip")
        editor.requireView().findViewById<View>(R.id.imageButtonSaveStickerPackName).performClick()
        val create = activity.waitFor { activity.shown<SelectStickerPackStickersNavHostFragment>() }.requireView().findViewById<View>(R.id.buttonCreateStickerPack)
        activity.waitFor { create.takeIf { it.isEnabled } }.performClick()

        // Back on the list the new pack is there; with WhatsApp updated its export asks WhatsApp to add it
        install("com.whatsapp", 452562)
        activity.waitFor { row("Trip") }.findViewById<View>(R.id.buttonExportWhatsapp).performClick()
        val intent = activity.waitFor { started("com.whatsapp.intent.action.ENABLE_STICKER_PACK") }

        // WhatsApp then reads the pack from the app's provider: its name, the tray icon png and the stickers' webp
        val pack = "content://${intent.getStringExtra("sticker_pack_authority")}"
        val id = intent.getStringExtra("sticker_pack_id")
        app.contentResolver.query(Uri.parse("$pack/metadata/$id"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("Trip", it.getString(it.getColumnIndexOrThrow("sticker_pack_name")))
        }
        val stickers = app.contentResolver.query(Uri.parse("$pack/stickers/$id"), null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
        assertEquals(3, stickers.size)
        val tray = app.contentResolver.openInputStream(Uri.parse("$pack/stickers_asset/$id/tray_icon.png"))!!.use { it.readBytes() }
        assertEquals("PNG", String(tray, 1, 3))
        val sticker = app.contentResolver.openInputStream(Uri.parse("$pack/stickers_asset/$id/${stickers[0]}"))!!.use { it.readBytes() }
        assertEquals("WEBP", String(sticker, 8, 4))

        // The pack's menu (with WhatsApp there, Telegram is offered here): Telegram opens the link the backend made for
        // the pack, Photos saves its three stickers, delete removes it
        fun menu(item: Int) {
            activity.waitFor { row("Trip") }.findViewById<View>(R.id.buttonMore).performClick()
            val items = activity.waitFor { activity.shown<StickerPackMenuDialogFragment>() }.requireView().findViewById<ViewGroup>(R.id.itemsContainerLayout)
            (0 until items.childCount).map { items.getChildAt(it) }
                .single { it.findViewById<TextView>(R.id.itemTitle).text == app.getString(item) }.performClick()
        }
        menu(R.string.add_to_telegram)
        val telegram = activity.waitFor { started(Intent.ACTION_VIEW) }
        assertTrue(telegram.dataString, telegram.dataString!!.startsWith("https://t.me/addstickers/"))
        menu(R.string.add_to_photos)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror")
        activity.waitFor { saved.list()?.takeIf { it.size == 3 } }
        menu(R.string.delete)
        activity.waitFor { names()?.takeIf { "Trip" !in it && "mood" in it } }
    }
}
