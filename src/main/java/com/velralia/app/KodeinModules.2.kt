/*
 * Registers how the app's view-model factories are built in the Kodein container, as a block of
 * bindings that is run against a Kodein.Builder. Every binding passes the container's lazily
 * resolved Kodein handle to the factory it builds, so each factory resolves its own dependencies
 * only when they are first used. Bindings declared with provider take no arguments and build a new
 * instance on every lookup; nothing here is cached as a singleton. Bindings declared with factory
 * need their arguments at lookup time and build a new instance on every call.
 */
package com.velralia.app

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.provider

/**
 * Running this block on a Kodein.Builder adds every binding to that builder, and Kodein rejects a
 * second binding for the same type unless overriding is allowed. Argument-taking bindings are
 * looked up by their argument type, so UpdateNeededViewModelFactory needs a Boolean and the others
 * with one argument need a String. For example, asking for ReportProblemViewModelFactory with
 * argument "a.png" builds ReportProblemViewModelFactory(lazy, "a.png"). A second request with the
 * same argument builds a second, separate instance.
 */
internal val moduleViewModels: Kodein.Builder.() -> Unit = {
    bind<VariantViewModelFactory>() with provider { VariantViewModelFactory(lazy) }
    bind<LocalImageViewModelFactoryFactory>() with provider { LocalImageViewModelFactoryFactory(lazy) }
    bind<VideoViewModelFactory>() with provider { VideoViewModelFactory(lazy) }
    bind<RequestPermissionViewModelFactory>() with provider { RequestPermissionViewModelFactory(lazy) }
    bind<SnapViewModelFactory>() with provider { SnapViewModelFactory(lazy) }
    bind<SingleTakeFinishViewModelFactory>() with provider { SingleTakeFinishViewModelFactory(lazy) }
    bind<ShareViewModelFactory>() with provider { ShareViewModelFactory(lazy) }
    bind<ModelCapturingViewModelFactory>() with provider { ModelCapturingViewModelFactory(lazy) }
    bind<CapturingCameraViewModelFactory>() with provider { CapturingCameraViewModelFactory(lazy) }
    bind<CapturingVideoViewModelFactory>() with provider { CapturingVideoViewModelFactory(lazy) }
    bind<PanoramicCaptureViewModelFactory>() with provider { PanoramicCaptureViewModelFactory(lazy) }
    bind<VariantDetailsViewModelFactory>() with provider { VariantDetailsViewModelFactory(lazy) }
    bind<PopularPacksViewModelFactory>() with provider { PopularPacksViewModelFactory(lazy) }
    bind<RemoteImageViewModelFactory>() with provider { RemoteImageViewModelFactory(lazy) }
    // Two-argument factory: Kodein wraps the arguments in a Multi2
    bind<EarnOneCreditViewModelFactory>() with factory { source: String, placement: String ->
        EarnOneCreditViewModelFactory(lazy, source, placement)
    }
    bind<TopVariantsViewModelFactory>() with provider { TopVariantsViewModelFactory(lazy) }
    bind<TopVariantsCollectionViewModelFactory>() with provider { TopVariantsCollectionViewModelFactory(lazy) }
    bind<ProfileStatViewModelFactory>() with provider { ProfileStatViewModelFactory(lazy) }
    bind<ProfileActivitiesViewModelFactory>() with provider { ProfileActivitiesViewModelFactory(lazy) }
    bind<AddCreditsViewModelFactory>() with provider { AddCreditsViewModelFactory(lazy) }
    bind<AddCreditsDialogViewModelFactory>() with factory { source: String ->
        AddCreditsDialogViewModelFactory(lazy, source)
    }
    bind<MySelfViewModelFactory>() with provider { MySelfViewModelFactory(lazy) }
    bind<AchievementsViewModelFactory>() with provider { AchievementsViewModelFactory(lazy) }
    bind<ReportProblemViewModelFactory>() with factory { imageUrl: String ->
        ReportProblemViewModelFactory(lazy, imageUrl)
    }
    bind<SubscribeScreenViewModelFactory>() with factory { source: String ->
        SubscribeScreenViewModelFactory(lazy, source)
    }
    bind<RemoteImageFullscreenViewModelFactory>() with provider { RemoteImageFullscreenViewModelFactory(lazy) }
    bind<EmptyAvatarViewModelFactory>() with factory { faceId: String ->
        EmptyAvatarViewModelFactory(lazy, faceId)
    }
    bind<MySelfAvatarViewModelFactory>() with provider { MySelfAvatarViewModelFactory(lazy) }
    bind<UpdateNeededViewModelFactory>() with factory { isForced: Boolean ->
        UpdateNeededViewModelFactory(lazy, isForced)
    }
    bind<ProductProcessingWarningViewModelFactory>() with provider { ProductProcessingWarningViewModelFactory(lazy) }
    bind<CapturingPracticeViewModelFactory>() with provider { CapturingPracticeViewModelFactory(lazy) }
    bind<CapturingPanoramicCameraViewModelFactory>() with provider { CapturingPanoramicCameraViewModelFactory(lazy) }
    bind<RetryModelLloydWarningViewModelFactory>() with factory { modelId: String ->
        RetryModelLloydWarningViewModelFactory(lazy, modelId)
    }
    bind<VideoActionBannerViewModelFactory>() with provider { VideoActionBannerViewModelFactory(lazy) }
    bind<PackDetailsPremiumBannerViewModelFactory>() with factory { packId: String ->
        PackDetailsPremiumBannerViewModelFactory(lazy, packId)
    }
    bind<MySelfActivitiesViewModelFactory>() with provider { MySelfActivitiesViewModelFactory(lazy) }
    bind<AchievementToastViewModelFactory>() with provider { AchievementToastViewModelFactory(lazy) }
}
