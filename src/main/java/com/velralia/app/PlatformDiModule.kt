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
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.bindProvider
import org.kodein.di.instance
import org.kodein.di.singleton

val PlatformDiModule = DI.Module("GooglePlatformModule") {

    // Singleton: one ReviewManager is built from the bound Context and shared, including with the
    // review use case below.
    bind<ReviewManager>() with singleton { ReviewManagerFactory.create(instance<Context>()) }

    bind<RequestReviewUseCase>() with singleton {
        RequestReviewUseCaseImpl(
            instance<ApplicationContext>(),
            instance<ReviewManager>(),
            instance<ProfileStorage>(),
            instance<RemoteConfigRepository>()
        )
    }

    // The provider only calls getInstance() on each lookup, so Firebase supplies the instance
    // rather than this container.
    bindProvider<FirebaseInstallations> { FirebaseInstallations.getInstance() }

    bindProvider<InstallationIdRepository> {
        FirebaseInstallationIdRepository(
            instance<FirebaseInstallations>()
        )
    }

    // bindProvider builds a new interactor on every lookup, so each consumer gets its own instance
    // and nothing it holds is shared between them.
    bindProvider<MonetizationPromoInteractor> {
        MonetizationPromoInteractor(
            instance<MainNavigator>(),
            instance<CreateFirstFaceNavigator>(),
            instance<BillingService>(),
            instance<BillingRepository>(),
            instance<ErrorDialogManager>(),
        )
    }
}
