package com.velralia.feature.stickerpacks

import android.app.Application
import com.jakewharton.threetenabp.AndroidThreeTen
import android.content.ContentResolver
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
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
import com.velralia.backend.facePhoto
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
import com.velralia.core.data.StickerPackLocal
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
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A local pack exported to WhatsApp (its ENABLE_STICKER_PACK intent, the provider serving the pack's
 * metadata, sticker list, webp stickers and png tray icon) and to Telegram.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExportStickerPackUseCaseTest.TestApplication::class)
class ExportStickerPackUseCaseTest {

    /** Binds what the provider looks up in the container. */
    class TestApplication : Application(), KodeinAware {
        /**
         * Assigned by createLocalStickerPack; the container's providers read these fields at
         * lookup time, so a lookup before that call throws UninitializedPropertyAccessException.
         */
        lateinit var repositoryStickerImage: StickerImageRepository
        lateinit var repositoryStickerPackExported: StickerPackExportedRepository
        lateinit var repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository
        /**
         * Kodein.lazy builds the bindings on first access, and each provider reads its field again
         * on every lookup, so the instances from the latest createLocalStickerPack are the ones
         * returned.
         */
        override val kodein = Kodein.lazy {
            bind<StickerImageRepository>() with provider { repositoryStickerImage }
            bind<StickerPackExportedRepository>() with provider { repositoryStickerPackExported }
            bind<StickerPackExportedEmojiRepository>() with provider { repositoryStickerPackExportedEmoji }
            // The application's own resolver and assets, the same ones the tests read the provider
            // through.
            bind<ContentResolver>() with provider { contentResolver }
            bind<AssetManager>() with provider { assets }
        }

        override fun onCreate() {
            super.onCreate()
            // ThreeTen's rules loaded as MirrorApplication loads them: the tests share one sandbox
            AndroidThreeTen.init(this)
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

    /**
     * Assigned only inside createLocalStickerPack, so every test calls that first.
     */
    private lateinit var useCaseExportStickerPack: ExportStickerPackUseCase

    /** The first sync's face and stickers in Room, and a local pack of three of them. */
    private fun createLocalStickerPack(): StickerPackLocal = runBlocking {
        // This single ProfileStorage is passed to the network service, the sync, the repositories
        // and the use case, and the pack list at the end reads its faceStyle.
        val profileStorage = ProfileStorage(context)
        val service = MirrorNetworkServiceFactory.mirrorNetworkService(
            context, profileStorage, object : ApiEndpointRepository { override val apiEndpoint = backend.baseUrl }
        )
        // A fixed device id for the API calls and the sync.
        val deviceIdProvider = object : AmplitudeDeviceIdProvider { override suspend fun deviceId() = "device" }
        val photo = File(context.cacheDir, "photo.png").apply {
            outputStream().use { facePhoto().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        }
        MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context))
            .generateFaceFromImageFile(photo, GenerateSource.GALLERY, OverloadSupport.NOT_SUPPORTED)
        // initializeApp throws if a default app already exists, so it runs only when none is
        // registered; FirebaseRemoteConfig.getInstance below needs that default app.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("test").setApiKey("test").build())
        }
        // The first sync stores the user's face, the stickers and the image URL templates
        val database = Room.inMemoryDatabaseBuilder(context, MirrorDatabase::class.java).allowMainThreadQueries().build()
        // Filled by the sync and read by every URL builder made from the factory below.
        val templates = StickerImageUrlTemplateRepository(context)
        val remoteConfig = RemoteConfigRepository(mirrorMoshi, FirebaseRemoteConfig.getInstance(), profileStorage)
        // One factory shared by the sync and the sticker download service, so both build image
        // URLs from the same templates and profile.
        val urlBuilderFactory = { sticker: com.velralia.core.data.Sticker -> StickerImageUrlBuilder(sticker, profileStorage, templates) }
        val fetcher = RemoteDataFetcher(
            ApplicationContext(context), database, service, templates, FirebasePerformanceWrapper(), profileStorage,
            StringRepository(context), remoteConfig, deviceIdProvider, urlBuilderFactory
        )
        // Runs the sync for US English in the KENGA style; everything read later from Room comes
        // from this call.
        fetcher.fetchWithLocaleCoroutine(context, Locale.US, true, FaceStyle.KENGA)

        val repositoryStickerPath = StickerPathRepository(context, profileStorage)
        val repositoryEmojiSuggestions = EmojiSuggestionsRepository(database, fetcher, context)
        val repositoryEmoji = EmojiRepository(database, repositoryStickerPath, context, remoteConfig)
        val repositoryStickerPackLocal = StickerPackLocalRepository(database, profileStorage, mirrorMoshi)
        // Built before the exported-pack repository, which takes it as its last argument.
        context.repositoryStickerPackExportedEmoji = StickerPackExportedEmojiRepository(database, repositoryEmojiSuggestions)
        // The same instance is handed to the use case below, so the packs it exports are the ones
        // the provider reads.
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
        // Downloads sticker images with a fixed user agent into the paths from
        // repositoryStickerPath, and reports downloads to the silent Mira instance.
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

        // Shares the database, service and profile storage with the repositories above; its
        // FaceRepository and StickerPackExternalRepository are new instances over that same
        // database.
        useCaseExportStickerPack = ExportStickerPackUseCase(
            ApplicationContext(context), profileStorage, context.repositoryStickerPackExported,
            FaceRepository(database, service, fetcher, profileStorage),
            MirrorApiRepository(MirrorJsonFactory.json, service, deviceIdProvider, DisplayDensityRepositoryImpl(context)),
            repositoryEmoji,
            StickerPackExternalRepository(database, profileStorage, MirrorJsonFactory.json, repositoryEmoji, repositoryEmojiSuggestions),
            MirrorJsonFactory.json
        )

        // The first three emoji ids in the order the DAO returns them; if the sync stored fewer,
        // the pack is smaller and the counts of three asserted later fail.
        val stickerIds = database.getEmojiDao().selectEmojiIds().take(3)
        // Creates the pack named "Mine"; the Set drops any duplicate ids.
        repositoryStickerPackLocal.createStickerPack("Mine", stickerIds.toSet(), null)
        // blockingFirst takes the first emission for the current style, and single throws unless
        // exactly one pack is listed.
        repositoryStickerPackLocal.getStickerPacksObservable(profileStorage.faceStyle).blockingFirst().single()
    }

    /**
     * Registers an enabled package with the given long version code, which is what the use case's
     * install and version checks see.
     */
    private fun installApp(packageName: String, versionCode: Long) {
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            this.packageName = packageName
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { this.packageName = packageName; enabled = true }
        })
    }

    @Test
    fun exportedLocalPackIsServedToWhatsApp() = runBlocking {
        val stickerPackLocal = createLocalStickerPack()
        // The refusal test rejects 452561, so 452562 is the lowest version these tests show being
        // accepted.
        installApp("com.whatsapp", 452562)

        // Returns the intent instead of starting it, so its action and extras can be checked here.
        val intent = useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPackLocal)
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", intent.action)
        assertEquals(WhatsAppStickerContentProvider.AUTHORITY, intent.getStringExtra("sticker_pack_authority"))
        // The pack id that every provider URI below is built from.
        val id = intent.getStringExtra("sticker_pack_id")

        // WhatsApp then reads the pack from the provider
        Robolectric.setupContentProvider(WhatsAppStickerContentProvider::class.java, WhatsAppStickerContentProvider.AUTHORITY)
        val resolver = context.contentResolver
        val base = "content://${WhatsAppStickerContentProvider.AUTHORITY}"
        // The metadata URI for one pack id yields exactly one row, holding its name and tray icon
        // file name.
        resolver.query(Uri.parse("$base/metadata/$id"), null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(1, it.count)
            assertEquals("Mine", it.getString(it.getColumnIndexOrThrow("sticker_pack_name")))
            assertEquals("tray_icon.png", it.getString(it.getColumnIndexOrThrow("sticker_pack_icon")))
        }
        // Reads column 0 of each row until moveToNext returns false; generateSequence stops at the
        // first null.
        val emotions = resolver.query(Uri.parse("$base/stickers/$id"), null, null, null, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList()
        }
        // One row per sticker put in the pack.
        assertEquals(3, emotions.size)

        // The tray icon is a 96 px png, a sticker a 512 px webp
        val icon = resolver.openInputStream(Uri.parse("$base/stickers_asset/$id/tray_icon.png"))!!.use { it.readBytes() }
        // Decodes the returned bytes to check the icon's pixel width.
        assertEquals(96, BitmapFactory.decodeByteArray(icon, 0, icon.size).width)
        assertEquals("image/png", resolver.getType(Uri.parse("$base/stickers_asset/$id/tray_icon.png")))
        val sticker = resolver.openInputStream(Uri.parse("$base/stickers_asset/$id/${emotions[0]}"))!!.use { it.readBytes() }
        // A WebP file is a RIFF container: bytes 0 to 3 spell RIFF, 4 to 7 hold the size, and 8 to
        // 11 spell WEBP.
        assertEquals("WEBP", String(sticker, 8, 4))
    }

    @Test
    fun whatsAppMissingOrTooOldIsRefusedAndBusinessIsTaken() = runBlocking {
        // No WhatsApp package is installed yet.
        val stickerPackLocal = createLocalStickerPack()
        // assertThrows takes a plain lambda, so the suspending call runs in its own runBlocking.
        assertThrows(ExportStickerPackUseCase.UpdateWhatsAppException::class.java) {
            runBlocking { useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPackLocal) }
        }
        // One version below the one accepted in the export test.
        installApp("com.whatsapp", 452561)
        assertThrows(ExportStickerPackUseCase.UpdateWhatsAppException::class.java) {
            runBlocking { useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPackLocal) }
        }
        // Removes the consumer app so that only WhatsApp Business remains.
        shadowOf(context.packageManager).deletePackage("com.whatsapp")
        installApp("com.whatsapp.w4b", 1)
        // Business at version 1 is accepted, so no version check here refuses it.
        assertEquals("Mine", useCaseExportStickerPack.exportStickerPackToWhatsApp(stickerPackLocal).getStringExtra("sticker_pack_name"))
    }

    @Test
    fun telegramExportGetsTheBackendsLink() = runBlocking {
        val stickerPackLocal = createLocalStickerPack()
        val url = useCaseExportStickerPack.exportStickerPackToTelegram(stickerPackLocal)
        // The stand-in's link names the pack and counts the three stickers sent
        assertTrue(url, Regex("https://t\\.me/addstickers/velralia_\\d+_3").matches(url))
    }
}
