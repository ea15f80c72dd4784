package com.velralia.app

import android.content.Context
import com.jakewharton.threetenabp.AndroidThreeTen
import com.velralia.app.gdpr.GdprRepository
import com.velralia.core.ActivityNavigator
import com.velralia.core.MirrorJsonFactory
import com.velralia.app.utils.DevelopmentUtils
import kotlinx.serialization.json.Json
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class MirrorApplication : PlatformApplication() {

    companion object {
        /**
         * Set by YandexMetricaHelperContentProvider, which only the main process hosts; providers
         * are created before onCreate, so the flag is final by then. Other processes keep false.
         */
        var IS_MAIN_PROCESS: Boolean = false
    }

    /**
     * The root container: every module of the app once, plus what only the application can
     * supply. Lazy, so nothing is built before the first retrieval.
     */
    override val kodein: Kodein = Kodein.lazy {
        import(moduleCommon(this@MirrorApplication))
        import(moduleViewModels)

        bind<Context>() with instance(this@MirrorApplication)
        bind<Json>() with instance(MirrorJsonFactory.json)

        // Navigation requests: one navigator each, shared by who asks and who collects.
        bind<MainNavigator>() with singleton { MainNavigator() }
        bind<CreateFirstFaceNavigator>() with singleton { CreateFirstFaceNavigator() }
        bind<MirrorNavigator>() with singleton { MirrorNavigator() }
        bind<ActivityNavigator>() with singleton { ActivityNavigator() }

        // Tagged values read by the dynamic links, sharing, keyboard and camera code.
        bind<String>(tag = "fileProviderAuthority") with instance(getString(R.string.fileprovider_authority))
        bind<String>(tag = "deeplink_scheme") with instance(DEEPLINK_SCHEME)
        bind<Boolean>(tag = "isOblik") with instance(DevelopmentUtils.isOblik)

        // Launch routing needs GDPR consent state (GdprModule binds it alike: one of the two goes
        // when that module comes into the build).
        bind<GdprRepository>() with provider { GdprRepository(instance(), instance()) }
    }

    override fun onCreate() {
        super.onCreate()

        // org.threeten.bp needs its time-zone rules loaded before the first ZonedDateTime.
        AndroidThreeTen.init(this)
    }
}

/**
 * The scheme of the app's own deep links (mirror://memoji, mirror://stickerPacks, ...), as the
 * manifest's filters declare it.
 */
private const val DEEPLINK_SCHEME = "mirror"
