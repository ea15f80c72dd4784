package com.velralia.app

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.appsflyer.AppsFlyerLib
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.jakewharton.threetenabp.AndroidThreeTen
import com.velralia.app.analytics.MirrorAnalytics
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.feature.characterconstructor.CharacterConstructorModule
import com.velralia.app.feature.create.CreateModule
import com.velralia.app.feature.friendmoji.FriendmojisDiModule
import com.velralia.core.DynamicLinksService
import com.velralia.dynamiclinks.DynamicLinksStandIn
import com.velralia.app.analytics.AnalyticsModule
import com.velralia.app.data.repositories.ApiEndpointRepositoryImpl
import com.velralia.app.dynamiclinks.DynamicLinksModule
import com.velralia.app.fragments.main.MainNavigationInteractor
import com.velralia.app.decidewheel.DecideWheelModule
import com.velralia.app.feature.settings.SettingsModule
import com.velralia.app.feature.zazzle.ZazzleDiModule
import com.velralia.app.search.SearchStickerDiModule
import com.velralia.app.data.repositories.DisplayDensityRepositoryImpl
import com.velralia.app.gdpr.GdprRepository
import com.velralia.app.monetization.selnodex.SelnodexModule
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.app.posthog.PostHogModule
import com.velralia.app.remoteconfig.RemoteConfigModule
import com.velralia.app.signup.SignUpModule
import com.velralia.core.ActivityNavigator
import com.velralia.core.MirrorJsonFactory
import com.velralia.core.data.repository.ApiEndpointRepository
import com.velralia.core.data.repository.AppMetricaRepository
import com.velralia.core.data.repository.DisplayDensityRepository
import com.velralia.core.network.MirrorApiRepository
import com.velralia.app.utils.DevelopmentUtils
import com.velralia.mira.senders.PostHogSender
import com.velralia.core.timber.DebugFileLoggerProvider
import com.velralia.core.timber.FileDebugTree
import com.velralia.core.utils.DevelopmentUtils as CoreDevelopmentUtils
import com.velralia.feature.backgroundselector.BackgroundSelectorModule
import com.velralia.feature.stickerpacks.StickerPacksDiModule
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import io.branch.referral.Branch
import kotlinx.serialization.json.Json
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.registerContextTranslator
import org.kodein.di.generic.singleton
import timber.log.Timber

class MirrorApplication : PlatformApplication(), Configuration.Provider {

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
        import(moduleMira)
        import(moduleMirrorDatabase)
        import(AmplitudeModule.KodeinModule)
        import(AnalyticsModule.DIModule)
        import(RemoteConfigModule.DIModule)
        import(SelnodexModule.DIModule)
        import(SettingsModule)
        import(SignUpModule.kodeinModule)
        // Push: the OneSignal id repository, its sender to /api/onesignal and Mira's OneSignal tags.
        import(OneSignalModule.KodeinModule)
        // Dynamic links: the face links the user shares and the ones the launch route resolves.
        import(DynamicLinksModule.DIModule)
        // The decide wheel's questions, events and view models.
        import(DecideWheelModule.KodeinModule)
        // Friends: contacts' faces, search, share a face (the face picker's ShareFaceUseCase).
        import(FriendmojisDiModule)
        // Character constructor (face and clothes parts, undo/redo, save) and the character room.
        import(CharacterConstructorModule)
        import(PlatformDiModule)
        // The Create screen, merch and what they open: story backgrounds, the sticker search.
        import(CreateModule)
        import(ZazzleDiModule)
        import(BackgroundSelectorModule)
        import(SearchStickerDiModule)
        // Sticker packs: creating one (its scoped constructor), naming it, exporting it.
        import(StickerPacksDiModule)
        // Last: it repeats two Firebase bindings of the modules above (see moduleFirebase)
        import(moduleFirebase, allowOverride = true)

        // KodeinAware properties are retrieved with their owner as context, and Kodein 6 matches a
        // lookup under a context against every bound subtype (Context: Application and
        // ApplicationContext as well); taking any context as Any first finds the exact binding.
        registerContextTranslator { context: Any -> context }

        bind<Context>() with instance(this@MirrorApplication)
        bind<Application>() with instance(this@MirrorApplication)
        bind<Json>() with instance(MirrorJsonFactory.json)
        // Mira's PostHog sender is the PostHogModule bound in moduleCommon.
        bind<PostHogSender>() with singleton { instance<PostHogModule>() }

        // The backend API: its address (velralia.api.endpoint when set) and the client calling it.
        bind<ApiEndpointRepository>() with singleton { ApiEndpointRepositoryImpl(instance()) }
        bind<DisplayDensityRepository>() with singleton { DisplayDensityRepositoryImpl(instance()) }
        bind<MirrorApiRepository>() with singleton { MirrorApiRepository(instance(), instance(), instance(), instance()) }
        // AppMetrica's device id, sent with the Selnodex profile.
        bind<AppMetricaRepository>() with singleton { AppMetricaRepository(instance(), instance()) }

        // Navigation requests: one navigator each, shared by who asks and who collects.
        bind<MainNavigator>() with singleton { MainNavigator() }
        bind<CreateFirstFaceNavigator>() with singleton { CreateFirstFaceNavigator() }
        bind<MirrorNavigator>() with singleton { MirrorNavigator() }
        bind<ActivityNavigator>() with singleton { ActivityNavigator() }

        // Tagged values read by the dynamic links, sharing, keyboard and camera code.
        bind<String>(tag = "fileProviderAuthority") with instance(getString(R.string.fileprovider_authority))
        bind<String>(tag = "deeplink_scheme") with instance(DEEPLINK_SCHEME)
        bind<Boolean>(tag = "isOblik") with instance(DevelopmentUtils.isOblik)
        bind<String>(tag = "dynamicLinksDomain") with instance(DYNAMIC_LINKS_DOMAIN)
        bind<String>(tag = "dynamicLinksDomainCompat") with instance(DYNAMIC_LINKS_DOMAIN_COMPAT)
        bind<String>(tag = "dynamicLinksPrefix") with instance(DYNAMIC_LINKS_PREFIX)
        bind<String>(tag = "iosAppBundle") with instance(IOS_APP_BUNDLE)
        bind<String>(tag = "iosAppStoreId") with instance(IOS_APP_STORE_ID)
        // Firebase Dynamic Links makes and reads its links through Google Play services, which
        // aren't here: the stand-in makes and reads them on the same domain and prefix.
        bind<DynamicLinksService>(overrides = true) with singleton {
            DynamicLinksStandIn(instance(tag = "dynamicLinksDomain"), instance(tag = "dynamicLinksPrefix"))
        }

        // The launch route of the main screen: GDPR, the first tab and the deep-linked screen.
        bind<MainNavigationInteractor>() with provider {
            MainNavigationInteractor(
                context = instance(),
                dynamicLinksPrefix = instance(tag = "dynamicLinksPrefix"),
                dynamicLinksDomain = instance(tag = "dynamicLinksDomain"),
                dynamicLinksDomainCompat = instance(tag = "dynamicLinksDomainCompat"),
                repositoryGdpr = instance(),
                navigatorMain = instance(),
                profileStorage = instance(),
                repositoryBilling = instance(),
                repositoryRemoteConfig = instance(),
                mira = instance(),
                serviceDynamicLinks = instance(),
                repositorySuggestionStickerPack = instance(),
                repositoryFace = instance(),
                repositoryStickerPackExternal = instance(),
                repositoryCategory = instance(),
                repositorySticker = instance(),
                managerProgressBar = instance(),
                repositoryMirrorApi = instance(),
                managerErrorDialog = instance(),
                navigatorActivity = instance(),
                navigatorMirror = instance()
            )
        }

        // Launch routing needs GDPR consent state (GdprModule binds it alike: one of the two goes
        // when that module comes into the build).
        bind<GdprRepository>() with provider { GdprRepository(instance(), instance()) }
    }

    private val moduleOneSignal: OneSignalModule by instance()
    private val providerDebugFileLogger: DebugFileLoggerProvider by instance()

    override fun onCreate() {
        super.onCreate()

        // No google-services.json (whose provider would initialise Firebase first): plain local
        // options, set before the container's eager RemoteConfig singleton asks for FirebaseApp.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(
                this,
                FirebaseOptions.Builder()
                    .setApplicationId(FIREBASE_APPLICATION_ID)
                    .setProjectId(FIREBASE_PROJECT_ID)
                    .setApiKey(FIREBASE_API_KEY)
                    .build()
            )
        }

        // No merged manifest either (Facebook's init provider would start its SDK): the login and
        // the sign-up screen's token check need it started, with the app id from the manifest.
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)

        // AppMetrica must be active before the first report (Mira's Yandex sender, app opens). No
        // key of the app's own here: a local one, with statistics kept on the device.
        YandexMetrica.activate(
            this,
            YandexMetricaConfig.newConfigBuilder(YANDEX_METRICA_API_KEY)
                .withStatisticsSending(false)
                .build()
        )

        // org.threeten.bp needs its time-zone rules loaded before the first ZonedDateTime.
        AndroidThreeTen.init(this)

        // Logs go to logcat in development builds, and always to the log files that the feedback
        // screen sends (SendUserLogsUseCase).
        if (CoreDevelopmentUtils.isDevelopmentBuild) {
            Timber.plant(Timber.DebugTree())
        }
        Timber.plant(FileDebugTree(providerDebugFileLogger))

        // Google Play services' security provider; its result goes to Mira.
        installSecurityProvider()

        // Push and attribution SDKs run in the main process only (the keyboard's process shares
        // this class).
        if (IS_MAIN_PROCESS) {
            moduleOneSignal.init(this)

            AppsFlyerLib.getInstance().init(APPS_FLYER_DEV_KEY, null, this)
            AppsFlyerLib.getInstance().startTracking(this)

            // MainActivity's Branch sessions need the instance made here.
            Branch.getAutoInstance(this)
        }

        // The legacy analytics object keeps the application for its container and registers its
        // keyboard receiver.
        MirrorAnalytics.onApplicationCreated(this)
    }

    /**
     * WorkManager starts on demand with its default configuration, at the first
     * WorkManager.getInstance (the reminder workers, WorkManagerBinding).
     */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}

/**
 * The scheme of the app's own deep links (mirror://memoji, mirror://stickerPacks, ...), as the
 * manifest's filters declare it.
 */
private const val DEEPLINK_SCHEME = "mirror"

/**
 * The app's dynamic links (shared faces, packs): the host they live on, its older host, and the
 * path prefix before the link's own segment; the iOS app they name for iPhones. Local values: no
 * link host of the app's own here.
 */
private const val DYNAMIC_LINKS_DOMAIN = "links.velralia.example"
private const val DYNAMIC_LINKS_DOMAIN_COMPAT = "velralia.page.link"
private const val DYNAMIC_LINKS_PREFIX = "/l"
private const val IOS_APP_BUNDLE = "com.velralia.app"
private const val IOS_APP_STORE_ID = "0"

/** Local Firebase options: the clients work on their defaults and reach no project. */
private const val FIREBASE_APPLICATION_ID = "1:1:android:1"
private const val FIREBASE_PROJECT_ID = "mirror-local"
// Well-formed (A and 38 more characters): Firebase Installations checks the form before it gives
// the installation id that the feedback mail names.
private const val FIREBASE_API_KEY = "Alocal-development-key-for-this-machine"

/** Local AppsFlyer dev key: attribution reports go nowhere. */
private const val APPS_FLYER_DEV_KEY = "local"

/** Local AppMetrica key (the form AppMetrica checks: a UUID). */
private const val YANDEX_METRICA_API_KEY = "00000000-0000-4000-8000-000000000000"
