/*
 * Registers Google Play review and Firebase installation services, plus the monetization promo
 * interactor, in one Kodein module. Each binding fetches its constructor arguments from the same
 * container through instance(), so they are resolved on first request, and a lookup fails then if
 * the container lacks a requested type.
 */
package com.velralia.app

import android.content.Context
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.installations.FirebaseInstallations
import com.velralia.app.installations.FirebaseInstallationIdRepository
import com.velralia.app.monetization.MonetizationPromoInteractor
import com.velralia.app.review.RequestReviewUseCase
import com.velralia.app.review.RequestReviewUseCaseImpl
import com.velralia.core.ApplicationContext
import com.velralia.core.ErrorDialogManager
import com.velralia.core.ProfileStorage
import com.velralia.core.data.repository.BillingService
import com.velralia.core.data.repository.InstallationIdRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.monetization.BillingRepository
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

val PlatformDiModule = Kodein.Module("GooglePlatformModule") {

    // Singleton: one ReviewManager, built from the container's Context, serves every lookup.
    bind<ReviewManager>() with singleton { ReviewManagerFactory.create(instance<Context>()) }

    // Also a singleton, so it keeps the same ReviewManager for its lifetime.
    bind<RequestReviewUseCase>() with singleton {
        RequestReviewUseCaseImpl(
            instance<ApplicationContext>(),
            instance<ReviewManager>(),
            instance<ProfileStorage>(),
            instance<RemoteConfigRepository>()
        )
    }

    // Provider runs getInstance again on every lookup instead of caching the result in the
    // container.
    bind<FirebaseInstallations>() with provider { FirebaseInstallations.getInstance() }

    // Each lookup wraps whatever the FirebaseInstallations binding yields at that moment.
    bind<InstallationIdRepository>() with provider {
        FirebaseInstallationIdRepository(
            instance<FirebaseInstallations>()
        )
    }

    // The provider binding builds a new interactor on every lookup, so each consumer gets its own instance
    // and nothing it holds is shared between them.
    bind<MonetizationPromoInteractor>() with provider {
        MonetizationPromoInteractor(
            instance<MainNavigator>(),
            instance<CreateFirstFaceNavigator>(),
            instance<BillingService>(),
            instance<BillingRepository>(),
            instance<ErrorDialogManager>(),
        )
    }
}
