/*
 * Robolectric tests of the decide wheel. One test reads per-style question lists from remote
 * config JSON through RemoteConfigRepository, one drives the whole app from the main tabs through
 * picking a question, spinning and sharing, and two spin a DecideWheelView built directly on
 * stickers written to disk. The Task await helper and the looper idling let main-thread callbacks
 * and animations run inside each test. The view's private items and wheelRotation fields are read
 * by reflection to check what the wheel holds and where it stopped.
 */
package com.velralia.app.decidewheel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.decidewheel.fragments.DecideWheelQuestionsFragment
import com.velralia.app.fragments.main.EmojisNavigationFragment
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.FaceRoom
import com.velralia.app.decidewheel.data.Answer
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.app.decidewheel.views.DecideWheelView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.EmojiData
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.clearFirebaseInstances
import com.velralia.core.data.repository.freshFirebaseRemoteConfig
import java.time.Duration
import java.util.Locale
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = DecideWheelTest.TestApplication::class)
class DecideWheelTest {

    /** Binds only what the wheel view looks up in the container. */
    class TestApplication : Application(), KodeinAware {
        /**
         * Kodein.lazy builds the container only on first access, and it holds this one binding.
         */
        override val kodein = Kodein.lazy {
            // As a singleton, every lookup shares one repository built on this application and a
            // ProfileStorage of it.
            bind<StickerPathRepository>() with singleton { StickerPathRepository(this@TestApplication, ProfileStorage(this@TestApplication)) }
        }
    }

    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = clearFirebaseInstances()

    /**
     * This busy-waits with no timeout, so a task that never completes hangs the test. Each round
     * idles the main looper so that callbacks posted there can run, and then sleeps briefly so
     * background work can progress.
     */
    private fun <T> Task<T>.await() {
        while (!isComplete) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun questionsAreReadPerStyleAndBadJsonGivesNone() {
        // The fresh instance means only the defaults set below are present, and no fetch runs, so
        // getQuestions reads these defaults.
        val firebaseRemoteConfig = freshFirebaseRemoteConfig(context)
        val repository = RemoteConfigRepository(firebaseRemoteConfig)
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>(
            "decide_wheel_questions" to """{"kenga":[{"question":"decide_wheel_question_kenga_1",
                "answers":[{"sticker_id":"11","answer":"decide_wheel_question_kenga_1_answer_1"},
                           {"sticker_id":"12","answer":"decide_wheel_question_kenga_1_answer_2"}]}]}"""
        )).await()

        assertEquals(
            listOf(Question("decide_wheel_question_kenga_1", listOf(
                Answer("11", "decide_wheel_question_kenga_1_answer_1"),
                Answer("12", "decide_wheel_question_kenga_1_answer_2")
            ))),
            repository.getQuestions(FaceStyle.KENGA)
        )
        // The JSON has no "anime" key, and a style without questions gives an empty list rather
        // than an error.
        assertEquals(emptyList<Question>(), repository.getQuestions(FaceStyle.ANIME))

        // An answer without its sticker id is malformed: the whole value is dropped.
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>(
            "decide_wheel_questions" to """{"kenga":[{"question":"q","answers":[{"answer":"a"}]}]}"""
        )).await()
        // The same key now holds the malformed value, and the earlier kenga questions are gone
        // too.
        assertEquals(emptyList<Question>(), repository.getQuestions(FaceStyle.KENGA))
    }

    @Test
    @Config(application = MirrorApplication::class)
    fun theTabAsksTheChosenRemoteQuestionSpinsAndSharesTheAnswerSticker() {
        // This cast is valid only because this test's @Config swaps in MirrorApplication.
        val kodein = (context as MirrorApplication).kodein.direct
        val remoteConfig = kodein.instance<FirebaseRemoteConfig>()
        // The shipped defaults load first; the flag and the questions then come as a remote value would.
        waitFor("no remote config defaults") { remoteConfig.getString("is_decide_wheel_enabled").isNotEmpty() }
        // The shipped XML defaults are read again and combined with the overrides through
        // Map.plus, whose right-hand entries win on duplicate keys, so the other shipped values
        // stay set alongside these two.
        val defaults = remoteConfig.setDefaultsAsync(DefaultsXmlParser.getDefaultsFromXml(context, R.xml.firebase_remote_config_defaults) + mapOf(
            "is_decide_wheel_enabled" to "true",
            // The app's build is the anime one (DevelopmentUtils.isOblik): its style's questions.
            "decide_wheel_questions" to """{"anime":[
                {"question":"decide_wheel_question_anime_1","answers":[{"sticker_id":"11","answer":"decide_wheel_question_anime_1_answer_1"},
                                                                       {"sticker_id":"12","answer":"decide_wheel_question_anime_1_answer_2"}]},
                {"question":"decide_wheel_question_anime_2","answers":[{"sticker_id":"21","answer":"decide_wheel_question_anime_2_answer_1"},
                                                                       {"sticker_id":"22","answer":"decide_wheel_question_anime_2_answer_2"},
                                                                       {"sticker_id":"23","answer":"decide_wheel_question_anime_2_answer_3"}]}]}"""
        ))
        // The defaults must be complete before the activity is built, since the tab and its
        // questions depend on them.
        waitFor("defaults not set") { defaults.isComplete }
        // A later start: the user's face (Room refuses the main thread), signed in, consented
        thread { kodein.instance<MirrorDatabase>().faceDao.insertFace(FaceRoom("me", "icon", "v1", null, 0, isFaceMyself = true, isEditable = true)) }.join()
        kodein.instance<ProfileStorage>().run { hasEmojis = true; sessionToken = "session"; isGdprAccepted = true }
        val backend = startBackendForApp()

        // The main tabs, where the user taps the wheel's item
        val activity = Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        // These lookups are lambdas so that each call queries the fragments again. They give null
        // until the fragments exist, and waitFor keeps polling until they do.
        val main = { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)?.childFragmentManager }
        val tabs = { main()?.findFragmentById(R.id.fragment_navigation_main_child_container) as? EmojisNavigationFragment }
        waitFor("no tabs") { tabs()?.view }.findViewById<View>(R.id.action_item_decide_wheel).performClick()
        // The child fragment counts only once its view contains the wheel, so any earlier view in
        // that container is skipped.
        val root = waitFor("no wheel") { tabs()!!.childFragmentManager.findFragmentById(R.id.child_fragment_container)?.view?.takeIf { it.findViewById<View>(R.id.decideWheel) != null } }
        // This collects the text of every TextView under the view, depth first in child order;
        // buttons are TextViews too.
        fun texts(view: View = root): List<String> = when (view) {
            is TextView -> listOf(view.text.toString())
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The question key from the JSON shows as its string's text. The failure message is the
        // texts captured once, before the waiting starts.
        waitFor(texts().toString()) { "What should I eat?" in texts() }

        // The question selector lists the remote questions; the user picks the second
        root.findViewById<View>(R.id.questionSelector).performClick()
        // The question list opens in the activity's own fragment container, not inside the tabs.
        val questions = waitFor("no question list") { activity.supportFragmentManager.findFragmentById(activity.fragmentContainerId) as? DecideWheelQuestionsFragment }
        // Waiting for exactly two rows matches the two anime questions in the overridden JSON.
        val rows = waitFor("no questions") { questions.view?.findViewById<RecyclerView>(R.id.recyclerView)?.takeIf { it.childCount == 2 } }
        assertEquals(listOf("What should I eat?", "What should I do tonight?"), texts(rows))
        // Row 1 is the second question, whose three answers the wheel must then hold.
        rows.getChildAt(1).performClick()
        waitFor(texts().toString()) { "What should I do tonight?" in texts() }

        // The wheel holds that question's answers once Room has given the user's face
        val wheelItems = DecideWheelView::class.java.getDeclaredField("items").apply { isAccessible = true }
        val wheel = root.findViewById<DecideWheelView>(R.id.decideWheel)
        val items = waitFor("no answers") { (wheelItems.get(wheel) as List<*>).map { it as DecideWheelView.Item }.takeIf { it.size == 3 } }
        assertEquals(listOf("Watch a film", "Read a book", "Call a friend"), items.map { it.caption })
        val share = root.findViewById<View>(R.id.shareSticker)
        // Advancing the looper clock by 10 seconds lets the spin animation finish; the share
        // button is expected to be visible afterwards.
        root.findViewById<View>(R.id.spinWheel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertEquals(View.VISIBLE, share.visibility)
        // The answer is the segment the wheel's rotation leaves under the arrow (sector i starts at i * 120 degrees)
        val rotation = DecideWheelView::class.java.getDeclaredField("wheelRotation").apply { isAccessible = true }.getFloat(wheel)
        // With three items each sector spans 120 degrees. For example, a rotation of 240 gives
        // item 1: (120 + 240 + 0.01) % 360 = 0.01, which is under 0.02. single() fails if no item,
        // or more than one, matches.
        val answer = items.single { (items.indexOf(it) * 120f + rotation + 0.01f) % 360f < 0.02f }

        // Share opens the app's share screen on that answer's sticker
        share.performClick()
        // The share screen replaces the tabs in the main navigation's child container.
        val shareScreen = waitFor("no share screen") { main()!!.findFragmentById(R.id.fragment_navigation_main_child_container) as? ShareFragment }
        assertEquals(answer.sticker.emoji.id, shareScreen.requireArguments().getParcelable<Sticker>(ShareFragment.ARGUMENT_STICKER)!!.emoji.id)
        // The sticker is built on the face inserted before the activity started.
        assertEquals("me", answer.sticker.faceMyself.id)
        backend.stopForApp()
    }

    /**
     * NATIVE graphics mode makes the bitmap decoding and drawing below real rather than shadowed.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWheelStopsWithTheAnswerItReportsUnderTheArrow() {
        val items = answersOnDisk()
        val stopped = mutableListOf<DecideWheelView.Item>()
        val wheel = DecideWheelView(context).apply {
            // The wheel is measured at an exact 300 by 400 so it has a size before it draws; no
            // layout pass is run.
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            setItems(items)
            // The first frame draws the arrow bitmap decoded from its resource.
            draw(Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)))
            listener = object : DecideWheelView.Listener {
                override fun onWheelStopped(item: DecideWheelView.Item) { stopped += item }
            }
        }
        val wheelRotation = DecideWheelView::class.java.getDeclaredField("wheelRotation").apply { isAccessible = true }

        // Three spins in a row check that each stop is right, not just the first from rotation
        // zero.
        repeat(3) { spin ->
            wheel.spin()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

            // Each spin must report exactly one stop before the next spin starts.
            assertEquals(spin + 1, stopped.size)
            // Sector i starts at i * 72 degrees clockwise from the top: the wheel's rotation
            // brings the reported answer's sector back to the top, under the arrow.
            val index = items.indexOf(stopped.last())
            // With five items each sector spans 72 degrees. For example, if index 2 is reported,
            // the rotation must be about 216, because 144 + 216 = 360 and 360 % 360 = 0.
            assertEquals(0f, (index * 72f + wheelRotation.getFloat(wheel)) % 360f, 0.01f)
        }
    }

    @Test
    fun aSpinWhoseItemsAreReplacedMidwayStillStopsAndReportsAnItem() {
        val items = answersOnDisk()
        val stopped = mutableListOf<DecideWheelView.Item>()
        val wheel = DecideWheelView(context).apply {
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            setItems(items)
            listener = object : DecideWheelView.Listener {
                override fun onWheelStopped(item: DecideWheelView.Item) { stopped += item }
            }
        }

        wheel.spin()
        // Only 500 ms of the spin have run here, so the wheel is still turning when the items
        // change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The answers come again while the wheel turns, now none
        wheel.setItems(emptyList())
        // The rest of the spin's time is run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

        // Replacing the items mid-spin still yields exactly one callback, and its item comes from
        // the list the spin started with.
        assertEquals(1, stopped.size)
        assertTrue(stopped.single() in items)
    }

    /** Five answers whose sticker images are on disk already, so the wheel draws them without a download. */
    private fun answersOnDisk(): List<DecideWheelView.Item> {
        // The face is shared by all five stickers.
        val face = FaceData("face", "", "1", null, 0, true, false, false)
        // Ids 1 to 5 give five items, which is what the 72-degree sectors in the spin test assume.
        return (1..5).map { id ->
            val sticker = StickerData(face, null, EmojiData("$id", "happy", "en-US", null, false, false, false), Locale.US)
            // The path comes from a StickerPathRepository like the one TestApplication binds, so
            // the view finds the file where it looks.
            StickerPathRepository(context, ProfileStorage(context)).getEmojiImagePath(sticker, Integer.toHexString(Color.TRANSPARENT), 1).apply {
                // The parent directories are created first, since writing the file needs them to
                // exist.
                parentFile!!.mkdirs()
                // Any small PNG will do: only a file at that path is needed.
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            DecideWheelView.Item("answer $id", sticker)
        }
    }
}
