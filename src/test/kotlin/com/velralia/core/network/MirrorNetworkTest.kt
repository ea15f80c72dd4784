/*
 * Runs the network layer against a BackendStandIn server that each test starts at construction and
 * tearDown stops. Most tests generate a face first and then use it for a sticker download or a
 * first sync into an in-memory database. The other tests call the API repository directly and
 * check which exception comes out. Tests that stop the server early check that a cached result
 * still comes back and that a request without a server fails with IOException.
 */
package com.velralia.core.network

import android.graphics.BitmapFactory
import com.velralia.backend.BackendStandIn
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.backend.StandInNetwork
import com.velralia.core.mirrorMoshi
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.EmojiData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.exception.ApiCallException
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException
import java.util.Locale

/**
 * The network layer against the backend stand-in: a first sync into Room, a sticker image into its
 * cache file, the backend's error codes, and no network.
 */
@RunWith(RobolectricTestRunner::class)
class MirrorNetworkTest {

    private val context = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start()
    private val profileStorage = ProfileStorage(context)
    private val network = StandInNetwork(context, profileStorage, backend.baseUrl)
    private val service = network.service
    private val repositoryMirrorApi = network.repositoryMirrorApi

    @After
    fun tearDown() {
        backend.stop()
    }

    /**
     * Writes the given bytes to a file in the cache folder, for use as an upload.
     */
    private fun file(name: String, bytes: ByteArray) = File(context.cacheDir, name).apply { writeBytes(bytes) }

    /**
     * Generates a face on the backend and keeps its KENGA face.
     */
    private suspend fun generateFace() = network.generateFace().createGeneratedFaces().faceKenga

    @Test
    fun stickerImageDownloadsToItsCacheFileOnce() = runBlocking {
        // The templates are filled from the backend's config before the URL builder in the
        // download service uses them.
        val templates = StickerImageUrlTemplateRepository(context).apply { update(service.config().blockingGet()) }
        val face = generateFace()
        val sticker = StickerData(face, null, EmojiData("1", "happy", "en-US", null, false, false, false), Locale.US)
        val serviceStickerDownload = StickerDownloadService(
            StickerImageDownloadService(object : UserAgentRepository { override val userAgent = "test" }),
            StickerPathRepository(context, profileStorage),
            profileStorage
        ) { StickerImageUrlBuilder(it, profileStorage, templates) }

        // Requested at 128, so the file's decoded width is 128.
        val file = serviceStickerDownload.downloadStickerPreview(sticker, size = 128)
        // inJustDecodeBounds reads only the image size, without decoding the pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, options)
        assertEquals(128, options.outWidth)

        // A cached file is reused without a request, so it comes back with the server gone.
        backend.stop()
        // The cached file is returned even though the server is stopped.
        assertEquals(file, serviceStickerDownload.downloadStickerPreview(sticker, size = 128))
        try {
            // Size 64 was never cached, so it needs a request, and with the server stopped that
            // request fails with IOException.
            serviceStickerDownload.downloadStickerPreview(sticker, size = 64)
            fail()
        } catch (e: IOException) {
        }
    }

    @Test
    fun firstSyncFillsRoomWithTheCatalogueAndTheFace() = runBlocking {
        val face = generateFace()
        // allowMainThreadQueries because runBlocking runs this test on the test thread.
        val database = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).allowMainThreadQueries().build()
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        // Starts empty. The sync fills it, which the last assertion checks.
        val templates = StickerImageUrlTemplateRepository(context)
        val fetcher = network.remoteDataFetcher(
            database, RemoteConfigRepository(mirrorMoshi, FirebaseRemoteConfig.getInstance(), profileStorage), templates
        )

        // Syncs the KENGA catalogue for Locale.US into the database and the templates.
        fetcher.fetchWithLocaleCoroutine(context, Locale.US, true, FaceStyle.KENGA)

        // The generated face is the only face stored.
        assertEquals(listOf(face.id), database.getFaceDao().selectFaceIds())
        // The catalogue served by BackendStandIn has 3 categories for en-US and 7 emojis.
        assertEquals(3, database.getCategoryDao().selectCategories(Locale.US).size)
        assertEquals(7, database.getEmojiDao().selectEmojiIds().size)
        // The synced template points at the server the test started.
        assertTrue(templates.getMemojiTemplate("en-US").startsWith(backend.baseUrl))
    }

    @Test
    fun backendErrorCodesMapToTheirExceptions() = runBlocking {
        try {
            // The bytes are text, not an image, so no face is detected and that specific exception
            // is thrown.
            repositoryMirrorApi.generateFaceFromImageFile(file("text.jpg", "no face".toByteArray()), GenerateSource.GALLERY, OverloadSupport.NOT_SUPPORTED)
            fail()
        } catch (e: FaceGeneratorFaceNotDetectedException) {
        }
        try {
            // An unknown face id comes back as an ApiCallException that carries the backend's
            // error code.
            repositoryMirrorApi.deleteFace("unknown")
            fail()
        } catch (e: ApiCallException) {
            assertEquals("face_not_found", e.errorCode)
        }
    }

    @Test
    fun noNetworkGivesIOException() = runBlocking {
        // With the server stopped, the connection fails, and the call surfaces that as an
        // IOException.
        backend.stop()
        try {
            repositoryMirrorApi.getAllParts("face1")
            fail()
        } catch (e: IOException) {
        }
    }
}
