package com.velralia.app.fragments.instagram

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.data.repositories.StoriesBackgroundColorsRepository
import com.velralia.core.StickerShareService
import com.velralia.core.data.FaceData
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.view.StoryConstructorView
import com.velralia.mira.MiraCategorySource
import com.velralia.mira.MiraKeyboardStickerSharedSource
import com.velralia.mira.MiraStickerSource
import java.io.File
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareStoriesTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val kodein = app.kodein.direct
    private val sticker = StickerData("e1", FaceData("f1", "icon", "v1", null, 0, true, false, true), Locale.US)

    // The files the gallery was asked to save
    private val saved = mutableListOf<File>()

    private val serviceStickerShare = object : StickerShareService {
        override suspend fun shareStickerFromFragment(
            activity: Activity?, packageName: String, hostPosition: Int, compressionFormat: Int,
            stickerLocalized: Sticker, section: Int, positionInSection: Int, source: MiraStickerSource,
            whatsAppPackName: String?, customText: String?, categorySource: MiraCategorySource?, categoryId: String?
        ) = Unit

        override suspend fun shareEmojiFromKeyboard(
            context: Context, stickerLocalized: Sticker, packageName: String, editorInfo: EditorInfo,
            inputConnection: InputConnection?, isRecent: Boolean, position: Int, source: MiraKeyboardStickerSharedSource
        ) = Unit

        override suspend fun shareToMediaStore(file: File) {
            saved += file
        }
    }

    private val viewModel = ShareStoriesViewModel(app, kodein.instance(), kodein.instance(), serviceStickerShare,
        kodein.instance(), kodein.instance(), kodein.instance())

    @Before
    fun forgetFileProviderRoots() {
        // FileProvider caches its authority's roots for the whole JVM, while each test has its own app folders
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
    }

    private val startColorId = StoriesBackgroundColorsRepository.COLORS_IDS.values.first()[0]

    // The first colour background of the picker and a magenta sticker, composed as the share screen does
    private fun composeStory(): Bitmap {
        viewModel.setBackground(ArrayList(StoriesBackgroundColorsRepository.COLORS_IDS.values.first()))
        val view = StoryConstructorView(app)
        view.setStoryBackgroundDrawable(viewModel.backgroundDrawableLive.value!!)
        view.setStoryStickerBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.MAGENTA) })
        return view.createStoryBitmap()
    }

    private fun nextStartedActivity(): Intent {
        repeat(3000) {
            // Starting a resolved activity from the IO thread waits for the main looper
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing started")
    }

    @Test
    fun composedStoryHoldsTheColourBackgroundAndTheSticker() {
        val story = composeStory()
        val start = ContextCompat.getColor(app, startColorId)

        assertEquals(Color.MAGENTA, story.getPixel(story.width / 2, story.height / 2))
        // The gradient starts at the top with the picker's start colour
        val top = story.getPixel(story.width / 2, 0)
        assertTrue(Math.abs(Color.red(top) - Color.red(start)) < 4 && Math.abs(Color.green(top) - Color.green(start)) < 4
                && Math.abs(Color.blue(top) - Color.blue(start)) < 4)
    }

    @Test
    fun shareToInstagramStartsAddToStoryWithTheImageThroughFileProvider() {
        val instagram = ComponentName("com.instagram.android", "com.instagram.StoryShareActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(app.packageManager).addIntentFilterForActivity(instagram, IntentFilter("com.instagram.share.ADD_TO_STORY").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/*")
        })
        val story = composeStory()

        viewModel.shareToInstagram(story, sticker, true)

        val intent = nextStartedActivity()
        assertEquals("com.instagram.share.ADD_TO_STORY", intent.action)
        assertEquals(app.getString(R.string.fileprovider_authority), intent.data!!.authority)
        val shared = app.contentResolver.openInputStream(intent.data!!).use { BitmapFactory.decodeStream(it) }
        assertEquals(Color.MAGENTA, shared.getPixel(story.width / 2, story.height / 2))
    }

    @Test
    fun withoutInstagramTheUserIsToldAndShareMoreOpensTheChooser() {
        val story = composeStory()
        viewModel.shareToInstagram(story, sticker, true)
        val toast = ShareStoriesViewModel.ShowToastEvent(app.getString(R.string.instagram_auth_error))
        var found = false
        repeat(500) {
            if (!found) viewModel.eventReceiveChannel.tryReceive().getOrNull()?.let { found = it == toast } ?: Thread.sleep(10)
        }
        assertTrue(found)

        viewModel.shareImageWithIntent(story, sticker, true)

        val chooser = nextStartedActivity()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The chooser result is read back with the paid flag the share intent carries
        assertTrue(send.hasExtra("is_paid"))
    }

    @Test
    fun saveWritesTheStoryImage() {
        val story = composeStory()

        viewModel.saveImageToMediaStore(story, sticker, true).also { while (!it.isCompleted) Thread.sleep(10) }

        val image = BitmapFactory.decodeFile(saved.single().absolutePath)
        assertEquals(story.width, image.width)
        assertEquals(Color.MAGENTA, image.getPixel(story.width / 2, story.height / 2))
    }
}
