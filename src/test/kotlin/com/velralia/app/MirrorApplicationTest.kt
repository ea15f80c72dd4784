package com.velralia.app

import android.content.Context
import androidx.work.WorkManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.velralia.app.activities.MainActivity
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.fragments.main.ErrorDialogViewModel
import com.velralia.app.fragments.main.ProgressBarViewModel
import com.velralia.app.fragments.main.StickerConstructorViewModel
import com.velralia.backend.MainProcessForClass
import com.velralia.backend.waitFor
import com.velralia.core.ErrorDialogManager
import com.velralia.core.kodein.KodeinViewModelFactory
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackGboardRepository
import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.clearFirebaseInstances
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.hasPremium
import com.velralia.mira.Mira
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MirrorApplicationTest : MainProcessForClass() {

    /** The application's own root container: building it fails if any module binds a type twice. */
    private val kodein = (RuntimeEnvironment.getApplication() as MirrorApplication).kodein.direct

    @Test
    fun rootContainerResolvesTheStartUpServicesOfEachModule() {
        // RemoteConfigModule's eager singleton needs the FirebaseApp that onCreate initialised
        assertSame(FirebaseRemoteConfig.getInstance(), kodein.instance<FirebaseRemoteConfig>())
        kodein.instance<RemoteConfigRepository>().mainScreenCategories
        kodein.instance<Mira>()
        assertSame(kodein.instance<MirrorDatabase>(), kodein.instance<MirrorDatabase>())
        // The sticker lists and everything they read come from the data layer's bindings
        kodein.instance<StickerRepository>()
        // ...and the packs' (the exported packs' repository reads local, suggested and external packs)
        kodein.instance<StickerPackExportedRepository>()
        kodein.instance<StickerPackGboardRepository>()
        kodein.instance<StickerPackWhatsAppRepository>()
        kodein.instance<StickerImageRepository>()
        // The Selnodex stand-in behind SelnodexModule sells nothing
        assertFalse(kodein.instance<BillingRepository>().hasPremium)
        // WorkManager starts on demand with the application's configuration
        kodein.instance<WorkManager>()
    }

    @Test
    fun theStartGivesAmplitudesDeviceIdToCrashlyticsAndMira() {
        val application = RuntimeEnvironment.getApplication() as MirrorApplication
        try {
            val started = Robolectric.buildActivity(MainActivity::class.java, application.packageManager.getLaunchIntentForPackage(application.packageName)).setup()
            val deviceId = runBlocking { withTimeout(30_000) { kodein.instance<AmplitudeModule>().deviceId() } }
            // Past Crashlytics' user id, Mira's user properties have it (the push service keeps them as tags)
            val tags = application.getSharedPreferences("onesignal_stand_in", Context.MODE_PRIVATE)
            waitFor("Mira has no device id") { JSONObject(tags.getString("tags", "{}")!!).optString("amplitude_device_id") == deviceId }
            // No load of its views outlives the test's Glide
            started.pause().stop().destroy()
        } finally {
            clearFirebaseInstances()
        }
    }

    @Test
    fun viewModelsComeFromTheContainerThroughKodeinViewModelFactory() {
        val application = RuntimeEnvironment.getApplication() as MirrorApplication
        val factory = KodeinViewModelFactory(application.kodein)
        // Its KodeinAware properties are retrieved under the view model as context: Context must
        // still resolve to the one binding, not to every bound subtype of it
        factory.create(StickerConstructorViewModel::class.java)

        // A failure reported anywhere reaches the activity's error view model as readable text
        val viewModelErrorDialog = factory.create(ErrorDialogViewModel::class.java)
        kodein.instance<ErrorDialogManager>().showErrorDialog(IOException())
        val event = viewModelErrorDialog.eventsReceiveChannel.tryReceive().getOrNull() as ErrorDialogManager.Event.ShowErrorMessageEvent
        assertEquals(application.getString(R.string.error_message_server_connection_failed), event.errorMessage)

        // The progress bar stays up until the last of two overlapping tasks ends
        val viewModelProgressBar = factory.create(ProgressBarViewModel::class.java)
        val managerProgressBar = kodein.instance<ProgressBarManager>()
        val first = managerProgressBar.show()
        val second = managerProgressBar.show()
        managerProgressBar.hide(first)
        assertTrue(viewModelProgressBar.isProgressBarVisibleStateFlow.value)
        managerProgressBar.hide(second)
        assertFalse(viewModelProgressBar.isProgressBarVisibleStateFlow.value)
    }
}
