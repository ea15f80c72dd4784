/*
 * Drives the sticker text editor end to end under Robolectric against a local backend held in a
 * field, so each test instance gets a fresh one that the @After step stops before clearing Glide.
 * Each test opens the editor through its deep link and waits until the view model holds a loaded
 * sticker, then acts on the fragment's views. The tests check four things: typed text changes the
 * rendered sticker's pixels and reaches the share sheet; the editor's image differs from the
 * watermarked share image; a resource integer caps the text field; and a failed load hides the
 * spinner and shows an error dialog.
 */
package com.velralia.app.fragments.main

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.fragments.dialogs.AlertDialogFragment
import com.velralia.core.network.DownloadPriority
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The sticker text editor, opened by the app's sticker-editor link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StickerConstructorTest {

    /**
     * Cast so the app's kodein container can be reached for the download service.
     */
    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    /**
     * Started when the instance is built; JUnit builds one instance per test, so no backend is
     * shared between tests.
     */
    private val backend = startBackendForApp()

    @After
    fun stop() {
        backend.stopForApp()
        // Clears Glide's process-wide singleton so the next test's app builds a new one.
        Glide.tearDown()
    }

    /**
     * The navigation fragment's child manager, where the editor and the share sheet are attached;
     * null while that fragment is not yet in the container, which the polls below treat as not
     * ready.
     */
    private val MainActivity.main get() = (supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)?.childFragmentManager

    /** A later start through mirror://stickerConstructor: the editor once its first sticker shows. */
    private fun openEditor(): Pair<MainActivity, StickerConstructorFragment> {
        // Runs before the activity is built so the start sees the prepared state and this
        // backend's URL.
        finishedStartupFlow(app, backend.baseUrl)
        // setup() takes the activity through create, start, resume and visible, so the deep link
        // intent is handled before the poll below.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("mirror://stickerConstructor"))).setup().get()
        // singleOrNull gives null on zero or several editors, and takeIf gives null until the view
        // exists, so the wait only ends on one fragment with a view.
        val editor = waitFor("no editor") { activity.main?.fragments?.filterIsInstance<StickerConstructorFragment>()?.singleOrNull()?.takeIf { it.view != null } }
        // Scoped to the editor, so get returns the instance already in the fragment's
        // ViewModelStore if one is there.
        val viewModel = ViewModelProvider(editor).get(StickerConstructorViewModel::class.java)
        // Both conditions must hold: a null loading flag still counts as loading, only an explicit
        // false ends the wait.
        waitFor("no sticker") { viewModel.stickerDataLive.value != null && viewModel.isStickerLoadingLive.value == false }
        return activity to editor
    }

    /**
     * Every distinct ARGB value in the bitmap; comparing sets tells images apart by palette, not
     * layout. For example, a 2×2 bitmap with three white pixels and one red pixel gives a set of
     * two.
     */
    private val Bitmap.colours get() = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }.toSet()

    @Test
    fun editorRendersTheTypedTextOnTheStickerAndSharesIt() {
        val (activity, editor) = openEditor()
        // The editor's sticker file before any text is typed, kept as the baseline image.
        val plain = ViewModelProvider(editor).get(StickerConstructorViewModel::class.java).stickerDataLive.value!!.fileSticker

        // The user taps the text box (clearing the placeholder), types and presses share
        editor.requireView().findViewById<TextView>(R.id.editTextSticker).run {
            performClick()
            append("Hello")
        }
        editor.requireView().findViewById<View>(R.id.fragment_sticker_constructor_share_btn).performClick()

        // The share sheet opens with the rendered sticker: the plain one with the text drawn on it
        val share = waitFor("no share sheet") { activity.main?.fragments?.filterIsInstance<ShareFragment>()?.singleOrNull() }
        // !! fails the test at once if the share sheet received no sticker argument.
        val sticker = share.requireArguments().getParcelable<Sticker>(ShareFragment.ARGUMENT_STICKER)!!
        assertEquals("Hello", share.requireArguments().getString(ShareFragment.ARGUMENT_CUSTOM_TEXT))
        // runBlocking because the download suspends; it yields the file for the sticker handed to
        // the share sheet.
        val rendered = runBlocking { app.kodein.direct.instance<StickerDownloadService>().downloadLocalStickerImage(sticker) }
        // Passes only if drawing the text added or removed at least one colour; pixels merely
        // moved would leave the sets equal.
        assertNotEquals(BitmapFactory.decodeFile(plain.path).colours, BitmapFactory.decodeFile(rendered.path).colours)
    }

    @Test
    fun theEditorsStickerIsNotTheWatermarkedShareImageOfTheSameSticker() {
        val (_, editor) = openEditor()
        // Wraps the view model's sticker so both downloads below take the same StickerData.
        val sticker = StickerData(ViewModelProvider(editor).get(StickerConstructorViewModel::class.java).stickerDataLive.value!!.sticker)
        val service = app.kodein.direct.instance<StickerDownloadService>()

        // The sticker's share image is fetched with the profile's watermark (on by default), then the editor asks for its own
        val shared = runBlocking { service.downloadStickerSharingImage(sticker, DownloadPriority.LOWEST.value, 1) }
        // Fails if both calls return an equal result, such as one shared cached file.
        assertNotEquals(shared, runBlocking { service.downloadLocalStickerImage(sticker) })
    }

    @Test
    fun theTextFieldTakesAsManyCharactersAsItsCounterAllows() {
        val (_, editor) = openEditor()
        val view = editor.requireView()

        // The user taps the text box and types more than the counter allows
        val field = view.findViewById<TextView>(R.id.editTextSticker).apply {
            performClick()
            // Fifty characters, so the check below holds only while the resource limit is under
            // 50.
            append("x".repeat(50))
        }
        // Read from resources rather than written out, so the test follows any change to the
        // limit.
        val max = app.resources.getInteger(R.integer.sticker_constructor_text_max_length)
        assertEquals(max, field.text.length)
        // At the cap the counter reads the limit on both sides, N/N.
        assertEquals("$max/$max", view.findViewById<TextView>(R.id.allowedSymbolCountText).text.toString())
    }

    @Test
    fun aStickerThatFailsToLoadEndsTheSpinnerAndShowsTheError() {
        val (activity, editor) = openEditor()

        // The connection drops, then the user picks another sticker in the tabs
        backend.stop()
        // layOut runs on each poll so the tab list gets children; getChildAt(1) is null until a
        // second item is laid out, which keeps the wait going.
        waitFor("no stickers to pick", idle = { activity.layOut() }) { editor.requireView().findViewById<RecyclerView>(R.id.view_constructor_page_emojis)?.getChildAt(1) }.performClick()

        // The error dialog is attached to the activity's own fragment manager, not the navigation
        // child's.
        waitFor("no error shown") { activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().singleOrNull() }
        // The spinner ends INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, editor.requireView().findViewById<View>(R.id.progressImage).visibility)
    }
}
