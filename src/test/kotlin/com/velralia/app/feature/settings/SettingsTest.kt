/*
 * Checks under Robolectric that the settings view model's toggles change the profile and the
 * sticker image URL built from it, and that sending feedback starts an email chooser with the
 * debug logs packed as a tar.gz. The view model and the log-sending use case are built by hand
 * over one ProfileStorage, DebugFileRepository and logger provider. What one of them writes, the
 * test reads back through the others. sharedStickerUrl rebuilds the URL from the profile on each
 * call, so it follows the latest toggles. The feedback test must register a FileProvider under the
 * use case's authority before it calls sendLogs.
 */
package com.velralia.app.feature.settings

import android.content.Intent
import android.content.pm.ProviderInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.core.content.FileProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.moshi.Moshi
import com.velralia.app.R
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.data.repositories.ApplicationMutationRepositoryImpl
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.SendEmailUseCase
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.EmojiData
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.FaceData
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.data.repository.InstallationIdRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import com.velralia.mira.MiraConfiguration
import com.velralia.mira.createMira
import com.velralia.unused
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    // The app's own (MirrorApplication): remote config is never fetched here, every value is its default
    private val application = RuntimeEnvironment.getApplication()
    private val context = ApplicationContext(application)
    private val profileStorage = ProfileStorage(application)
    private val repositoryDebugFile = DebugFileRepository(context)
    private val providerDebugFileLogger = DebugFileLoggerProvider(repositoryDebugFile)
    /**
     * Reports the keyboard as disabled. The same object goes to the banner manager and the view
     * model, so both see the same answer.
     */
    private val keyboardMetadata = object : KeyboardMetadataRepository by unused() {
        override fun isKeyboardEnabled() = false
    }
    private val useCaseSendUserLogs = SendUserLogsUseCase(
        context,
        SendEmailUseCase(context),
        AmplitudeModule(application).apply { initialize() },
        profileStorage,
        object : UserAgentRepository { override val userAgent = "agent" },
        repositoryDebugFile,
        providerDebugFileLogger,
        // An authority of its own: FileProvider caches each authority's roots for the whole JVM
        "com.velralia.app.settingstest",
        object : InstallationIdRepository { override suspend fun getInstallationId() = "installation" },
    )
    private val eventBus = SettingsEventBus()
    /**
     * The billing stub reports premium as true, so the premium-only toggles are not held back by
     * billing here.
     */
    private val viewModel = SettingsViewModel(
        context,
        object : BillingRepository by unused() { override val hasPremiumStateFlow = MutableStateFlow(true) },
        profileStorage,
        RemoteConfigRepository(Moshi.Builder().build(), FirebaseRemoteConfig.getInstance(), profileStorage),
        BannerVisibilityManager(context, profileStorage, keyboardMetadata),
        StoreRepository(application),
        useCaseSendUserLogs,
        unused<HumanReadableErrorMessageRepository>(),
        keyboardMetadata,
        ApplicationMutationRepositoryImpl(),
        eventBus,
        createMira(MiraConfiguration.Builder(unused(), unused()).build()),
    )

    /** The sticker URL as StickerDownloadService asks for a shared image: watermark and background from the profile. */
    private fun sharedStickerUrl(): Uri {
        val sticker = StickerData(FaceData("face", "icon", "1", null, 0, false, false, false), null, EmojiData("1", "happy", "en-US", null, false, false, false), Locale.US)
        // Transparent when the profile's flag is set, white otherwise, so the bg parameter changes
        // when that flag is toggled.
        val color = if (profileStorage.isTransparentBackgroundEnabled) Color.TRANSPARENT else Color.WHITE
        return Uri.parse(StickerImageUrlBuilder(sticker, profileStorage, StickerImageUrlTemplateRepository(application))
            .setBackgroundColor(color)
            .setHasWatermark(profileStorage.hasWatermark)
            .build())
    }

    @Test
    fun togglesChangeTheProfileAndTheStickerUrl() {
        // With the default profile the watermark is on, which the URL shows as nwm=0.
        assertEquals("0", sharedStickerUrl().getQueryParameter("nwm"))
        // The white-background value, kept to compare against the transparent one after the
        // toggle.
        val opaque = sharedStickerUrl().getQueryParameter("bg")

        // Each toggle flips its flag once. Calling one twice would restore the default and fail
        // the checks below.
        viewModel.toggleIsWatermarkEnabled()
        viewModel.toggleIsTransparentBackgroundEnabled()
        viewModel.toggleIsPrintQualityEnabled()

        assertFalse(profileStorage.hasWatermark)
        assertTrue(profileStorage.isTransparentBackgroundEnabled)
        assertTrue(profileStorage.isPrintQualityEnabled)
        // The view model's state must follow the profile as well as the storage.
        assertFalse(viewModel.settingsState.isWatermarkEnabled)
        assertTrue(viewModel.settingsState.isTransparentBackgroundEnabled)
        // The watermark is now off, so nwm turns to 1.
        assertEquals("1", sharedStickerUrl().getQueryParameter("nwm"))
        // Only a change is checked, not how bg encodes the colour.
        assertTrue(opaque != sharedStickerUrl().getQueryParameter("bg"))
    }

    @Test
    fun sendFeedbackMailsTheLogFilesAsTarGz() = runBlocking {
        // A FileProvider with the app's paths
        shadowOf(application.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            // Must match the authority given to the use case above, so that lookups for that
            // authority reach this provider.
            authority = "com.velralia.app.settingstest"
            name = FileProvider::class.java.name
            packageName = application.packageName
            // The app's file_paths resource gives the roots this provider may share.
            metaData = Bundle().apply { putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths) }
        })
        // Writes a line so that a log file exists to archive, the log_0.txt checked at the end.
        providerDebugFileLogger.logger.info("a log line")

        useCaseSendUserLogs.sendLogs()

        // The started activity is the chooser, and the email intent travels inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(application).nextStartedActivity
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // SENDTO carries no attachment: the stream goes with SEND, and the mailto: selector keeps the targets to email apps
        assertEquals(listOf(Intent.ACTION_SEND, Intent.ACTION_SENDTO, "mailto:"), listOf(email.action, email.selector?.action, email.selector?.data.toString()))
        assertEquals("logs@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        val attachment = email.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertTrue(attachment.path!!.endsWith("output.tar.gz"))
        val names = mutableListOf<String>()
        // Reads the archive straight from dirLogs, ungzipping and then walking the tar entries
        // until nextTarEntry returns null.
        TarArchiveInputStream(GZIPInputStream(java.io.File(repositoryDebugFile.dirLogs, "output.tar.gz").inputStream())).use { tar ->
            while (true) names.add((tar.nextTarEntry ?: break).name)
        }
        // The archive holds exactly the repository's files, compared sorted so entry order does
        // not matter.
        assertEquals(repositoryDebugFile.files.map { it.name }.sorted(), names.sorted())
        assertTrue(names.contains("log_0.txt"))
    }
}
