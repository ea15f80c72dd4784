package com.velralia.backend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import com.velralia.app.MirrorApplication
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.network.services.MirrorNetworkServiceFactory
import com.velralia.core.ApplicationContext
import com.velralia.core.FirebasePerformanceWrapper
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.OverloadSupport
import com.velralia.core.network.RemoteDataFetcher
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Shadows.shadowOf

/** A photo with a face on it, as the backend stand-in finds one: a square that stands out from a plain background. */
fun facePhoto(): Bitmap =
    Bitmap.createBitmap(IntArray(64 * 64) { if (it % 64 in 16..47 && it / 64 in 16..47) Color.GRAY else Color.WHITE }, 64, 64, Bitmap.Config.ARGB_8888)

/**
 * Test set-up: the app's network service on the backend stand-in at baseUrl, with a fixed device id
 * (Amplitude's is never ready in a test), a face made from a photo, and the catalogue fetcher.
 */
class StandInNetwork(private val context: Context, private val profileStorage: ProfileStorage, baseUrl: String) {

    val deviceIdProvider = object : AmplitudeDeviceIdProvider { override suspend fun deviceId() = "device" }
    val service = MirrorNetworkServiceFactory.mirrorNetworkService(
        context,
        profileStorage,
        object : ApiEndpointRepository { override val apiEndpoint = baseUrl }
    )
    val repositoryMirrorApi = MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))

    /** The user's face made from a photo. */
    suspend fun generateFace() = File(context.cacheDir, "photo.png").let { photo ->
        photo.outputStream().use { facePhoto().compress(Bitmap.CompressFormat.PNG, 100, it) }
        repositoryMirrorApi.generateFaceFromImageFile(photo, GenerateSource.GALLERY, OverloadSupport.NOT_SUPPORTED)
    }

    fun remoteDataFetcher(database: MirrorDatabase, repositoryRemoteConfig: RemoteConfigRepository, templates: StickerImageUrlTemplateRepository) =
        RemoteDataFetcher(
            ApplicationContext(context), database, service, templates, FirebasePerformanceWrapper(), profileStorage,
            StringRepository(context), repositoryRemoteConfig, deviceIdProvider
        ) { StickerImageUrlBuilder(it, profileStorage, templates) }
}

/**
 * The user's face (or [faces] faces, the first one active) made from a photo, then the first sync
 * of the catalogue for it in [style], into the app's own container (its endpoint set to the stand-in at
 * baseUrl). Parts of it come back on the main thread, so the main looper runs meanwhile.
 */
@OptIn(ExperimentalCoroutinesApi::class, kotlinx.coroutines.DelicateCoroutinesApi::class)
fun syncCatalogue(application: MirrorApplication, baseUrl: String, faces: Int = 1, style: FaceStyle = FaceStyle.KENGA) {
    val kodein = application.kodein.direct
    var stage = ""
    val sync = GlobalScope.async(Dispatchers.IO) {
        val network = StandInNetwork(application, kodein.instance(), baseUrl)
        stage = "face"
        repeat(faces) { network.generateFace() }
        stage = "fetch"
        network.remoteDataFetcher(kodein.instance(), kodein.instance(), StickerImageUrlTemplateRepository(application))
            .fetchWithLocaleCoroutine(application, Locale.US, true, style)
        stage = "active"
        kodein.instance<FaceRepository>().setFaceActiveState(kodein.instance<MirrorDatabase>().faceDao.selectFaceIds().first(), 1)
    }
    val deadline = System.currentTimeMillis() + 180_000
    while (!sync.isCompleted) {
        check(System.currentTimeMillis() < deadline) { "sync did not finish: $stage" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    sync.getCompleted()
}

/**
 * What the startup flow leaves behind for a later start: the user's face (or [faces]) and its synced catalogue (in [style]) from
 * the stand-in at baseUrl (with the session that comes with them), and the consent.
 */
fun finishedStartupFlow(application: MirrorApplication, baseUrl: String, faces: Int = 1, style: FaceStyle = FaceStyle.KENGA) {
    syncCatalogue(application, baseUrl, faces, style)
    application.kodein.direct.instance<ProfileStorage>().run {
        hasEmojis = true
        isGdprAccepted = true
    }
}
