package com.velralia.feature.stickerpacks

import android.app.Application
import android.content.ContentResolver
import android.content.res.AssetManager
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.room.Room
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.network.services.MirrorNetworkServiceFactory
import com.velralia.backend.BackendStandIn
import com.velralia.core.ApplicationContext
import com.velralia.core.FirebasePerformanceWrapper
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerDownloadService
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.mirrorMoshi
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.MirrorApiRepository
import com.velralia.core.network.OverloadSupport
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.createMira
import com.velralia.mira.senders.AmplitudeSender
import com.velralia.mira.senders.OneSignalSender
import java.io.File
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A local pack exported for WhatsApp is served by the provider as WhatsApp reads it: the pack's
 * metadata, its sticker list, the stickers as webp and the tray icon as png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = WhatsAppStickerContentProviderTest.TestApplication::class)
class WhatsAppStickerContentProviderTest {

    /** Binds what the provider looks up in the container. */
    class TestApplication : Application(), KodeinAware {
        lateinit var repositoryStickerImage: StickerImageRepository
        lateinit var repositoryStickerPackExported: StickerPackExportedRepository
        lateinit var repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository
        override val kodein = Kodein.lazy {
            bind<StickerImageRepository>() with provider { repositoryStickerImage }
            bind<StickerPackExportedRepository>() with provider { repositoryStickerPackExported }
            bind<StickerPackExportedEmojiRepository>() with provider { repositoryStickerPackExportedEmoji }
            bind<ContentResolver>() with provider { contentResolver }
            bind<AssetManager>() with provider { assets }
        }
    }

    private val context = RuntimeEnvironment.getApplication() as TestApplication
    // The download counter reports to no sender here
    private val mira = createMira(MiraConfiguration.Builder(
        object : AmplitudeSender {
            override fun sendEvent(eventType: String, eventProperties: Map<String, Any?>) {}
            override fun sendUserProperties(userProperties: Map<String, Any?>) {}
        },
        object : OneSignalSender { override fun sendUserProperties(userProperties: Map<String, Any?>) {} }
    ).build())
    private val backend = BackendStandIn().start()

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun exportedLocalPackIsServedToWhatsApp() = runBlocking {
        val profileStorage = ProfileStorage(context)
        val service = MirrorNetworkServiceFactory.mirrorNetworkService(
            context, profileStorage, object : ApiEndpointRepository { override val apiEndpoint = backend.baseUrl }
        )
        val deviceIdProvider = object : AmplitudeDeviceIdProvider { override suspend fun deviceId() = "device" }
        val photo = File(context.cacheDir, "photo.png").apply {
            val bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888)
            outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))
            .generateFaceFromImageFile(photo, GenerateSource.GALLERY, OverloadSupport.NOT_SUPPORTED)
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        // The first sync stores the user's face, the stickers and the image URL templates
        val database = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).allowMainThreadQueries().build()
        val templates = StickerImageUrlTemplateRepository(context)
        val remoteConfig = RemoteConfigRepository(mirrorMoshi, FirebaseRemoteConfig.getInstance(), profileStorage)
        val urlBuilderFactory = { sticker: com.velralia.core.data.Sticker -> StickerImageUrlBuilder(sticker, profileStorage, templates) }
        val fetcher = RemoteDataFetcher(
            ApplicationContext(context), database, service, templates, FirebasePerformanceWrapper(), profileStorage,
            StringRepository(context), remoteConfig, deviceIdProvider, urlBuilderFactory
        )
        fetcher.fetchWithLocaleCoroutine(context, Locale.US, true, FaceStyle.KENGA)

        val repositoryStickerPath = StickerPathRepository(context, profileStorage)
        val repositoryEmojiSuggestions = EmojiSuggestionsRepository(database, fetcher, context)
        val repositoryEmoji = EmojiRepository(database, repositoryStickerPath, context, remoteConfig)
        val repositoryStickerPackLocal = StickerPackLocalRepository(database, profileStorage, mirrorMoshi)
        context.repositoryStickerPackExportedEmoji = StickerPackExportedEmojiRepository(database, repositoryEmojiSuggestions)
        context.repositoryStickerPackExported = StickerPackExportedRepository(
            database,
            FaceRepository(database, service, fetcher, profileStorage),
            repositoryEmojiSuggestions,
            repositoryEmoji,
            repositoryStickerPackLocal,
            StickerPackSuggestionRepository(database, StringRepository(context)),
            StickerPackExternalRepository(database, profileStorage, MirrorJsonFactory.json, repositoryEmoji, repositoryEmojiSuggestions),
            context.repositoryStickerPackExportedEmoji
        )
        context.repositoryStickerImage = StickerImageRepository(
            StickerDownloadService(
                StickerImageDownloadService(object : UserAgentRepository { override val userAgent = "test" }),
                repositoryStickerPath,
                profileStorage,
                urlBuilderFactory
            ),
            profileStorage,
            StickerImageAnalytics(context, mira),
            repositoryStickerPath
        )

        val stickerIds = database.getEmojiDao().selectEmojiIds().take(3)
        repositoryStickerPackLocal.createStickerPack("Mine", stickerIds.toSet(), null)
        val stickerPackLocal = repositoryStickerPackLocal.getStickerPacksObservable(profileStorage.faceStyle).blockingFirst().single()
        val exported = context.repositoryStickerPackExported.createStickerPack(stickerPackLocal, StickerPackExportedTarget.WHATSAPP)

        Robolectric.setupContentProvider(WhatsAppStickerContentProvider::class.java, WhatsAppStickerContentProvider.AUTHORITY)
        val resolver = context.contentResolver
        val base = "content://${WhatsAppStickerContentProvider.AUTHORITY}"

        resolver.query(Uri.parse("$base/metadata/${exported.id}"), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(1, it.count)
            assertEquals("Mine", it.getString(it.getColumnIndexOrThrow("sticker_pack_name")))
            assertEquals("tray_icon.png", it.getString(it.getColumnIndexOrThrow("sticker_pack_icon")))
        }
        val emotions = resolver.query(Uri.parse("$base/stickers/${exported.id}"), null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
        assertEquals(3, emotions.size)

        // The tray icon is a 96 px png, a sticker a 512 px webp
        val icon = resolver.openInputStream(Uri.parse("$base/stickers_asset/${exported.id}/tray_icon.png"))!!.use { it.readBytes() }
        assertEquals(96, BitmapFactory.decodeByteArray(icon, 0, icon.size).width)
        assertEquals("image/png", resolver.getType(Uri.parse("$base/stickers_asset/${exported.id}/tray_icon.png")))
        val sticker = resolver.openInputStream(Uri.parse("$base/stickers_asset/${exported.id}/${emotions[0]}"))!!.use { it.readBytes() }
        assertEquals("WEBP", String(sticker, 8, 4))
    }
}
