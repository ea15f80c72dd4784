/*
 * Registers the Selnodex-backed monetization classes with Kodein and wraps two Selnodex SDK calls.
 * Bindings with singleton are built lazily on first request and then reused, while the two factory
 * bindings build a new view model for each argument passed in. Every instance() argument is
 * resolved by type from the same container, so each needed type must be bound here or in another
 * loaded module.
 */
package com.velralia.app.monetization.selnodex

import com.selnodex.Selnodex
import com.selnodex.models.SelnodexProfile
import com.velralia.app.monetization.BillingStringRepository
import com.velralia.app.feature.termstext.TermsTextRepository
import com.velralia.app.monetization.MonetizationOnboardingFirstStartLocationRepository
import com.velralia.app.monetization.MonetizationOnboardingViewModel
import com.velralia.app.monetization.MonetizationPromoViewModel
import com.velralia.app.monetization.fragments.MonetizationOnboardingArgs
import com.velralia.core.ProfileSender
import com.velralia.core.data.repository.BillingService
import com.velralia.core.monetization.BillingRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

class SelnodexModule {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later logout calls can
     * still run on the Default pool.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Returns at once without waiting, so callers cannot tell when or whether the logout finished.
     */
    fun logout() {
        coroutineScope.launch {
            try {
                Selnodex.logout()
            } catch (e: Throwable) {
                // Logout failures are ignored.
            }
        }
    }

    /**
     * Unlike logout, failures from Selnodex reach the caller here.
     */
    suspend fun getProfile(): SelnodexProfile {
        // Suspends until the SDK answers, and can be called from any coroutine context.
        return Selnodex.getProfile()
    }

    companion object {
        val DIModule = Kodein.Module(name = "Selnodex") {
            // The three constructor arguments are looked up by their parameter types when the
            // updater is first requested.
            bind<SelnodexProfileUpdater>() with singleton {
                SelnodexProfileUpdater(
                    instance(),
                    instance(),
                    instance()
                )
            }
            // Callers that ask for ProfileSender get the Selnodex sender, built once.
            bind<ProfileSender>() with singleton { SelnodexProfileSender(instance()) }
            // As a singleton, every logout call goes through one shared coroutine scope.
            bind<SelnodexModule>() with singleton { SelnodexModule() }
            bind<SelnodexBillingService>() with singleton {
                SelnodexBillingService(
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                )
            }
            // Resolves to the SelnodexBillingService singleton, so both bindings share one instance
            // and its state.
            bind<BillingService>() with singleton { instance<SelnodexBillingService>() }
            // The price labels of the products SelnodexBillingRepository maps.
            bind<BillingStringRepository>() with singleton { BillingStringRepository(instance()) }
            // Both arguments are resolved on first request, and the repository is then shared by
            // every screen.
            bind<BillingRepository>() with singleton {
                SelnodexBillingRepository(
                    instance(),
                    instance(),
                )
            }
            // The paywall screens' view models, each built from its screen's arguments.
            bind<MonetizationOnboardingViewModel>() with factory { arguments: MonetizationOnboardingArgs ->
                MonetizationOnboardingViewModel(
                    arguments,
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                    instance(),
                )
            }
            // Needs nothing from the container.
            bind<TermsTextRepository>() with singleton { TermsTextRepository() }
            // Each request with its own params gives a new promo view model, so no state is kept
            // between requests.
            bind<MonetizationPromoViewModel>() with factory { params: MonetizationPromoViewModel.Params ->
                MonetizationPromoViewModel(params, instance(), instance(), instance(), instance())
            }
            // Built once, with both dependencies taken from the container.
            bind<MonetizationOnboardingFirstStartLocationRepository>() with singleton {
                SelnodexMonetizationOnboardingFirstStartLocationRepository(
                    instance(),
                    instance(),
                )
            }
        }
    }
}
