package com.velralia.app.decidewheel

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.decidewheel.data.Answer
import com.velralia.app.decidewheel.data.Question
import com.velralia.app.decidewheel.repositories.RemoteConfigRepository
import com.velralia.app.decidewheel.views.DecideWheelView
import com.velralia.core.ProfileStorage
import com.velralia.core.data.EmojiData
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.StickerPathRepository
import java.time.Duration
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = DecideWheelTest.TestApplication::class)
class DecideWheelTest {

    /** Binds only what the wheel view looks up in the container. */
    class TestApplication : Application(), KodeinAware {
        override val kodein = Kodein.lazy {
            bind<StickerPathRepository>() with singleton { StickerPathRepository(this@TestApplication, ProfileStorage(this@TestApplication)) }
        }
    }

    private val context = RuntimeEnvironment.getApplication()

    private fun <T> Task<T>.await() {
        while (!isComplete) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun questionsAreReadPerStyleAndBadJsonGivesNone() {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(
                context,
                FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build()
            )
        }
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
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
        assertEquals(emptyList<Question>(), repository.getQuestions(FaceStyle.ANIME))

        // An answer without its sticker id is malformed: the whole value is dropped.
        firebaseRemoteConfig.setDefaultsAsync(mapOf<String, Any>(
            "decide_wheel_questions" to """{"kenga":[{"question":"q","answers":[{"answer":"a"}]}]}"""
        )).await()
        assertEquals(emptyList<Question>(), repository.getQuestions(FaceStyle.KENGA))
    }

    @Test
    fun theWheelStopsWithTheAnswerItReportsUnderTheArrow() {
        val face = FaceData("face", "", "1", null, 0, true, false, false)
        val items = (1..5).map { id ->
            val sticker = StickerData(face, null, EmojiData("$id", "happy", "en-US", null, false, false, false), Locale.US)
            // The sticker images are on disk already, so the wheel draws them without a download.
            StickerPathRepository(context, ProfileStorage(context)).getEmojiImagePath(sticker, Integer.toHexString(Color.TRANSPARENT), 1).apply {
                parentFile!!.mkdirs()
                outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            DecideWheelView.Item("answer $id", sticker)
        }
        val stopped = mutableListOf<DecideWheelView.Item>()
        val wheel = DecideWheelView(context).apply {
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            setItems(items)
            listener = object : DecideWheelView.Listener {
                override fun onWheelStopped(item: DecideWheelView.Item) { stopped += item }
            }
        }
        val wheelRotation = DecideWheelView::class.java.getDeclaredField("wheelRotation").apply { isAccessible = true }

        repeat(3) { spin ->
            wheel.spin()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))

            assertEquals(spin + 1, stopped.size)
            // Sector i starts at i * 72 degrees clockwise from the top: the wheel's rotation
            // brings the reported answer's sector back to the top, under the arrow.
            val index = items.indexOf(stopped.last())
            assertEquals(0f, (index * 72f + wheelRotation.getFloat(wheel)) % 360f, 0.01f)
        }
    }
}
