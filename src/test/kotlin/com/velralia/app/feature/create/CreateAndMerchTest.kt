/*
 * Runs the Create screen and its merch flow under Robolectric against a backend started for each
 * test. openCreateScreen prepares the app's state first: it starts Amplitude, loads remote config
 * with merch URL templates, stores the user's own face and the sticker URL templates, and then
 * hosts the Create fragment in a bare FragmentActivity. Tests find section views through
 * sectionView, which scrolls the screen's list. They observe navigation by taking the first event
 * from MirrorNavigator or MainNavigator. The merch test walks from the grid to a product page,
 * reading the shown text through texts and store links from the started VIEW intent. tearDown
 * stops the backend after every test.
 */
package com.velralia.app.feature.create

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.velralia.app.MainNavigator
import com.velralia.app.MirrorApplication
import com.velralia.app.MirrorNavigator
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.feature.zazzle.UpdateZazzleProductStickerUseCase
import com.velralia.app.feature.zazzle.UpdateZazzleProductStickerUseCase.UpdateStickerResult
import com.velralia.app.feature.zazzle.SelectZazzleProductStickerUseCase
import com.velralia.backend.startBackendForApp
import com.velralia.backend.waitFor
import com.velralia.core.data.EmojiData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerData
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.core.network.MirrorApiRepository
import com.velralia.mira.MiraMonetizationOnboardingSource
import java.time.Duration
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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

/**
 * The Create screen as the app's container builds it, with the backend stand-in: its sections, the
 * flows each opens, and merch from the product grid to the store page.
 */
@RunWith(RobolectricTestRunner::class)
class CreateAndMerchTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own backend, and
     * tearDown stops it.
     */
    private val backend = startBackendForApp()
    private val context = RuntimeEnvironment.getApplication() as MirrorApplication
    private val kodein = context.kodein.direct

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Task callbacks are posted to the paused Robolectric main looper, so this loop keeps draining
     * it until the task completes. The short sleep gives background threads time to progress. It
     * only waits: the task's result and any exception are not looked at.
     */
    private fun <T> Task<T>.await() {
        while (!isComplete) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Collects the text of shown TextViews depth-first, in child order. A hidden TextView or any
     * other leaf view adds nothing, so a caption inside a gone group never matches.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Each polling round advances the main looper by 20 ms of simulated time, so posted and
     * delayed UI work runs between checks.
     */
    private fun waitFor(what: String, condition: () -> Boolean) =
        waitFor(what, idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }, found = condition)

    /** The Create screen's view with this id, scrolling its list to the section holding it. */
    private fun FragmentActivity.sectionView(id: Int): View {
        // Relies on the fragment's root view being the RecyclerView itself; any other root fails
        // this cast.
        val list = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // The Create screen is expected to bind exactly four sections; a change in that count
        // makes this wait time out.
        waitFor("sections") { list.adapter!!.itemCount == 4 }
        for (position in 0 until list.adapter!!.itemCount) {
            // findViewById only reaches attached children, so each position is scrolled into place
            // and laid out before the search. The first shown match is returned.
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            list.findViewById<View>(id)?.takeIf { it.isShown }?.let { return it }
        }
        // Fails with the resource entry name, so the message says which section view was missing.
        error("no section view ${resources.getResourceEntryName(id)}")
    }

    /** The user's face, the merch URL templates from remote config, and the Create screen on top. */
    private fun openCreateScreen(): FragmentActivity {
        // Starts Amplitude, as the app does at start-up, before any screen logs events.
        kodein.instance<AmplitudeModule>().initialize()
        val remoteConfig = kodein.instance<FirebaseRemoteConfig>()
        // Drains the main looper until remote config returns a non-empty value for this key, so
        // the defaults below are applied after the config's own loading.
        while (remoteConfig.getString("is_decide_wheel_enabled").isEmpty()) shadowOf(Looper.getMainLooper()).idle()
        // The XML defaults are merged with three overrides; with Kotlin's map plus, the later
        // entries win. The %PRODUCT_ID%, %COLOR_ID%, %IMAGE_URL% and %PLATFORM% placeholders are
        // what the merch test later sees filled, as tshirt, black, an encoded image URL and
        // android. Background id 2 is listed as premium.
        remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(context, R.xml.firebase_remote_config_defaults) + mapOf(
            "zazzle_image_url_template" to "${backend.baseUrl}/merch/%PRODUCT_ID%/%COLOR_ID%.png?image=%IMAGE_URL%",
            "zazzle_store_url_template" to "https://store.example/%PRODUCT_ID%?color=%COLOR_ID%&image=%IMAGE_URL%&platform=%PLATFORM%",
            "stories_premium_backgrounds" to "[\"2\"]"
        )).await()
        // Room rejects queries on the main thread by default, so the insert runs on its own
        // thread, and join makes the face exist before the screen opens.
        thread { kodein.instance<MirrorDatabase>().faceDao.insertFace(FaceRoom("me", "icon", "v1", null, 0, isFaceMyself = true, isEditable = true)) }.join()
        // The sticker image URL templates, as the app's first sync stores them.
        kodein.instance<StickerImageUrlTemplateRepository>().update(runBlocking { kodein.instance<MirrorApiRepository>().getConfig() })

        // The theme is set before setup, because the views inflated during create resolve the
        // app's theme attributes.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).also { it.get().setTheme(R.style.VelraLia) }.setup().get()
        // commitNow makes the fragment's views exist when the activity is returned.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, kodein.instance<CreateApi>().createCreateFragment())
            .commitNow()
        return activity
    }

    @Test
    fun theCreateScreenShowsItsSectionsAndEachOpensItsFlow() {
        val activity = openCreateScreen()
        val root = activity.findViewById<View>(android.R.id.content)
        // Buttons, stories (with the stand-in's backgrounds), create-sticker and the store.
        assertEquals(View.VISIBLE, activity.sectionView(R.id.visibilityGroupMerch).visibility)
        // The stories button is only polled until it is shown, which here follows the backgrounds
        // loading.
        waitFor("story backgrounds") { activity.sectionView(R.id.buttonStories).isShown }

        // The stand-in's second story background is premium: without premium it asks for the paywall
        val paywall = CoroutineScope(Dispatchers.Unconfined).async { kodein.instance<MirrorNavigator>().eventsFlow.first() }
        (activity.sectionView(R.id.buttonCreateStory).parent as View).findViewById<View>(R.id.buttonCustomSticker).performClick()
        // The collector is started on the Unconfined dispatcher before the click, so it is already
        // subscribed when the paywall event is emitted.
        waitFor("paywall") { paywall.isCompleted }
        // Expects the paywall with the STORIES source and a null second argument.
        assertEquals(MirrorNavigator.Event.NavigateToMonetizationOnboardingWithSource(MiraMonetizationOnboardingSource.STORIES, null), runBlocking { paywall.await() })

        val navigator = kodein.instance<MainNavigator>()
        // Blocks for at most 5 seconds for the next MainNavigator event and throws a timeout if
        // none arrives.
        fun nextNavigation() = runBlocking { withTimeout(5000) { navigator.getEventsFlow().first() } }
        // The first, free, one opens the stories constructor on it
        (activity.sectionView(R.id.buttonCreateStory).parent as View).findViewById<View>(R.id.buttonStories).performClick()
        // Advances the looper 50 ms so the click handler can post its navigation before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val story = nextNavigation()
        // The failure message is the event's toString. A different event type becomes null through
        // the safe cast and fails the equality. The expected value is the free background with id
        // 1, at size 1024.
        assertEquals(story.toString(), "${backend.baseUrl}/collages/1.png?sz=1024",
            (story as? MainNavigator.Event.NavigateToStoriesConstructorWithBackground)?.background?.fullUrl)
        activity.sectionView(R.id.buttonCreateStory).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Tapping the section's own button, not a background, opens the constructor with no
        // background.
        assertEquals(MainNavigator.Event.NavigateToStoriesConstructor, nextNavigation())
        activity.sectionView(R.id.buttonCreateSticker).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(MainNavigator.Event.NavigateToStickerConstructor, nextNavigation())

        // Merch opens in place of the Create screen, on its product grid.
        activity.sectionView(R.id.buttonCreateMerch).performClick()
        // Merch takes over the same content container, so the product grid is read from the same
        // root.
        waitFor("product grid") { "T-shirt" in texts(root) }
        // The failure message lists every shown text, so a price that differs is visible.
        assertTrue(texts(root).toString(), "$19.99" in texts(root))
    }

    @Test
    fun merchGoesFromTheGridToAProductPageItsColoursStickerAndStore() {
        val activity = openCreateScreen()
        val root = activity.findViewById<View>(android.R.id.content)
        activity.sectionView(R.id.buttonCreateMerch).performClick()
        waitFor("product grid") { "T-shirt" in texts(root) }

        // The grid's product opens its page: first colour and its price.
        (root.findViewById<ViewGroup>(R.id.recyclerView)).getChildAt(0).performClick()
        // The page counts as loaded only when the store button is shown and the first colour's
        // price, $19.99, is on screen.
        waitFor("product page") { root.findViewById<View>(R.id.openStore)?.isShown == true && "$19.99" in texts(root) }
        val colors = root.findViewById<RecyclerView>(R.id.colorSelector)
        // Exactly two colour items are expected; index 1 is the second colour, whose price is
        // $24.99.
        waitFor("colours") { colors.childCount == 2 }
        colors.getChildAt(1).performClick()
        waitFor("second colour's price") { "$24.99" in texts(root) }

        // Each call clicks the store button and reads the next activity the application started.
        // That activity must be a VIEW intent, and its data URI is returned.
        fun openStore(): String {
            root.findViewById<View>(R.id.openStore).performClick()
            val intent = shadowOf(context).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            return intent.data.toString()
        }
        // Captured before the sticker changes; it is checked further down against the product's
        // first sticker.
        val urlWithProductSticker = openStore()

        // "Change sticker" opens the sticker picker over the product's page.
        root.findViewById<View>(R.id.changeSticker).performClick()
        // The picker counts as open once its tabs are shown; pressing back must return to the same
        // product page.
        waitFor("sticker picker") { root.findViewById<View>(R.id.tabs)?.isShown == true }
        activity.onBackPressed()
        waitFor("back on the product page") { root.findViewById<View>(R.id.openStore)?.isShown == true }

        // A paid sticker needs premium and leaves the product's sticker as it was; a free one
        // goes on the product.
        val face = FaceRoom("me", "icon", "v1", null, 0, isFaceMyself = true, isEditable = true)
        // The paid and free stickers differ only in emoji id, name and last flag; ids 7 and 8
        // appear later in the image URLs.
        val paid = StickerData(face, null, EmojiData("7", "happy", "en-US", null, false, false, true), Locale.US)
        val free = StickerData(face, null, EmojiData("8", "sad", "en-US", null, false, false, false), Locale.US)
        val selected = kodein.instance<SelectZazzleProductStickerUseCase>()
        // Snapshot of the selected sticker, used to show that the refused update changed nothing.
        val before = selected.sticker
        // PremiumRrequired is the use case's result for a sticker that needs premium when the user
        // has none.
        assertEquals(UpdateStickerResult.PremiumRrequired, kodein.instance<UpdateZazzleProductStickerUseCase>().updateSticker(paid))
        assertEquals(before, selected.sticker)
        assertEquals(UpdateStickerResult.Updated, kodein.instance<UpdateZazzleProductStickerUseCase>().updateSticker(free))

        // The store page opens in the browser with the chosen colour, now with the new sticker.
        assertTrue(urlWithProductSticker, urlWithProductSticker.startsWith("https://store.example/tshirt?color=black&image=") &&
            urlWithProductSticker.endsWith("&platform=android") && "%2F1.png" in urlWithProductSticker)
        // Declared outside the polling lambda so the last URL read is kept for the checks and the
        // failure message.
        var url = ""
        // Each round opens the store again and takes a new started intent. It stops once the
        // encoded "/8.png" of the free sticker shows the update has reached the store link.
        waitFor("store page with the new sticker") { url = openStore(); "%2F8.png" in url }
        // The colour and platform parts must be unchanged by the sticker swap.
        assertTrue(url, url.startsWith("https://store.example/tshirt?color=black&image=") && url.endsWith("&platform=android"))
    }
}
