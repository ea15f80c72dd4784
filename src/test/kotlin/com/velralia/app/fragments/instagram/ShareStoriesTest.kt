package com.velralia.app.fragments.instagram

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.core.content.ContextCompat
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.adapters.CategoriesWithStickersRecyclerViewAdapter
import com.velralia.app.fragments.main.CategoriesWithStickersFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.forgetFileProviderRoots
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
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
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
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

        override suspend fun shareToMediaStore(file: File) = Unit
    }

    private val viewModel = ShareStoriesViewModel(app, kodein.instance(), kodein.instance(), serviceStickerShare,
        kodein.instance(), kodein.instance(), kodein.instance())

    @Before
    fun setUp() = forgetFileProviderRoots()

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

    private val backend = startBackendForApp()

    // The stickers' images stay in Glide's statics otherwise, for the next test to trip on
    @After
    fun stopBackend() {
        backend.stopForApp()
        Glide.tearDown()
    }

    private fun View.descendants(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.descendants() } ?: emptySequence())

    /** J23 from the app's start: the Memoji tab's create-story row, a colour, a sticker; the story goes to Instagram and the gallery. */
    @Test
    fun aStoryFromTheMemojiTabIsComposedSharedToInstagramAndSaved() {
        finishedStartupFlow(app, backend.baseUrl)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.instagram.android"
            applicationInfo = ApplicationInfo().apply { packageName = "com.instagram.android" }
        })
        val instagram = ComponentName("com.instagram.android", "com.instagram.StoryShareActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(instagram)
        shadowOf(app.packageManager).addIntentFilterForActivity(instagram, IntentFilter("com.instagram.share.ADD_TO_STORY").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/*")
        })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val idle = { activity.layOut() }
        val main = { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as MainNavigationFragment).childFragmentManager.fragments }

        // With Instagram installed the Memoji tab lists the create-story row; it opens the background picker
        waitFor("Memoji tab", idle = idle) { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        waitFor("create-story row", idle = idle) {
            activity.window.decorView.descendants().filterIsInstance<RecyclerView>().flatMap { list -> list.children.filter { list.getChildViewHolder(it) is CategoriesWithStickersRecyclerViewAdapter.InstagramStoryViewHolder } }.firstOrNull()
        }.performClick()
        val colors = waitFor("background picker", idle = idle) {
            main().filterIsInstance<AddStoriesFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.fragment_add_stories_recycler_view_colors)?.takeIf { it.childCount > 0 }
        }

        // The first colour, then the first sticker of the picker
        colors.getChildAt(0).performClick()
        waitFor("sticker picker", idle = idle) {
            main().filterIsInstance<AddStickerToStoriesFragment>().singleOrNull()?.view?.descendants()?.filterIsInstance<StickerView>()?.firstOrNull { it.isShown }
        }.performClick()
        val shareStories = waitFor("share screen", idle = idle) { main().filterIsInstance<ShareStoriesFragment>().singleOrNull()?.takeIf { it.view != null } }
        val stickerImage = waitFor("sticker image", idle = idle) { ViewModelProvider(shareStories).get(ShareStoriesViewModel::class.java).stickerBitmapLive.value }
        val share = shareStories.requireView()
        // The composed story: the colour's gradient from the top, the sticker in the middle
        val story = share.findViewById<StoryConstructorView>(R.id.storyConstructor).createStoryBitmap()
        assertEquals(stickerImage.getPixel(stickerImage.width / 2, stickerImage.height / 2), story.getPixel(story.width / 2, story.height / 2))
        val top = story.getPixel(story.width / 2, 0)
        val start = ContextCompat.getColor(app, startColorId)
        assertTrue(Math.abs(Color.red(top) - Color.red(start)) < 4 && Math.abs(Color.green(top) - Color.green(start)) < 4
                && Math.abs(Color.blue(top) - Color.blue(start)) < 4)

        // Instagram gets the composed image through the FileProvider
        share.findViewById<View>(R.id.shareToInstagram).performClick()
        val intent = waitFor("Instagram started", idle = idle) { shadowOf(app).nextStartedActivity }
        assertEquals("com.instagram.share.ADD_TO_STORY", intent.action)
        assertEquals(app.getString(R.string.fileprovider_authority), intent.data!!.authority)
        val shared = app.contentResolver.openInputStream(intent.data!!).use { BitmapFactory.decodeStream(it) }
        assertEquals(story.getPixel(story.width / 2, story.height / 2), shared.getPixel(story.width / 2, story.height / 2))

        // Save writes the image under Pictures/Mirror (beside the copy the Instagram share keeps there)
        val pictures = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mirror")
        val before = pictures.listFiles().orEmpty().toSet()
        share.findViewById<View>(R.id.saveImage).performClick()
        val saved = waitFor("saved", idle = idle) { pictures.listFiles().orEmpty().singleOrNull { it !in before } }
        assertEquals(story.width, BitmapFactory.decodeFile(saved.path).width)
    }
}
