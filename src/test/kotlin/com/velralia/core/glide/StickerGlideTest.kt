/*
 * Generates a face on BackendStandIn, builds a StickerDownloadService against it and places it in
 * the test application's Kodein container. It then loads a sticker bitmap through GlideApp.
 * serviceStickerDownload is lateinit and must be set before the load, because the container reads
 * it when the sticker fetcher looks the service up. An unset lateinit throws there. The test also
 * checks that StickerSignature equality follows the sticker.
 */
package com.velralia.core.glide

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.network.services.MirrorNetworkServiceFactory
import com.velralia.backend.BackendStandIn
import com.velralia.backend.facePhoto
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.EmojiData
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.OverloadSupport
import java.io.File
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A Sticker model loads through GlideApp: the app's Glide module hands it to StickerModelLoader,
 * whose fetcher downloads the preview from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StickerGlideTest.TestApplication::class)
class StickerGlideTest {

    /** Binds only what the sticker fetcher looks up in the container. */
    class TestApplication : Application(), KodeinAware {
        lateinit var serviceStickerDownload: StickerDownloadService
        /**
         * Kodein.lazy builds the container on first access, and the provider reads the field on
         * every lookup. A value set after the application starts is therefore still found.
         */
        override val kodein = Kodein.lazy { bind<StickerDownloadService>() with provider { serviceStickerDownload } }
    }

    private val context = RuntimeEnvironment.getApplication() as TestApplication
    private val backend = BackendStandIn().start()

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun stickerLoadsThroughItsModelLoader() {
        val profileStorage = ProfileStorage(context)
        // The network service is pointed at the BackendStandIn server through
        // ApiEndpointRepository.
        val service = MirrorNetworkServiceFactory.mirrorNetworkService(
            context, profileStorage, object : ApiEndpointRepository { override val apiEndpoint = backend.baseUrl }
        )
        // facePhoto() is written as a PNG file, which generateFaceFromImageFile reads.
        val photo = File(context.cacheDir, "photo.png").apply {
            outputStream().use { facePhoto().compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // runBlocking because the generation call suspends. faceKenga takes the KENGA face from
        // the generated set.
        val face = runBlocking {
            MirrorApiRepository(
                MirrorJsonFactory.json, service,
                object : AmplitudeDeviceIdProvider { override suspend fun deviceId() = "device" },
                DisplayDensityRepositoryImpl(context)
            ).generateFaceFromImageFile(photo, GenerateSource.GALLERY, OverloadSupport.NOT_SUPPORTED).createGeneratedFaces().faceKenga
        }
        // The URL templates come from the backend's config. blockingGet waits for it, so the
        // templates are filled before any URL is built.
        val templates = StickerImageUrlTemplateRepository(context).apply { update(service.config().blockingGet()) }
        // The trailing lambda builds a StickerImageUrlBuilder from its argument, using the shared
        // profileStorage and templates.
        context.serviceStickerDownload = StickerDownloadService(
            StickerImageDownloadService(object : UserAgentRepository { override val userAgent = "test" }),
            StickerPathRepository(context, profileStorage),
            profileStorage
        ) { StickerImageUrlBuilder(it, profileStorage, templates) }
        val sticker = StickerData(face, null, EmojiData("1", "happy", "en-US", null, false, false, false), Locale.US)

        // submit(64, 64) asks for a 64 x 64 target and returns a future instead of loading into a
        // view.
        val future = GlideApp.with(context).asBitmap().load(sticker).submit(64, 64)
        // Glide delivers the result on the main looper, which the test thread has to run.
        val deadline = System.currentTimeMillis() + 20_000
        // The 20-second deadline bounds the loop if the load never finishes.
        while (!future.isDone && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The loaded bitmap has the requested width of 64.
        assertEquals(64, future.get().width)

        // The cache key follows the sticker: the same sticker hits it, another emoji misses.
        assertEquals(StickerSignature(context, sticker), StickerSignature(context, sticker.copy()))
        assertNotEquals(StickerSignature(context, sticker), StickerSignature(context, sticker.copy(emoji = EmojiData("2", "sad", "en-US", null, false, false, false))))
    }
}
