/*
 * Declares the app's Kodein dependency graph as three modules: a common module built from the
 * Application, a Firebase module holding model input/output options and the action-units
 * repository, and a view-model module. moduleCommon must be called with the Application, because
 * several bindings wrap it or read strings from it; the other two modules are plain values.
 * Bindings pull their dependencies through instance(), so the modules only work once they are
 * imported into one container that also binds every type they ask for. Most shared services are
 * singletons built on first retrieval, while view models and per-screen helpers come from
 * providers or factories and are new on each retrieval. The anyContext helpers at the end let
 * binding functions typed for an Any context serve as creators in these modules.
 */
package com.velralia.app

import com.velralia.core.PermissionRequestsManager
import com.velralia.app.camera.CameraFacingAnalyticsSenderImpl
import com.velralia.app.fragments.camera.CameraLockedCallback
import com.velralia.app.fragments.camera.CameraLockedViewModel
import com.velralia.app.fragments.camera.CameraNavigationCallback
import com.velralia.app.fragments.camera.CameraNavigationViewModel
import com.velralia.app.fragments.camera.TakingPhotoCallback
import com.velralia.app.fragments.camera.TakingPhotoViewModel
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsCallback
import com.velralia.app.fragments.emojimaker.GenerateActionUnitsViewModel
import com.velralia.app.data.repositories.ActionUnitsRepository
import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import com.velralia.app.fragments.emojimaker.GenerateFaceCallback
import com.velralia.app.fragments.emojimaker.GenerateFaceInteractor
import com.velralia.app.fragments.emojimaker.GenerateFaceViewModel
import com.velralia.app.fragments.emojimaker.RateFaceViewModel
import com.velralia.app.fragments.emojimaker.navigation.EmojiStartupNavigationViewModel
import com.velralia.app.activities.MainActivityViewModel
import com.velralia.app.fragments.main.FaceMyselfViewModel
import com.velralia.app.fragments.main.MainNavigationViewModel
import com.velralia.app.fragments.main.ChooseFaceStyleViewModel
import com.velralia.app.fragments.main.GdprViewModel
import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.app.data.repositories.CacheRepository
import android.app.Application
import android.content.ContentResolver
import android.content.res.AssetManager
import android.content.res.Resources
import android.hardware.SensorManager
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkManager
import com.google.firebase.perf.FirebasePerformance
import com.squareup.moshi.Moshi
import com.velralia.app.decidewheel.DecideWheelModule
import com.velralia.app.onesignal.OneSignalModule
import com.velralia.app.amplitude.AmplitudeModule
import com.velralia.app.analytics.FirebaseCurrentScreenAnalyticsSender
import com.velralia.app.analytics.PostHogCurrentScreenAnalyticsSender
import com.velralia.app.fragments.main.keyboard.KeyboardInstallViewModel
import com.velralia.app.fragments.main.keyboard.KeyboardTurnOnDialogViewModel
import com.velralia.app.data.repositories.ApplicationNameRepositoryImpl
import com.velralia.core.data.repository.ApplicationNameRepository
import com.velralia.feature.stickerpacks.StickerPackViewModel
import com.velralia.feature.stickerpacks.StickerPacksViewModel
import com.velralia.app.monetization.PurchaseAnalyticsService
import com.velralia.app.posthog.PostHogModule
import com.velralia.app.signup.SignUpModule
import com.velralia.app.data.repositories.HumanReadableErrorMessageRepositoryImpl
import com.velralia.app.fragments.main.ErrorDialogViewModel
import com.velralia.app.fragments.main.EmojisGridViewModel
import com.velralia.app.fragments.main.EmojisNavigationViewModel
import com.velralia.app.fragments.main.SelectedEmojisViewModel
import com.velralia.app.fragments.main.StickersTabViewModel
import com.velralia.app.fragments.instagram.ShareStoriesViewModel
import com.velralia.app.fragments.main.search.StickerSearchNavigationViewModel
import com.velralia.app.fragments.main.search.StickerSearchViewModel
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.EmojiSuggestionsRepository
import com.velralia.core.data.repository.EmotionsRepository
import com.velralia.core.data.repository.StickerPackExternalRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.repository.SpecialStickerTextRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.data.repository.StoryRepository
import com.velralia.core.data.repository.StickerSearchTfIdfHelper
import com.velralia.core.data.repository.SuggestionRepository
import com.velralia.core.data.repository.WordnetSynsRepository
import com.velralia.app.fragments.main.ProgressBarViewModel
import com.velralia.app.fragments.main.StickerConstructorViewModel
import com.velralia.app.fragments.main.StickerShareFeedbackViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.ChangeFaceStyleService
import com.velralia.core.SendEmailUseCase
import com.velralia.core.data.StoreRepository
import com.velralia.core.data.repository.ApplicationMutationRepository
import com.velralia.core.data.repository.CommonRepository
import com.velralia.core.data.repository.DebugFileRepository
import com.velralia.core.data.repository.EmojiSortRepository
import com.velralia.core.data.repository.LocaleRepository
import com.velralia.core.data.repository.KeyboardMetadataRepository
import com.velralia.core.data.repository.UserAgentRepository
import com.velralia.core.timber.DebugFileLoggerProvider
import com.velralia.app.data.repositories.ApplicationMutationRepositoryImpl
import com.velralia.app.fragments.main.share.ShareViewModel
import com.velralia.core.StickerShareService
import com.velralia.core.data.repository.ShareItemRepository
import com.velralia.core.data.repository.SharedItemRepository
import com.velralia.feature.facepicker.FacePickerViewModel
import com.velralia.feature.keyboard.KeyboardMetadataRepositoryImpl
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.HumanReadableErrorMessageRepository
import com.velralia.core.progress.ProgressBarManager
import com.velralia.core.analytics.RemoteConfigAnalyticsService
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.app.adapters.sticker.constructor.StickerConstructorEmojiAdapter
import com.velralia.app.adapters.sticker.constructor.StickerConstructorEmotionAdapter
import com.velralia.core.StickerImageDownloadService
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.FaceConstructorStorage
import com.velralia.core.FirebasePerformanceWrapper
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.analytics.ABTestService
import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.analytics.AmplitudeUserIdRepository
import com.velralia.core.analytics.AppsFlyerUIDProvider
import com.velralia.core.analytics.CurrentScreenAnalytics
import com.velralia.core.data.Face
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.data.repository.StickerImageAnalytics
import com.velralia.core.data.repository.StickerImageRepository
import com.velralia.core.data.repository.StickerPackExportedEmojiRepository
import com.velralia.core.data.repository.StickerPackExportedRepository
import com.velralia.core.data.repository.StickerPackGboardRepository
import com.velralia.core.data.repository.StickerPackLocalRepository
import com.velralia.core.data.repository.StickerPackRepository
import com.velralia.core.data.repository.StickerPackWhatsAppRepository
import com.velralia.core.interactors.FirebaseAnalyticsInteractor
import java.util.Locale
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.ContactItemViewDataRepository
import com.velralia.core.data.repository.ContactRepository
import com.velralia.core.data.repository.StickerImageUrlRepository
import com.velralia.core.IntentService
import com.velralia.app.notification.local.LocalNotificationPresenter
import com.velralia.core.OpenApplicationSystemSettingsUseCase
import com.velralia.core.ToastManager
import com.velralia.app.widgets.data.StickersTabDataRepository
import com.velralia.app.feature.friendmoji.AddFaceUrlRepository
import com.velralia.core.data.repository.RandomFaceRepository
import com.velralia.core.data.repository.ShareImageIntentRepository
import com.velralia.app.feature.termstext.TermsTextUseCase
import org.kodein.di.Kodein
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.bindings.NoArgBindingKodein
import org.kodein.di.bindings.NoArgSimpleBindingKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.registerContextFinder
import org.kodein.di.generic.singleton

/**
 * Model names kept as constants. The two without the local suffix have the same text as the tags
 * on the FirebaseModelInputOutputOptions bindings in moduleFirebase, so a lookup that passes
 * MODEL_FACE_DETECTOR or MODEL_ACTION_UNITS_DETECTOR as its tag finds those bindings. Renaming
 * only one side makes that lookup fail at runtime.
 */
const val MODEL_FACE_DETECTOR_LOCAL = "face-detector-local"
const val MODEL_FACE_DETECTOR = "face-detector"
const val MODEL_ACTION_UNITS_DETECTOR_LOCAL = "action-units-detector-local"
const val MODEL_ACTION_UNITS_DETECTOR = "action-units-detector"

/**
 * Each call builds a new module whose lambdas capture application. Importing two modules from
 * separate calls into one container would bind every type twice, which Kodein refuses unless
 * overriding is allowed.
 */
fun moduleCommon(application: Application): Kodein.Module =
    Kodein.Module("Common") {
        // Wraps the same Application passed in, and every instance() below that needs an
        // ApplicationContext gets this one object. Declaration order inside the module does not
        // matter: no creator runs until its first retrieval, which happens after the whole
        // container is built.
        bind<ApplicationContext>() with singleton { ApplicationContext(application) }
        // Registers SessionContextProvider as a context finder on this builder, so bindings scoped
        // to the context type it yields can be retrieved without a context passed in explicitly.
        registerContextFinder(SessionContextProvider)
        // Singletons are built lazily on first retrieval and then reused; a provider builds a
        // fresh instance on every retrieval; a factory builds one from the argument passed in.
        bind<ABTestService>() with singleton(creator = ABTestServiceBinding)
        bind<AmplitudeUserIdRepository>() with singleton(creator = anyContext(AmplitudeModuleAltBinding))
        // Built straight from the Application captured by moduleCommon rather than from the
        // ApplicationContext binding.
        bind<AmplitudeModule>() with singleton { AmplitudeModule(application) }
        bind<AmplitudeDeviceIdProvider>() with singleton(creator = anyContext(AmplitudeModuleBinding))
        bind<AppsFlyerUIDProvider>() with singleton(creator = anyContext(AppsFlyerUidProviderFactory))
        bind<AssetManager>() with singleton(creator = anyContext(AssetManagerBinding))
        bind<CategoryRepository>() with singleton(creator = anyContext(CategoryRepositoryBinding))
        bind<ChangeFaceStyleService>() with singleton(creator = anyContext(ChangeFaceStyleServiceFactory))
        bind<ContentResolver>() with singleton(creator = ContentResolverProvider)
        bind<CacheRepository>() with singleton(creator = anyContext(CacheRepositoryBinding))
        // Bound to ApplicationMutationRepositoryImpl with no constructor arguments, so it depends
        // on nothing in the container, and every caller that asks for the interface shares one
        // object.
        bind<ApplicationMutationRepository>() with singleton { ApplicationMutationRepositoryImpl() }
        bind<CommonRepository>() with singleton(creator = anyContext(CommonRepositoryBinding))
        bind<CurrentScreenAnalytics>() with singleton(creator = anyContext(CurrentScreenAnalyticsProvider))
        bind<DebugFileRepository>() with singleton(creator = anyContext(DebugFileRepositoryBinding))
        bind<DebugFileLoggerProvider>() with singleton(creator = anyContext(DebugFileLoggerProviderFactory))
        bind<EmojiSortRepository>() with singleton(creator = anyContext(EmojiSortRepositoryFactory))
        bind<EmojiRepository>() with singleton(creator = anyContext(EmojiRepositoryBinding))
        // Lambda form: the singleton's receiver is passed on as an argument, so
        // EmojiSuggestionsRepositoryBinding takes it with its own declared parameter type and
        // needs no anyContext cast. The StickerRepository, StickerSearchTfIdfHelper,
        // WordnetSynsRepository and EmojiGeneratorService bindings work the same way.
        bind<EmojiSuggestionsRepository>() with singleton { EmojiSuggestionsRepositoryBinding(this) }
        bind<EmotionsRepository>() with singleton(creator = anyContext(EmotionsRepositoryBinding))
        // Device contacts, their faces made from contact photos, and the rows the friends tab shows.
        bind<ContactRepository>() with singleton(creator = ContactRepositoryProvider)
        bind<ContactFaceRepository>() with singleton(creator = ContactFaceRepositoryProvider)
        bind<ContactItemViewDataRepository>() with singleton(creator = ContactItemViewDataRepositoryBinding)
        // Friends: the share-a-face link, starting activities for use cases, the app's system settings.
        bind<AddFaceUrlRepository>() with provider { AddFaceUrlRepository() }
        // The Friends tab's presenter (FriendmojiFragment provides it from here).
        bind<IntentService>() with singleton { IntentService(instance()) }
        bind<OpenApplicationSystemSettingsUseCase>() with provider { OpenApplicationSystemSettingsUseCase(instance()) }
        bind<StickerImageUrlRepository>() with singleton { StickerImageUrlRepository(instance()) }
        // Character constructor: random faces from remote config; the room's image shared through the FileProvider.
        bind<RandomFaceRepository>() with singleton { RandomFaceRepository(instance()) }
        // The FileProvider authority string is read from resources once, on the first retrieval of
        // this singleton. It is passed as the last constructor argument, after three dependencies
        // resolved from the container.
        bind<ShareImageIntentRepository>() with singleton {
            ShareImageIntentRepository(instance(), instance(), instance(), application.getString(R.string.fileprovider_authority))
        }
        // A provider, so a new use case is built per retrieval. Those of its four dependencies
        // that are bound as singletons are still the shared instances.
        bind<TermsTextUseCase>() with provider { TermsTextUseCase(instance(), instance(), instance(), instance()) }
        bind<DecideWheelModule>() with singleton(creator = anyContext(DecideWheelModuleBinding))
        bind<ErrorDialogManager>() with singleton(creator = anyContext(ErrorDialogManagerFactory))
        bind<HumanReadableErrorMessageRepository>() with singleton { HumanReadableErrorMessageRepositoryImpl(instance()) }
        // Each face constructor presenter keeps its own store of the faces' parts, choices and images.
        bind<FaceConstructorStorage>() with provider(anyContext(FaceConstructorStorageFactory))
        bind<FirebaseAnalyticsInteractor>() with singleton(creator = anyContext(FirebaseAnalyticsInteractorProvider))
        bind<FirebaseCurrentScreenAnalyticsSender>() with provider(anyContext(FirebaseCurrentScreenAnalyticsSenderProvider))
        bind<FirebasePerformance>() with singleton(creator = FirebasePerformanceFactory)
        bind<FirebasePerformanceWrapper>() with singleton(creator = FirebasePerformanceWrapperBinding)
        // Shared by the share screen (its camera button) and the screen that makes the action units.
        bind<GenerateActionUnitsCallback>() with singleton(creator = anyContext(GenerateActionUnitsCallbackFactory))
        bind<FrontCameraFlashRequiredManager>() with singleton(creator = FrontCameraFlashRequiredManagerBinding)
        bind<InputMethodManager>() with singleton(creator = InputMethodManagerBinding)
        // A provider, so each lookup builds a new implementation (keyboard feature, settings).
        bind<KeyboardMetadataRepository>() with provider {
            // Named arguments fix which dependency fills which parameter. Both are singletons
            // here, so each newly built implementation shares the same ApplicationContext and
            // InputMethodManager.
            KeyboardMetadataRepositoryImpl(
                context = instance<ApplicationContext>(),
                inputMethodManager = instance<InputMethodManager>()
            )
        }
        bind<KeyboardAnalyticsService>() with singleton(creator = KeyboardAnalyticsServiceBinding)
        bind<LocalBroadcastManager>() with singleton(creator = LocalBroadcastManagerBinding)
        // Sign-out and delete account both end in it.
        bind<LogoutUseCase>() with provider {
            // Ten dependencies, all passed by name, so reordering LogoutUseCase's parameters needs
            // no change here. The use case itself is rebuilt on every retrieval, while any
            // dependency bound as a singleton is the shared instance.
            LogoutUseCase(
                context = instance(),
                remoteDataFetcher = instance(),
                mira = instance(),
                moduleSignUp = instance(),
                profileStorage = instance(),
                moduleSelnodex = instance(),
                repositoryCommon = instance(),
                repositoryCache = instance(),
                repositoryAmplitudeUserId = instance(),
                profileSender = instance(),
            )
        }
        bind<LocaleRepository>() with singleton(creator = anyContext(LocaleRepositoryFactory))
        // Builds and shows the local (reminder) notifications for the workers.
        bind<LocalNotificationPresenter>() with singleton { LocalNotificationPresenter(application, instance(), instance(), instance()) }
        // A provider through the NoArgBindingKodein overload of anyContext, so each retrieval
        // builds a new MirrorNetworkService.
        bind<MirrorNetworkService>() with provider(anyContext(MirrorNetworkServiceBinding))
        // One Moshi for the whole container: every binding that resolves a Moshi through
        // instance() gets this same instance.
        bind<Moshi>() with singleton(creator = anyContext(MirrorMoshiFactory))
        bind<NotificationManagerCompat>() with singleton(creator = NotificationManagerBinding)
        bind<OneSignalModule>() with singleton(creator = anyContext(OneSignalModuleBinding))
        bind<PermissionRequestsManager>() with singleton(creator = PermissionRequestsManagerProvider)
        bind<PostHogCurrentScreenAnalyticsSender>() with provider(anyContext(PostHogCurrentScreenAnalyticsSenderProvider))
        bind<PostHogModule>() with singleton(creator = anyContext(PostHogModuleBinding))
        bind<ProgressBarManager>() with singleton(creator = anyContext(ProgressBarManagerFactory))
        bind<PurchaseAnalyticsService>() with singleton(creator = anyContext(PurchaseAnalyticsServiceBinding))
        bind<ProfileStorage>() with singleton(creator = anyContext(ProfileStorageProvider))
        bind<RemoteConfigRepository>() with singleton(creator = RemoteConfigRepositoryBinding)
        bind<RemoteConfigAnalyticsService>() with singleton(creator = anyContext(RemoteConfigAnalyticsServiceBinding))
        bind<Resources>() with singleton(creator = ResourcesBinding)
        bind<SensorManager>() with singleton(creator = SensorManagerBinding)
        bind<SendEmailUseCase>() with provider { SendEmailUseCase(instance()) }
        // The share sheet's captions and icons of its targets
        bind<ShareItemRepository>() with singleton(creator = ShareItemRepositoryBinding)
        bind<SharedItemRepository>() with singleton { SharedItemRepository(instance()) }
        bind<SignUpModule>() with singleton(creator = anyContext(SignUpModuleBinding))
        bind<SnackbarManager>() with singleton(creator = anyContext(SnackbarManagerFactory))
        bind<SpecialStickerTextRepository>() with singleton(creator = SpecialStickerTextRepositoryBinding)
        bind<StickerDownloadService>() with singleton(creator = StickerDownloadServiceBinding)
        bind<StickerShareService>() with singleton(creator = StickerShareServiceBinding)
        bind<StickerImageDownloadService>() with singleton(creator = StickerImageDownloadServiceBinding)
        // A factory: callers must supply the argument that StickerImageUrlBuilderProvider takes as
        // its second parameter, retrieving by that argument type together with
        // StickerImageUrlBuilder. Each call builds a new builder. The two-parameter anyContext
        // overload adapts the function.
        bind<StickerImageUrlBuilder>() with factory(anyContext(StickerImageUrlBuilderProvider))
        // The sticker editor's sticker and emotion tabs take a new adapter each
        bind<StickerConstructorEmojiAdapter>() with provider(anyContext(StickerConstructorEmojiAdapterProvider))
        bind<StickerConstructorEmotionAdapter>() with provider(anyContext(StickerConstructorEmotionAdapterBinding))
        // The keyboard's suggestions, for the locale of its current subtype.
        bind<StickerSuggestionsService>() with factory(anyContext(StickerSuggestionsServiceBinding))
        bind<StickerImageUrlTemplateRepository>() with singleton(creator = anyContext(StickerImageUrlTemplateRepositoryBinding))
        bind<StickerPathRepository>() with singleton(creator = anyContext(StickerPathRepositoryBinding))
        // Sticker packs: the user's local packs, the suggested ones, those exported to WhatsApp/Gboard
        // and those imported from a shared link.
        bind<StickerImageAnalytics>() with singleton { StickerImageAnalytics(instance(), instance()) }
        bind<StickerImageRepository>() with singleton { StickerImageRepository(instance(), instance(), instance(), instance()) }
        bind<StickerPackExportedEmojiRepository>() with singleton { StickerPackExportedEmojiRepository(instance(), instance()) }
        // Eight dependencies, resolved by position and inferred type. StickerPackRepository below
        // also takes eight, and both are singletons, so each pack repository is built once per
        // container.
        bind<StickerPackExportedRepository>() with singleton {
            StickerPackExportedRepository(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<StickerPackExternalRepository>() with singleton { StickerPackExternalRepository(instance(), instance(), instance(), instance(), instance()) }
        bind<StickerPackGboardRepository>() with singleton(creator = StickerPackGboardRepositoryBinding)
        bind<StickerPackLocalRepository>() with singleton(creator = StickerPackLocalRepositoryBinding)
        bind<StickerPackSuggestionRepository>() with singleton(creator = anyContext(StickerPackSuggestionRepositoryBinding))
        bind<StickerPackRepository>() with singleton {
            StickerPackRepository(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<StickerPackWhatsAppRepository>() with singleton(creator = StickerPackWhatsAppRepositoryBinding)
        // The app's name in a shared pack's message.
        bind<ApplicationNameRepository>() with singleton { ApplicationNameRepositoryImpl(application.getString(R.string.app_name)) }
        bind<StickerRepository>() with singleton { StickerRepositoryBinding(this) }
        bind<StickerSearchTfIdfHelper>() with singleton { StickerSearchTfIdfHelperProvider(this) }
        bind<StoreRepository>() with singleton { StoreRepository(instance()) }
        bind<StoryRepository>() with singleton { StoryRepository(instance()) }
        bind<StringRepository>() with singleton(creator = StringRepositoryProvider)
        bind<ToastManager>() with singleton { ToastManager(instance()) }
        // The sticker grid's pages (merch sticker picker); one upstream per click mode, shared.
        bind<StickersTabDataRepository>() with singleton {
            StickersTabDataRepository(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
        }
        bind<SuggestionRepository>() with singleton(creator = anyContext(SuggestionRepositoryBinding))
        bind<UserAgentRepository>() with singleton(creator = anyContext(UserAgentApplicationRepositoryBinding))
        bind<WordnetSynsRepository>() with singleton { WordnetSynsRepositoryBinding(this) }
        bind<WorkManager>() with singleton(creator = WorkManagerBinding)
        // First-start flow: the camera and face-generation screens talk through these callbacks,
        // one each for the whole app.
        bind<CameraFacingAnalyticsSender>() with singleton { CameraFacingAnalyticsSenderImpl(mira = instance()) }
        bind<CameraLockedCallback>() with singleton(creator = anyContext(CameraLockedCallbackFactory))
        bind<CameraNavigationCallback>() with singleton(creator = anyContext(CameraNavigationCallbackFactory))
        bind<EmojiGeneratorService>() with singleton { EmojiGeneratorServiceProvider(this) }
        bind<FaceRepository>() with singleton(creator = anyContext(FaceRepositoryBinding))
        bind<GenerateFaceCallback>() with singleton(creator = anyContext(GenerateFaceCallbackFactory))
        // Unlike the callbacks around it, this is a provider, so each retrieval gets a new
        // interactor.
        bind<GenerateFaceInteractor>() with provider(anyContext(GenerateFaceInteractorBinding))
        // Casts the singleton's receiver to NoArgBindingKodein<Any>. The type argument is erased,
        // so at runtime the cast only checks that the receiver implements NoArgBindingKodein; the
        // Any versus Any? difference is never tested.
        bind<RemoteDataFetcher>() with singleton { RemoteDataFetcherBinding(this as NoArgBindingKodein<Any>) }
        bind<TakingPhotoCallback>() with singleton(creator = anyContext(TakingPhotoCallbackFactory))
    }

// Firebase ML's two models for the action units (ModuleFirebase, whose dynamic-links and Crashlytics
// bindings give the instances DynamicLinksModule and CrashlyticsModule give: it overrides them silently).
val moduleFirebase = Kodein.Module("Firebase", allowSilentOverride = true) {
    // Invokes a new ModuleFirebase with this module's builder. Whatever it binds on that builder
    // belongs to moduleFirebase and falls under its allowSilentOverride setting.
    ModuleFirebase().invoke(this)
    // Two bindings of one type, told apart only by tag. A retrieval must pass the matching tag;
    // one with no tag finds neither binding.
    bind<FirebaseModelInputOutputOptions>(tag = "face-detector") with singleton(creator = FirebaseModelOptions10Factory)
    bind<FirebaseModelInputOutputOptions>(tag = "action-units-detector") with singleton(creator = FirebaseModelOptions11Factory)
    bind<ActionUnitsRepository>() with singleton(creator = anyContext(ActionUnitsRepositoryFactory))
}

/**
 * Nothing here is a singleton: every view model is bound as a provider or a factory. The container
 * therefore never keeps a view model, and each retrieval makes a new object whose lifetime is up
 * to the caller.
 */
val moduleViewModels = Kodein.Module("ViewModels") {
    // Lambda form as in moduleCommon: this, the provider's receiver, is handed to the function,
    // which resolves its own dependencies from it.
    bind<CameraLockedViewModel>() with provider { KodeinModulesKtModuleViewModels1_28(this) }
    bind<CameraNavigationViewModel>() with provider { CameraNavigationViewModelFactory(this) }
    bind<EmojiStartupNavigationViewModel>() with provider { EmojiStartupNavigationViewModelFactory(this) }
    bind<MainActivityViewModel>() with provider { MainActivityViewModelFactory(this) }
    bind<FaceMyselfViewModel>() with provider { FaceMyselfViewModelBinding(this) }
    // A factory keyed by Bundle: callers retrieve it with a Bundle argument, and both the receiver
    // and that Bundle go to MainNavigationViewModelFactory. ChooseFaceStyleViewModel,
    // GenerateFaceViewModel and TakingPhotoViewModel are bound the same way.
    bind<MainNavigationViewModel>() with factory { arguments: Bundle -> MainNavigationViewModelFactory(this, arguments) }
    bind<ChooseFaceStyleViewModel>() with factory { arguments: Bundle -> ChooseFaceStyleViewModelFactory(this, arguments) }
    // Six dependencies filled positionally by inferred type. With no argument to take, it is a
    // plain provider.
    bind<FacePickerViewModel>() with provider {
        FacePickerViewModel(instance(), instance(), instance(), instance(), instance(), instance())
    }
    bind<GdprViewModel>() with provider { GdprViewModelBinding(this) }
    bind<GenerateFaceViewModel>() with factory { arguments: Bundle -> KodeinModulesKtModuleViewModels1_25(this, arguments) }
    // The Face to rate is the factory argument, so each retrieval builds a view model for the Face
    // passed in.
    bind<RateFaceViewModel>() with factory { face: Face -> RateFaceViewModelFactory(this, face) }
    bind<TakingPhotoViewModel>() with factory { arguments: Bundle -> KodeinModulesKtModuleViewModels1_29(this, arguments) }
    bind<ErrorDialogViewModel>() with provider { ErrorDialogViewModelFactory(this) }
    bind<ProgressBarViewModel>() with provider { ProgressBarViewModelFactory(this) }
    bind<StickerConstructorViewModel>() with provider { StickerConstructorViewModelFactory(this) }
    bind<GenerateActionUnitsViewModel>() with provider { KodeinModulesKtModuleViewModels1_26(this) }
    bind<EmojisGridViewModel>() with provider(anyContext(EmojisGridViewModelFactory))
    // Has no dependencies, so the provider is just a constructor call and each retrieval gets a
    // new object. StickerSearchNavigationViewModel is bound the same way.
    bind<EmojisNavigationViewModel>() with provider { EmojisNavigationViewModel() }
    bind<SelectedEmojisViewModel>() with provider(anyContext(SelectedEmojisViewModelFactory))
    bind<StickerSearchNavigationViewModel>() with provider { StickerSearchNavigationViewModel() }
    // A two-argument factory: the query, which may be null, and the click operation mode are both
    // supplied at retrieval. They are passed, together with the receiver, to
    // StickerSearchViewModelBinding.
    bind<StickerSearchViewModel>() with factory { query: String?, operationMode: StickerClickOperationMode ->
        StickerSearchViewModelBinding(this, query, operationMode)
    }
    bind<StickersTabViewModel>() with provider(anyContext(StickersTabViewModelFactory))
    bind<ShareStoriesViewModel>() with provider { ShareStoriesViewModelBinding(this) }
    // A factory through the two-parameter anyContext overload, so its argument type is whatever
    // KodeinModulesKtModuleViewModels1_27 takes as its second parameter.
    bind<ShareViewModel>() with factory(anyContext(KodeinModulesKtModuleViewModels1_27))
    bind<StickerShareFeedbackViewModel>() with provider { StickerShareFeedbackViewModelBinding(this) }
    // The sticker pack screens (feature copy): list and details.
    bind<StickerPacksViewModel>() with provider {
        // Fifteen dependencies, each instance() inferred from the parameter in its position.
        // Adding a constructor parameter means adding an instance() here and having a binding for
        // its type in the container.
        StickerPacksViewModel(instance(), instance(), instance(), instance(), instance(), instance(),
            instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance())
    }
    bind<StickerPackViewModel>() with provider {
        // Twenty-one dependencies, resolved the same way. As a provider, each retrieval gets a
        // fresh view model over whichever of these dependencies are shared singletons.
        StickerPackViewModel(instance(), instance(), instance(), instance(), instance(), instance(),
            instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(),
            instance(), instance(), instance(), instance(), instance())
    }
    // The keyboard install onboarding and its turn-on dialog.
    bind<KeyboardInstallViewModel>() with provider { KeyboardInstallViewModelBinding(this) }
    // Inside a provider the receiver is already a NoArgBindingKodein, so this cast changes only
    // the erased type argument from Any? to Any and has no runtime effect.
    bind<KeyboardTurnOnDialogViewModel>() with provider { KeyboardTurnOnDialogViewModelFactory(this as NoArgBindingKodein<Any>) }
}

/**
 * The binding objects typed for an Any context serve the modules' own (Any?) context alike: none of
 * them reads its context.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> anyContext(binding: (NoArgSimpleBindingKodein<Any>) -> T) =
    binding as NoArgSimpleBindingKodein<Any?>.() -> T

/**
 * A distinct JVM name is required because this overload and the one above both erase to a method
 * taking and returning Function1, and would otherwise clash. The cast only re-types the same
 * function object: a one-parameter function and one taking that parameter as receiver share a
 * runtime class, and the generics are erased, so nothing is checked. Kotlin picks the overload by
 * the argument's declared type: the NoArgSimpleBindingKodein one for singleton creators, this one
 * for providers.
 */
@JvmName("anyContextProvider")
@Suppress("UNCHECKED_CAST")
private fun <T> anyContext(binding: (NoArgBindingKodein<Any>) -> T) =
    binding as NoArgBindingKodein<Any?>.() -> T

/**
 * The two-parameter function erases to Function2, so its JVM signature would not clash with the
 * others; the distinct name keeps all three overloads separately named in bytecode. The cast turns
 * the first parameter into the receiver and leaves A in place, so a factory built from it takes A
 * as its argument at retrieval.
 */
@JvmName("anyContextFactory")
@Suppress("UNCHECKED_CAST")
private fun <A, T> anyContext(binding: (BindingKodein<Any>, A) -> T) =
    binding as BindingKodein<Any?>.(A) -> T
