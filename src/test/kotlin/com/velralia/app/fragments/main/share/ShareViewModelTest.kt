/*
 * Tests ShareViewModel's share outcomes with a hand-written StickerShareService that records
 * target packages or throws a chosen failure. Its other collaborators are real: an in-memory Room
 * database, a SnackbarManager whose events the test reads, and a StickerDownloadService whose last
 * argument throws. Each shareSticker call returns a Job that the test finishes by idling the main
 * looper; the test then reads the events the view model queued. Setting failure before a call
 * picks the branch: success, a SecurityException, or any other error.
 */
package com.velralia.app.fragments.main.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.room.Room
import com.velralia.app.SnackbarManager
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceData
import com.velralia.core.data.ShareItem
import com.velralia.core.data.ShareItemType
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerSource
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareViewModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The sticker placed in the arguments bundle as a parcelable.
     */
    private val sticker = StickerData("e1", FaceData("f1", "icon", "v1", null, 0, true, false, true), Locale.US)

    // The packages the share service was asked to share to; a set failure is thrown instead
    private val sharedTo = mutableListOf<String>()
    /**
     * Null lets shares succeed; set it between calls to make the next share throw it.
     */
    private var failure: Throwable? = null

    private val serviceStickerShare = object : StickerShareService {
        override suspend fun shareStickerFromFragment(
            activity: Activity?, packageName: String, hostPosition: Int, compressionFormat: Int,
            stickerLocalized: Sticker, section: Int, positionInSection: Int, source: MiraStickerSource,
            whatsAppPackName: String?, customText: String?, categorySource: MiraCategorySource?, categoryId: String?
        ) {
            // Throws before recording, so a failed share never shows up in sharedTo.
            failure?.let { throw it }
            sharedTo += packageName
        }

        override suspend fun shareEmojiFromKeyboard(
            context: Context, stickerLocalized: Sticker, packageName: String, editorInfo: EditorInfo,
            inputConnection: InputConnection?, isRecent: Boolean, position: Int, source: MiraKeyboardStickerSharedSource
        ) = Unit

        override suspend fun shareToMediaStore(file: File) = Unit
    }

    /**
     * A field, so the test can read the snackbar events the view model raises through it.
     */
    private val managerSnackbar = SnackbarManager(ApplicationContext(context))

    private val viewModel = ShareViewModel(
        Bundle().apply {
            // Literal key strings that must equal the names the view model reads from its bundle.
            putParcelable("com.velralia.core.StickerShareArguments.STICKER", sticker)
            putSerializable("com.velralia.core.StickerShareArguments.SHARE_SOURCE", MiraStickerSource.MEMOJI)
        },
        ApplicationContext(context),
        serviceStickerShare,
        // The preload fails at once (and is ignored): these tests download nothing
        StickerDownloadService(
            StickerImageDownloadService(object : UserAgentRepository { override val userAgent = "test" }),
            StickerPathRepository(context, ProfileStorage(context)),
            ProfileStorage(context)
        ) { throw IllegalStateException() },
        SharedItemRepository(Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).allowMainThreadQueries().build()),
        GenerateActionUnitsCallback(),
        managerSnackbar
    )

    /**
     * Built but not set up: it is only passed as the activity argument.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    // The share reports back on the main thread, so the main looper runs until it is done
    private fun Job.awaitOnMainLooper() {
        // No timeout: a Job that never completes keeps this loop and the test running.
        while (!isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun sharingToAnAppClosesTheScreen() {
        // DismissEvent(1) is the outcome expected when sharing to an app succeeds.
        viewModel.shareSticker(activity, ShareItem(ShareItemType.RESOLVE_INFO, "com.whatsapp"), 3).awaitOnMainLooper()

        assertEquals(listOf("com.whatsapp"), sharedTo)
        // tryReceive does not suspend; getOrNull is null when nothing is queued.
        assertEquals(ShareViewModel.DismissEvent(1), viewModel.receiveEventChannel.tryReceive().getOrNull())
    }

    @Test
    fun gallerySaveStaysOpenAndADeniedOneAsksForThePermission() {
        // Taken once, so each later tryReceive reads from the same channel.
        val snackbarEvents = managerSnackbar.eventsReceiveChannel
        val gallery = ShareItem.createMediaStoreShareItem()

        viewModel.shareSticker(activity, gallery, 0).awaitOnMainLooper()
        assertTrue(viewModel.receiveEventChannel.tryReceive().getOrNull() is ShareViewModel.ShowStickerSavedToastEvent)
        // A successful gallery save marks the session as having shared.
        assertTrue(viewModel.isSharedDuringSession)

        // The next share throws a SecurityException, which leads to the permission snackbar.
        failure = SecurityException()
        viewModel.shareSticker(activity, gallery, 0).awaitOnMainLooper()
        assertTrue(snackbarEvents.tryReceive().getOrNull() is SnackbarManager.ShowAllowPermissionSnackbarEvent)
        // A denied save queues no view model event: no toast, no dismiss.
        assertNull(viewModel.receiveEventChannel.tryReceive().getOrNull())

        // Any other failure shows the error and closes the screen with result 2
        failure = IllegalStateException("offline")
        // Position 1, a different app; the stub throws before recording it.
        viewModel.shareSticker(activity, ShareItem(ShareItemType.RESOLVE_INFO, "org.telegram.messenger"), 1).awaitOnMainLooper()
        assertTrue(viewModel.receiveEventChannel.tryReceive().getOrNull() is ShareViewModel.ShowErrorMessageEvent)
        // Events arrive in order, the error message first and then the dismiss with 2.
        assertEquals(ShareViewModel.DismissEvent(2), viewModel.receiveEventChannel.tryReceive().getOrNull())
        // The failed share was never recorded, since the stub throws first.
        assertFalse(sharedTo.contains("org.telegram.messenger"))
    }
}
