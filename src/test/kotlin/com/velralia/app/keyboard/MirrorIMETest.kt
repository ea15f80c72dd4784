package com.velralia.app.keyboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnectionWrapper
import android.view.inputmethod.InputContentInfo
import android.view.inputmethod.InputMethod
import android.net.Uri
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.core.view.descendants
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.adapters.StickersAdapter
import com.velralia.app.views.EmojisTabLayout
import com.velralia.app.views.keyboard.KeyboardEmojisListView
import com.velralia.app.views.keyboard.KeyboardStickersWithToolbarView
import com.velralia.app.views.keyboard.KeyboardUnsupportedApplicationView
import com.velralia.app.views.keyboard.KeyboardView
import com.velralia.app.views.main.emojis.FaceSelectorContainerView
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.app.views.main.tags.HashtagView
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.installShareTarget
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.clearFirebaseInstances
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** The sticker keyboard, opened in another app's text field after the app's own start made the user's face. */
@RunWith(RobolectricTestRunner::class)
class MirrorIMETest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()
    private var started: ActivityController<MainActivity>? = null
    private var keyboardWindow: ActivityController<Activity>? = null
    private var keyboard: ServiceController<MirrorIME>? = null

    @After
    fun tearDown() {
        // The service's coroutines and Rx chains end with it, before Glide goes
        keyboard?.destroy()
        backend.stopForApp()
        started?.pause()?.stop()?.destroy()
        keyboardWindow?.pause()?.stop()?.destroy()
        Glide.tearDown()
        clearFirebaseInstances()
    }

    // The chat app's text field, and what it received from the keyboard as content
    private val field = EditText(app)
    private val committed = mutableListOf<InputContentInfo>()
    // The keyboard's view in its window (startKeyboard puts it there), and the round that lays it out
    private lateinit var view: ViewGroup
    private val idle = { view.idle() }

    /**
     * The user's later start (face and catalogue in Room), then the keyboard comes up in the chat app's text field and
     * its sticker key opens the grid: returns the keyboard and the grid's Memoji page, as [findMemojiPage] finds it.
     */
    private fun startKeyboard(contentMimeTypes: Array<String>?, faces: Int = 1, findMemojiPage: () -> RecyclerView? = { view.memojiPage() }): Pair<MirrorIME, RecyclerView> {
        installShareTarget("org.example.chat", "Chat", "image/*")
        finishedStartupFlow(app, backend.baseUrl, faces)
        Locale.setDefault(Locale.US)
        started = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        waitFor("no tabs") { started!!.get().findViewById<View>(R.id.action_item_mirror) }

        val editorInfo = EditorInfo().apply { packageName = "org.example.chat"; this.contentMimeTypes = contentMimeTypes }
        val connection = object : InputConnectionWrapper(field.onCreateInputConnection(EditorInfo()), true) {
            override fun commitContent(inputContentInfo: InputContentInfo, flags: Int, opts: Bundle?) = committed.add(inputContentInfo)
        }
        keyboard = Robolectric.buildService(MirrorIME::class.java).create()
        val ime = keyboard!!.get()
        // The system binds the focused field's connection, then shows the keyboard's view in it
        (ime.onCreateInputMethodInterface() as InputMethod).startInput(connection, editorInfo)
        view = ime.onCreateInputView() as ViewGroup
        ime.onStartInputView(editorInfo, false)
        // The keyboard's window (the service's own needs the system's window token)
        keyboardWindow = Robolectric.buildActivity(Activity::class.java).setup().apply { get().setContentView(view) }
        view.key("\u263A").performClick()
        return ime to waitFor("no Memoji page", idle = idle) { findMemojiPage() }
    }

    /** The keyboard's window lays its view out at a phone's width. */
    private fun ViewGroup.idle() {
        shadowOf(Looper.getMainLooper()).idle()
        measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout(0, 0, 360, measuredHeight)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ViewGroup.key(label: String) = descendants.filterIsInstance<TextView>().first { it.text.toString() == label }

    /** The grid's Memoji page: what it lists, and its sticker views as laid out. */
    private fun ViewGroup.memojiPage() = descendants.filterIsInstance<KeyboardView>().firstOrNull()?.descendants
        ?.filterIsInstance<RecyclerView>()?.firstOrNull { it.adapter is StickersAdapter && it.isShown && it.listed.isNotEmpty() }
    private val RecyclerView.stickers get() = (adapter as StickersAdapter).run { stickersRecent + stickersAll }
    private val RecyclerView.listed get() = stickers.map { it.emoji.emotion }
    /** The grid's first sticker page, shown or not, whose stickers all pass [matches]. */
    private fun stickerPage(matches: (Sticker) -> Boolean) = view.descendants.filterIsInstance<KeyboardView>().first().descendants
        .filterIsInstance<RecyclerView>().firstOrNull { it.adapter is StickersAdapter && it.stickers.isNotEmpty() && it.stickers.all(matches) }
    private val ViewGroup.stickerViews get() = descendants.filterIsInstance<StickerView>().filter { it.isShown }.toList()

    @Test
    fun keyboardShowsTheUsersStickersSuggestsForTypedWordsAndCommitsTheTappedOne() {
        // The sticker key shows the grid: the user's memojis synced into Room
        val (ime, page) = startKeyboard(arrayOf("image/png"))
        assertEquals(setOf("happy", "sad", "love", "laugh", "hello"), page.listed.toSet())
        // A tap commits the sticker into the chat's field as a PNG
        waitFor("no sticker shown", idle = idle) { page.stickerViews.firstOrNull() }.performClick()
        val first = waitFor("nothing committed", idle = idle) { committed.firstOrNull() }
        assertEquals(page.listed.first() to "image/png", first.description.label to first.description.getMimeType(0))

        // Back to the letters, the strip above them holding the user's stickers
        view.findViewById<View>(R.id.view_keyboard_switch_to_text).performClick()
        val strip = view.descendants.filterIsInstance<KeyboardEmojisListView>().single { it.isShown }
        val suggested = { strip.descendants.filterIsInstance<RecyclerView>().single().adapter!!.itemCount }
        val before = waitFor("no suggestions", idle = idle) { suggested().takeIf { it > 0 } }
        // A word typed, then the chat restarts its input (as on sending it): the strip leads with the word's sticker
        "cry".forEach { view.key(it.toString()).performClick() }
        ime.onStartInputView(ime.currentInputEditorInfo, true)
        waitFor("no sticker for the word", idle = idle) { suggested() > before }
        committed.clear()
        strip.stickerViews.first().performClick()
        assertEquals("sad", waitFor("nothing committed", idle = idle) { committed.firstOrNull() }.description.label)
    }

    @Test
    fun aLongPressedStickerOpensTheFaceSelectorWhoseOtherFaceTheGridThenShows() {
        // The grid's Memoji page shows the user's own face (the other one drawn in the Friendmoji page); a long press on
        // a sticker opens the face selector listing both faces
        val memojis = { stickerPage { !it.emoji.isFriendmoji } }
        val (_, page) = startKeyboard(arrayOf("image/png"), faces = 2, findMemojiPage = memojis)
        val faces = app.kodein.direct.instance<FaceRepository>()
        val mine = runBlocking(Dispatchers.IO) { faces.faceMyself!! }
        assertEquals(setOf(mine.id), page.stickers.map { it.faceMyself.id }.toSet())
        waitFor("no sticker shown", idle = idle) { page.stickerViews.firstOrNull() }.performLongClick()
        val selector = view.findViewById<FaceSelectorContainerView>(R.id.view_keyboard_input_face_selector_container)
        val listed = waitFor("no faces in the selector", idle = idle) {
            selector.takeIf { it.isShown }?.descendants?.filterIsInstance<RecyclerView>()?.firstOrNull()?.takeIf { it.adapter!!.itemCount == 2 }
        }
        // Tapping the other face selects it: the selector closes and the grid's stickers are the other face's
        val all = runBlocking(Dispatchers.IO) { faces.facesFlow.first() }
        val other = all.single { it.id != mine.id }
        waitFor("no other face shown", idle = idle) { listed.findViewHolderForAdapterPosition(all.indexOf(other)) }
            .itemView.findViewById<View>(R.id.view_face_selector_item_image_view).performClick()
        waitFor("not selected", idle = idle) { runBlocking(Dispatchers.IO) { faces.faceMyself }?.takeIf { it.id == other.id } }
        waitFor("selector not closed", idle = idle) { !selector.isShown }
        waitFor("grid not the other face's", idle = idle) {
            memojis()?.stickers?.takeIf { s -> s.isNotEmpty() && s.all { it.faceMyself.id == other.id } }
        }
    }

    @Test
    fun aLongPressedFriendmojiOpensTheSelectorOfOtherFacesWhoseChosenOneTheFriendmojiPageThenPairsWith() {
        // Three faces: the user's own, the friend (the sync makes the first other face one) and another; the Friendmoji
        // tab's page pairs the user with the friend
        val friendmojis = { stickerPage { it.emoji.isFriendmoji } }
        startKeyboard(arrayOf("image/png"), faces = 3)
        view.descendants.filterIsInstance<EmojisTabLayout>().first().getTabAt(KeyboardView.TAB_FRIENDMOJI_POSITION)!!.view.performClick()
        val faces = app.kodein.direct.instance<FaceRepository>()
        val (mine, friend) = runBlocking(Dispatchers.IO) { faces.faceMyself!! to faces.getFaceFriend()!! }
        val page = waitFor("no Friendmoji page", idle = idle) { friendmojis() }
        assertEquals(setOf(friend.id), page.stickers.map { it.faceFriend!!.id }.toSet())
        // A long press on a friendmoji opens the selector of the faces but the user's own
        waitFor("no friendmoji shown", idle = idle) { page.stickerViews.firstOrNull() }.performLongClick()
        val selector = view.findViewById<FaceSelectorContainerView>(R.id.view_keyboard_input_face_selector_container)
        val listed = waitFor("no friends in the selector", idle = idle) {
            selector.takeIf { it.isShown }?.descendants?.filterIsInstance<RecyclerView>()?.firstOrNull()?.takeIf { it.adapter!!.itemCount == 2 }
        }
        // Tapping the other one makes it the friend: the selector closes, the Friendmoji page pairs the user with it
        val others = runBlocking(Dispatchers.IO) { faces.facesFlow.first() }.filter { it.id != mine.id }
        val another = others.single { it.id != friend.id }
        waitFor("no other face shown", idle = idle) { listed.findViewHolderForAdapterPosition(others.indexOf(another)) }
            .itemView.findViewById<View>(R.id.view_face_selector_item_image_view).performClick()
        waitFor("not the friend", idle = idle) { runBlocking(Dispatchers.IO) { faces.getFaceFriend() }?.takeIf { it.id == another.id } }
        waitFor("selector not closed", idle = idle) { !selector.isShown }
        waitFor("Friendmoji page not with the new friend", idle = idle) {
            friendmojis()?.stickers?.takeIf { s -> s.all { it.faceMyself.id == mine.id && it.faceFriend!!.id == another.id } }
        }
    }

    @Test
    fun aHashtagOfTheGridOpensItsStickers() {
        // The grid's hashtag row holds the catalogue's categories: Greetings opens its stickers
        startKeyboard(arrayOf("image/png"))
        val tags = view.findViewById<RecyclerView>(R.id.view_keyboard_emojis_tags_view)
        waitFor("no Greetings", idle = idle) { tags.descendants.filterIsInstance<HashtagView>().firstOrNull { it.isShown && it.descendants.filterIsInstance<TextView>().any { text -> text.text.toString() == "Greetings" } } }.performClick()
        val opened = waitFor("no stickers of Greetings", idle = idle) {
            view.descendants.filterIsInstance<KeyboardStickersWithToolbarView>().firstOrNull()?.descendants
                ?.filterIsInstance<RecyclerView>()?.firstOrNull { it.adapter is StickersAdapter && it.listed.isNotEmpty() }
        }
        assertEquals(setOf("love", "hello"), opened.listed.toSet())
    }

    @Test
    fun withoutImageTypesTheStickerGoesByIntentAndAnAppTakingNoImagesGetsTheEmojiPalette() {
        // The field takes no content: the sticker goes to the chat app as a shared image
        val (ime, page) = startKeyboard(null)
        waitFor("no sticker shown", idle = idle) { page.stickerViews.firstOrNull() }.performClick()
        val sent = waitFor("no app started", idle = idle) { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND to "org.example.chat", sent.action to sent.`package`)
        assertEquals(emptyList<InputContentInfo>(), committed)

        // A notes app that takes no images: the grid's place holds the emoji palette, which types into the field
        ime.onFinishInputView(false)
        ime.onStartInputView(EditorInfo().apply { packageName = "org.example.notes" }, false)
        view.key("\u263A").performClick()
        val palette = waitFor("no emoji palette", idle = idle) {
            view.descendants.filterIsInstance<KeyboardUnsupportedApplicationView>().firstOrNull { it.isShown }?.descendants?.filterIsInstance<GridView>()?.firstOrNull()?.takeIf { it.childCount > 0 }
        }
        palette.performItemClick(palette.getChildAt(0), 0, 0)
        assertEquals(palette.adapter.getItem(0), field.text.toString())
    }

    @Test
    fun aPaidStickerWithoutPremiumOpensThePaywall() {
        // The keyboard's paid stickers are locked, as remote config can tell
        val remoteConfig = app.kodein.direct.instance<FirebaseRemoteConfig>()
        waitFor("no remote config") { remoteConfig.getString("is_decide_wheel_enabled").isNotEmpty() }
        val defaults = remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.firebase_remote_config_defaults)
            + ("keyboard_monetization_enabled" to "true"))
        waitFor("defaults not set") { defaults.isComplete }
        val paywall = Intent(Intent.ACTION_VIEW, Uri.parse("mirror://purchase/keyboard"))

        // From the grid, then from the strip above the letters (both list the user's memojis in one order): the
        // paywall opens, nothing is sent
        val (_, page) = startKeyboard(arrayOf("image/png"))
        val love = page.listed.indexOf("love")
        waitFor("no paid sticker in the grid", idle = idle) { page.stickerViews.getOrNull(love) }.performClick()
        assertEquals(paywall.data, waitFor("no paywall", idle = idle) { shadowOf(app).nextStartedActivity }.data)
        view.findViewById<View>(R.id.view_keyboard_switch_to_text).performClick()
        val strip = view.descendants.filterIsInstance<KeyboardEmojisListView>().single { it.isShown }
        waitFor("no paid sticker in the strip", idle = idle) { strip.stickerViews.getOrNull(love) }.performClick()
        assertEquals(paywall.data, waitFor("no paywall", idle = idle) { shadowOf(app).nextStartedActivity }.data)
        assertEquals(emptyList<InputContentInfo>(), committed)
    }
}
