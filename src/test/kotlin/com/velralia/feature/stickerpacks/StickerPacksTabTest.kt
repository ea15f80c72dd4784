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
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.bumptech.glide.Glide
import com.google.firebase.appindexing.FirebaseAppIndex
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.feature.friendmoji.AddContactToFriendUseCase
import com.velralia.app.fragments.main.CategoriesWithStickersFragment
import com.velralia.app.fragments.main.EmojisFragment
import com.velralia.app.fragments.main.EmojisGridFragment
import com.velralia.app.fragments.main.stickerpacks.SelectStickerPackStickersWithFriendFragment
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.BackendForClass
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.layOut
import com.velralia.backend.startedActivity
import com.velralia.backend.syncCatalogue
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.MirrorApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowApplication
import java.io.File
import java.util.Locale

/** The packs tab from the app's start: suggested packs, a pack made of picked stickers and a name, its exports, its deletion. */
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

    private fun MainActivity.rows() = shown<StickerPacksFragment>()?.view?.findViewById<RecyclerView>(R.id.fragment_sticker_packs_recyclerview)?.rows()?.filterIsInstance<StickerPackView>()

    /** The details' toolbar arrow, back to the list. */
    private fun MainActivity.back() = waitFor { shown<StickerPackFragment>() }.viewBinding.stickerPackToolbar
        .let { toolbar -> (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single() }.performClick()

    // Every activity a test starts: each is destroyed before Glide goes, so none of its loads outlives the test
    private val started = mutableListOf<ActivityController<MainActivity>>()

    private fun start(intent: Intent) = Robolectric.buildActivity(MainActivity::class.java, intent).also { started += it }.setup()

    @After
    fun tearDownGlide() {
        started.filter { !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
        Glide.tearDown()
    }

    private fun install(packageName: String, versionCode: Long) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        longVersionCode = versionCode
        applicationInfo = ApplicationInfo().apply { this.packageName = packageName; enabled = true }
    })

    @Test
    fun suggestedPacksAreListedAPackIsMadeFromPickedStickersExportedAndDeleted() {
        finishedStartupFlow(app, backend.baseUrl)
        // WhatsApp one version too old for sticker packs, Telegram; saving to Photos is allowed
        install("com.whatsapp", 452561)
        install("org.telegram.messenger", 1)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()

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
        // (past the export's loading dialog, which shows until the export has failed)
        val error = activity.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing && shadowOf(it).message.toString() != app.getString(R.string.loading) } }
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
        val intent = activity.waitFor { startedActivity("com.whatsapp.intent.action.ENABLE_STICKER_PACK") }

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
        val telegram = activity.waitFor { startedActivity(Intent.ACTION_VIEW) }
        assertTrue(telegram.dataString, telegram.dataString!!.startsWith("https://t.me/addstickers/"))
        menu(R.string.add_to_photos)
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror")
        activity.waitFor { saved.list()?.takeIf { it.size == 3 } }
        menu(R.string.delete)
        activity.waitFor { names()?.takeIf { "Trip" !in it && "mood" in it } }
    }

    /** With a friend: in the pack creation a friend's face opens the stickers with that friend, whose picks make the pack. */
    @Test
    fun aFriendsFacePickedInPackCreationOpensTheStickersWithThatFriendWhichMakeThePack() {
        // A second face made, added as a friend as the Friends tab adds a contact's face (/api/select)
        finishedStartupFlow(app, backend.baseUrl, faces = 2)
        val kodein = app.kodein.direct
        val (friend, friends) = runBlocking(Dispatchers.IO) {
            val me = kodein.instance<FaceRepository>().faceMyself!!.id
            val friend = kodein.instance<MirrorDatabase>().faceDao.selectFaceIds().first { it != me }
            kodein.instance<AddContactToFriendUseCase>().addToFriend(friend, false)
            friend to kodein.instance<FaceRepository>().facesFriendsFlow.first()
        }
        val activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        activity.waitFor { activity.findViewById<View>(R.id.action_item_stickerpacks) }.performClick()
        activity.waitFor { activity.shown<StickerPacksFragment>() }.requireView().findViewById<View>(R.id.fragment_sticker_packs_create_stickerpack_btn).performClick()

        // Her face in the row of faces above the stickers: tapped, the grid of stickers with her shows
        val host = activity.waitFor { activity.shown<SelectStickerPackStickersNavHostFragment>() }
        val faces = host.requireView().findViewById<RecyclerView>(R.id.view_sticker_pack_friends_list)
        fun herFace() = faces.findViewHolderForAdapterPosition(friends.indexOfFirst { it.id == friend })?.itemView
        activity.waitFor { herFace() }.findViewById<View>(R.id.view_create_stickerpack_face_item_image_view).performClick()
        val withFriend = activity.waitFor { activity.shown<SelectStickerPackStickersWithFriendFragment>() }
        val grid = activity.waitFor { withFriend.childFragmentManager.fragments.filterIsInstance<EmojisGridFragment>().singleOrNull { it.isResumed } }
        assertEquals(friend, grid.requireArguments().getParcelable<Face>(EmojisGridFragment.ARGUMENT_FRIEND_FACE)!!.id)

        // Both stickers with her picked, her face counts them; back on my stickers one more (not yet picked) makes three, and the named pack is created
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).all() } } ?: emptyList())
        activity.waitFor { grid.view?.all()?.filterIsInstance<StickerView>()?.takeIf { it.size == 2 } }.forEach { it.performClick() }
        activity.waitFor { herFace()?.findViewById<TextView>(R.id.view_create_stickerpack_face_item_sticker_count)?.takeIf { it.isShown && it.text == "2" } }
        withFriend.requireView().findViewById<View>(R.id.backButtonContainer).performClick()
        val emojis = activity.waitFor { activity.shown<EmojisFragment>() }
        val page = activity.waitFor {
            emojis.childFragmentManager.fragments.filterIsInstance<CategoriesWithStickersFragment>().singleOrNull { it.isResumed }?.view as? RecyclerView
        }
        activity.waitFor { page.rows().filterIsInstance<StickerView>().firstOrNull { !it.findViewById<View>(R.id.lockStickerImage).isShown && !it.findViewById<View>(R.id.layoutSelected).isShown } }.performClick()
        host.requireView().findViewById<View>(R.id.stickerPackName).performClick()
        val editor = activity.waitFor { activity.shown<StickerPackNameEditorFragment>() }
        editor.requireView().findViewById<EditText>(R.id.editTextStickerPackName).setText("Pals")
        editor.requireView().findViewById<View>(R.id.imageButtonSaveStickerPackName).performClick()
        val create = activity.waitFor { activity.shown<SelectStickerPackStickersNavHostFragment>() }.requireView().findViewById<View>(R.id.buttonCreateStickerPack)
        activity.waitFor { create.takeIf { it.isEnabled } }.performClick()
        activity.waitFor { activity.rows()?.singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text == "Pals" } }
    }

    /** Without WhatsApp a pack's row offers Telegram in its place, which opens the link the backend made for the pack. */
    @Test
    fun withoutWhatsAppAPackRowExportsToTelegram() {
        finishedStartupFlow(app, backend.baseUrl)
        install("org.telegram.messenger", 1)
        val activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        activity.waitFor { activity.findViewById<View>(R.id.action_item_stickerpacks) }.performClick()
        val mood = activity.waitFor { activity.rows()?.singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text.toString() == "mood" } }
        assertEquals(View.GONE, mood.findViewById<View>(R.id.buttonExportWhatsapp).visibility)
        assertEquals(View.GONE, mood.findViewById<View>(R.id.buttonExportGboard).visibility)
        mood.findViewById<View>(R.id.buttonExportTelegram).performClick()
        val telegram = activity.waitFor { startedActivity(Intent.ACTION_VIEW) }
        assertTrue(telegram.dataString, telegram.dataString!!.startsWith("https://t.me/addstickers/"))
    }

    @Test
    fun aPackOpensSharesItsLinkIsEditedAndItsLinkOfAnotherStyleIsRefused() {
        finishedStartupFlow(app, backend.baseUrl)
        val launch = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val activity = launch.get()
        activity.waitFor { activity.findViewById<View>(R.id.action_item_stickerpacks) }.performClick()
        fun MainActivity.names() = rows()?.map { it.findViewById<TextView>(R.id.stickerPackName).text.toString() }

        // A tap on the suggested pack opens its details; sharing sends the link the backend's id makes
        activity.waitFor { activity.rows()?.singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text == "mood" } }.performClick()
        val details = activity.waitFor { activity.shown<StickerPackFragment>()?.takeIf { it.viewBinding.textViewStickerPackName.text == "mood" } }
        details.viewBinding.shareStickerPack.performClick()
        val link = activity.waitFor { startedActivity(Intent.ACTION_SEND) }.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(link, link.startsWith("https://sp.sticker-share.example/"))

        // The menu's Edit opens the pack creation with the pack's stickers: renamed and created, it is stored
        details.viewBinding.buttonStickerPackMenu.performClick()
        val items = activity.waitFor { activity.shown<StickerPackMenuDialogFragment>() }.requireView().findViewById<ViewGroup>(R.id.itemsContainerLayout)
        (0 until items.childCount).map { items.getChildAt(it) }.single { it.findViewById<TextView>(R.id.itemTitle).text == app.getString(R.string.edit) }.performClick()
        activity.waitFor { activity.shown<SelectStickerPackStickersNavHostFragment>() }.requireView().findViewById<View>(R.id.stickerPackName).performClick()
        val editor = activity.waitFor { activity.shown<StickerPackNameEditorFragment>() }
        editor.requireView().findViewById<EditText>(R.id.editTextStickerPackName).setText("My mood")
        editor.requireView().findViewById<View>(R.id.imageButtonSaveStickerPackName).performClick()
        val create = activity.waitFor { activity.shown<SelectStickerPackStickersNavHostFragment>() }.requireView().findViewById<View>(R.id.buttonCreateStickerPack)
        activity.waitFor { create.takeIf { it.isEnabled } }.performClick()
        activity.back()
        activity.waitFor { activity.names()?.takeIf { "My mood" in it } }
        launch.pause().stop().destroy()

        // The shared link opens the app, which fetches the pack to import it: the stand-in made it in the style of the face the
        // sync stored, not the user's (anime), so the import is refused with the reason
        val opened = start(Intent(Intent.ACTION_VIEW, Uri.parse(link))).get()
        val refused = opened.waitFor { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
        assertEquals(app.getString(R.string.share_stickerpack_change_style_message), shadowOf(refused).message.toString())
    }

    @Test
    fun aSharedLinkOfAPackInTheUsersStyleIsImportedListedAndOpensFromTheList() {
        // The user's face synced in the app's style (anime, as the app's own start syncs it), and a pack of it shared earlier
        syncCatalogue(app, backend.baseUrl, style = FaceStyle.ANIME)
        val kodein = app.kodein.direct
        kodein.instance<ProfileStorage>().run {
            hasEmojis = true
            isGdprAccepted = true
        }
        val id = runBlocking(Dispatchers.IO) {
            val me = kodein.instance<FaceRepository>().faceMyself!!
            val stickers = listOf("1", "2", "4").map { StickerData(me, null, kodein.instance<EmojiRepository>().getStickerWithId(it)!!, Locale.US) }
            kodein.instance<MirrorApiRepository>().shareStickerPack("Trip", Locale.US, stickers).stickerPackId
        }

        // The link opens the app, which imports the pack and opens it; back on the packs tab it is listed, and a tap opens it
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://sp.sticker-share.example/$id"))).get()
        fun MainActivity.trip() = waitFor { shown<StickerPackFragment>()?.takeIf { it.viewBinding.textViewStickerPackName.text == "Trip" } }
        activity.trip()
        activity.back()
        activity.waitFor { activity.rows()?.singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text == "Trip" } }.performClick()
        activity.trip()
    }

    /** With Gboard on the device a pack's row offers it; the export stores the pack for Gboard, whose indexing runs. */
    @Test
    fun aPackExportedToGboardIsIndexedWithItsStickers() {
        // The app's own process and its own WorkManager, as on a device (see LocalNotificationRemindersTest)
        ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        val configuration = app.workManagerConfiguration
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        finishedStartupFlow(app, backend.baseUrl)
        install("com.google.android.inputmethod.latin", 1)
        val activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        val indexed = try {
            activity.waitFor { activity.findViewById<View>(R.id.action_item_stickerpacks) }.performClick()
            val mood = activity.waitFor { activity.rows()?.singleOrNull { it.findViewById<TextView>(R.id.stickerPackName).text == "mood" } }
            mood.findViewById<View>(R.id.buttonExportGboard).performClick()
            val indexed = activity.waitFor { FirebaseAppIndex.getInstance().indexables.takeIf { all -> all.any { it.name == "mood" } } }
            // No indexing run outlives the test
            val runs = activity.waitFor { WorkManager.getInstance(app).getWorkInfosForUniqueWork("IndexGboardStickerPacksWorker").get().takeIf { all -> all.all { it.state.isFinished } } }
            assertTrue("$runs", runs.all { it.state == WorkInfo.State.SUCCEEDED })
            indexed
        } finally {
            WorkManagerImpl.setDelegate(null)
        }

        // The pack is indexed with its stickers, and each sticker as part of it, its image on the backend's sticker host
        val packEntry = indexed.single { it.name == "mood" }
        val stickers = indexed.filter { entry -> entry.isPartOf.any { it.url == packEntry.url } }
        assertTrue(stickers.isNotEmpty())
        assertEquals(packEntry.hasPart.map { it.url }, stickers.map { it.url })
        assertTrue(stickers.joinToString { "${it.image}" }, (stickers + packEntry).all { it.image!!.startsWith(backend.baseUrl) })
    }

    @Test
    fun aPackThatCannotBeCreatedIsReportedInTheErrorDialog() {
        val kodein = app.kodein.direct
        // No stickers picked: the pack can't be made, and the user is told so rather than left on the screen without a word
        runBlocking { kodein.instance<CreateStickerPackViewModel>().createStickerPack().join() }
        assertTrue(kodein.instance<ErrorDialogManager>().eventsReceiveChannel.tryReceive().getOrNull() is ErrorDialogManager.Event.ShowErrorMessageEvent)
    }
}
