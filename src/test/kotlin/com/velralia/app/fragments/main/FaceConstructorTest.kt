package com.velralia.app.fragments.main

import android.graphics.Color
import android.os.Looper
import androidx.core.os.bundleOf
import com.velralia.app.MirrorApplication
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.backend.facePhoto
import com.velralia.backend.startBackendForApp
import com.velralia.core.data.Face
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.network.GenerateSource
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Face constructor: the presenter loads the parts of a face made on the backend stand-in
 * (/api/get_all_parts); a chosen part is applied (/api/apply_parts) and updates the face, and a
 * failed apply shows its error.
 */
@RunWith(RobolectricTestRunner::class)
class FaceConstructorTest {

    private val backend = startBackendForApp()
    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val kodein = app.kodein.direct

    // The calls the presenter made on its view, by method name
    private val calls = mutableListOf<Pair<String, List<Any?>>>()
    private val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FaceConstructorMvpView::class.java)) { proxy, method, args ->
        when (method.name) {
            // Moxy keeps its views in a set
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args[0]
            "toString" -> "view"
            else -> synchronized(calls) { calls += method.name to args.orEmpty().toList() }.let { null }
        }
    } as FaceConstructorMvpView

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idleUntil(name: String): List<Any?> {
        val deadline = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            synchronized(calls) { calls.lastOrNull { it.first == name } }?.let { return it.second }
            Thread.sleep(20)
        }
        throw AssertionError("$name never called: $calls")
    }

    @Test
    fun partsLoadAndAChosenPartUpdatesTheFace() {
        // A face made from a photo, as the first start makes it (Amplitude started as MainActivity does)
        kodein.instance<AmplitudeModule>().initialize()
        val face: Face = runBlocking { kodein.instance<GenerateFaceInteractor>().generateFacesFromBitmap(facePhoto(), GenerateSource.GALLERY, false) }.faceKenga

        val presenter = FaceConstructorMvpPresenter(app, bundleOf("face" to face))
        presenter.attachView(view)
        assertEquals(listOf(face), idleUntil("setFaces")[0])

        presenter.requestConstructorParts(face.id)
        @Suppress("UNCHECKED_CAST")
        val parts = idleUntil("setConstructorParts")[0] as List<ConstructorPart>
        val hair = parts.filterIsInstance<ConstructorPartImage>().single { it.id == "hair" }
        assertEquals(listOf(1, 2, 3, 4), hair.templates.map { it.id })
        assertEquals(listOf(false), idleUntil("setLoadingConstructorParts"))
        // The parts are kept for the face, so the next request for it needs no call
        assertEquals(parts, presenter.faceConstructorStorage.getTabsForFaceId(face.id))

        // Choosing a part applies it on the backend; the face image it answers is the one shown
        synchronized(calls) { calls.clear() }
        presenter.selectTemplate(face.id, "hair", hair.templates[2])
        assertEquals(listOf(face.id), idleUntil("setTunedAvatarBitmap"))
        assertEquals(256, presenter.faceConstructorStorage.getFaceImage(face.id)!!.width)

        // With the backend gone, the apply fails and the view shows the error
        backend.stop()
        presenter.selectTemplate(face.id, "hair", hair.templates[3])
        assertTrue(idleUntil("showError")[0] is Throwable)
    }

    @Test
    fun aPartChosenWhileTheLastIsAppliedClearsTheLastOnesLoading() {
        kodein.instance<AmplitudeModule>().initialize()
        val face: Face = runBlocking { kodein.instance<GenerateFaceInteractor>().generateFacesFromBitmap(facePhoto(), GenerateSource.GALLERY, false) }.faceKenga
        val presenter = FaceConstructorMvpPresenter(app, bundleOf("face" to face))
        presenter.attachView(view)
        presenter.requestConstructorParts(face.id)
        @Suppress("UNCHECKED_CAST")
        val hair = (idleUntil("setConstructorParts")[0] as List<ConstructorPart>).filterIsInstance<ConstructorPartImage>().single { it.id == "hair" }

        // A colour shows its loading; a template chosen meanwhile cancels that update, whose loading is cleared
        presenter.selectColor(face.id, "hair", Color.RED)
        assertEquals(listOf("hair", Color.RED), idleUntil("setLoadingColor"))
        synchronized(calls) { calls.clear() }
        presenter.selectTemplate(face.id, "hair", hair.templates[2])
        assertEquals(listOf("hair", null), idleUntil("setLoadingColor"))
    }
}
