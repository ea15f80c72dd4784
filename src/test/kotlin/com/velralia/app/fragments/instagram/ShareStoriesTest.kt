package com.velralia.app.fragments.instagram

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.Manifest
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.velralia.app.MainNavigator
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.ShareStoryBroadcastReceiver
import com.velralia.app.activities.MainActivity
import com.velralia.app.adapters.CategoriesWithStickersRecyclerViewAdapter
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.app.views.main.emojis.StoriesView
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.installShareTarget
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.startedActivity
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.app.data.repositories.StoriesBackgroundColorsRepository
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.core.view.StoryConstructorView
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareStoriesTest {

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication

    private val startColorId = StoriesBackgroundColorsRepository.COLORS_IDS.values.first()[0]

    private val backend = startBackendForApp()

    // The stickers' images stay in Glide's statics otherwise, for the next test to trip on
    @After
    fun stopBackend() {
        backend.stopForApp()
        Glide.tearDown()
    }

    private fun View.descendants(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.children?.flatMap { it.descendants() } ?: emptySequence())

    /** Instagram installed (with its story screen when [storyScreen]); the Memoji tab's create-story row opens the background picker. */
    private fun openStoriesFromTheMemojiTab(storyScreen: Boolean): Pair<MainActivity, AddStoriesFragment> {
        finishedStartupFlow(app, backend.baseUrl)
        // Without its story screen Instagram takes only plain shares
        installShareTarget("com.instagram.android", "Instagram", "image/*", if (storyScreen) "com.instagram.share.ADD_TO_STORY" else Intent.ACTION_SEND)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val idle = { activity.layOut() }

        // With Instagram installed the Memoji tab lists the create-story row; it opens the background picker
        waitFor("Memoji tab", idle = idle) { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        waitFor("create-story row", idle = idle) {
            activity.window.decorView.descendants().filterIsInstance<RecyclerView>().flatMap { list -> list.children.filter { list.getChildViewHolder(it) is CategoriesWithStickersRecyclerViewAdapter.InstagramStoryViewHolder } }.firstOrNull()
        }.performClick()
        return activity to waitFor("background picker", idle = idle) {
            activity.main().filterIsInstance<AddStoriesFragment>().singleOrNull()?.takeIf { it.view?.findViewById<RecyclerView>(R.id.fragment_add_stories_recycler_view_colors)?.childCount ?: 0 > 0 }
        }
    }

    private fun MainActivity.main() = (supportFragmentManager.findFragmentById(R.id.fragment_container) as MainNavigationFragment).childFragmentManager.fragments

    /** The first sticker of the picker opens the share screen; gives its view and its composed story. */
    private fun MainActivity.addTheFirstSticker(): Pair<View, Bitmap> {
        val idle = { layOut() }
        waitFor("sticker picker", idle = idle) {
            main().filterIsInstance<AddStickerToStoriesFragment>().singleOrNull()?.view?.descendants()?.filterIsInstance<StickerView>()?.firstOrNull { it.isShown }
        }.performClick()
        val shareStories = waitFor("share screen", idle = idle) { main().filterIsInstance<ShareStoriesFragment>().singleOrNull()?.takeIf { it.view != null } }
        val stickerImage = waitFor("sticker image", idle = idle) { ViewModelProvider(shareStories).get(ShareStoriesViewModel::class.java).stickerBitmapLive.value }
        val share = shareStories.requireView()
        val story = share.findViewById<StoryConstructorView>(R.id.storyConstructor).createStoryBitmap()
        // The sticker sits in the middle of the composed story
        assertEquals(stickerImage.getPixel(stickerImage.width / 2, stickerImage.height / 2), story.getPixel(story.width / 2, story.height / 2))
        return share to story
    }

    /** From the app's start: the Memoji tab's create-story row, a colour, a sticker; the story goes to Instagram and the gallery. */
    @Test
    fun aStoryFromTheMemojiTabIsComposedSharedToInstagramAndSaved() {
        val (activity, addStories) = openStoriesFromTheMemojiTab(storyScreen = true)
        val idle = { activity.layOut() }

        // The first colour, then the first sticker of the picker; the composed story has the colour's gradient from the top
        addStories.requireView().findViewById<RecyclerView>(R.id.fragment_add_stories_recycler_view_colors).getChildAt(0).performClick()
        val (share, story) = activity.addTheFirstSticker()
        val top = story.getPixel(story.width / 2, 0)
        val start = ContextCompat.getColor(app, startColorId)
        assertTrue(Math.abs(Color.red(top) - Color.red(start)) < 4 && Math.abs(Color.green(top) - Color.green(start)) < 4
                && Math.abs(Color.blue(top) - Color.blue(start)) < 4)

        // Instagram gets the composed image through the FileProvider
        share.findViewById<View>(R.id.shareToInstagram).performClick()
        // (the share screen's camera tile may have asked for its permission first)
        val intent = waitFor("Instagram started", idle = idle) { startedActivity("com.instagram.share.ADD_TO_STORY") }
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

    /** With a gallery picture: Instagram without its story screen tells the user, and "more" offers the chooser, whose pick is reported. */
    @Test
    fun aGalleryPictureStoryGoesToTheChooserWhenInstagramHasNoStoryScreen() {
        val (activity, addStories) = openStoriesFromTheMemojiTab(storyScreen = false)
        val idle = { activity.layOut() }
        val picture = File(app.cacheDir, "gallery.png").apply {
            outputStream().use { Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(20, 200, 90)) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        // The gallery button asks for any image; the gallery answers with the picture
        addStories.requireView().findViewById<View>(R.id.fragment_add_stories_gallery).performClick()
        val pick = waitFor("gallery asked", idle = idle) { shadowOf(activity).nextStartedActivityForResult }
        val getContent = pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", getContent.action to getContent.type)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(FileProvider.getUriForFile(app, app.getString(R.string.fileprovider_authority), picture)))
        shadowOf(app).clearNextStartedActivities()

        // The composed story holds the picture behind the sticker
        val (share, story) = activity.addTheFirstSticker()
        assertEquals(Color.rgb(20, 200, 90), story.getPixel(story.width / 2, 0))

        // Instagram can't take the story: the user is told
        share.findViewById<View>(R.id.shareToInstagram).performClick()
        waitFor("Instagram's error", idle = idle) { ShadowToast.getTextOfLatestToast() == app.getString(R.string.instagram_auth_error) }
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // "More" opens the chooser with the composed image through the FileProvider
        share.findViewById<View>(R.id.shareMore).performClick()
        val chooser = waitFor("chooser", idle = idle) { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val shared = app.contentResolver.openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)!!).use { BitmapFactory.decodeStream(it) }
        assertEquals(story.getPixel(story.width / 2, 0), shared.getPixel(story.width / 2, 0))

        // The app chosen comes back through the chooser's pending broadcast, to ShareStoryBroadcastReceiver (in the manifest)
        val report = PendingIntent.getBroadcast(app, 0, Intent(app, ShareStoryBroadcastReceiver::class.java), PendingIntent.FLAG_NO_CREATE)!!
        report.send(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "com.whatsapp.Main")))
        idle()
        // It ran: it throws on a report without the chosen app
        assertEquals(ShareStoryBroadcastReceiver::class.java.name, shadowOf(app).broadcastIntents.last().component?.className)
    }

    /** A story background (as the Create screen's previews give one) opens the sticker picker on the background's full image. */
    @Test
    fun aStoryBackgroundOpensTheConstructorOnItsImage() {
        finishedStartupFlow(app, backend.baseUrl)
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        waitFor("Memoji tab", idle = { activity.layOut() }) { activity.findViewById<View>(R.id.action_item_mirror) }

        val fullUrl = "${backend.baseUrl}/collages/1.png?sz=1024"
        val image = URL(fullUrl).openStream().use { BitmapFactory.decodeStream(it) }
        app.kodein.direct.instance<MainNavigator>().navigateToStoriesConstructor(RemoteBackground("1", "${backend.baseUrl}/collages/1.png?sz=256", fullUrl))

        // The composed story holds the image behind the sticker
        val (_, story) = activity.addTheFirstSticker()
        assertEquals(image.getPixel(0, 0), story.getPixel(story.width / 2, 0))
    }

    /** The stories strip's add-story button shows the icon given once the strip is on screen. */
    @Test
    fun theStoriesStripsAddStoryButtonShowsAnIconGivenWhenItIsShown() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val strip = StoriesView(activity).apply {
            setListener(object : StoriesView.Listener {
                override fun onItemClicked(story: Sticker, position: Int) = Unit
                override fun onCreateStoryClicked() = Unit
            })
        }
        activity.findViewById<ViewGroup>(android.R.id.content).addView(strip)
        activity.layOut()

        val icon = "${backend.baseUrl}/notifications/create_story.png"
        strip.setIconUrl(icon)
        waitFor("icon not loaded", idle = { activity.layOut() }) { icon in backend.imageRequests }
    }
}
