/*
 * Links the promo paywall screen to billing and navigation. Creating the interactor refreshes the
 * billing service. initialize then watches the premium flag and navigates back whenever it becomes
 * true. unlockStickers starts a purchase, logs any error it throws and shows that error in a
 * dialog. Both close and the premium path leave through the navigator that matches the screen's
 * origin.
 */
package com.velralia.app.monetization

import android.app.Activity
import com.velralia.app.CreateFirstFaceNavigator
import com.velralia.app.MainNavigator
import com.velralia.core.ErrorDialogManager
import com.velralia.core.data.repository.BillingService
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.PremiumProduct
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class MonetizationPromoInteractor(
    private val navigatorMain: MainNavigator,
    private val navigatorCreateFirstFace: CreateFirstFaceNavigator,
    serviceBilling: BillingService,
    private val repositoryBilling: BillingRepository,
    private val managerErrorDialog: ErrorDialogManager
) {

    init {
        serviceBilling.refresh()
    }

    suspend fun initialize(origin: MonetizationPromoViewModel.Origin) {
        // Suspends until the flow completes or the calling coroutine is cancelled, calling back
        // for every true value it receives.
        repositoryBilling.hasPremiumStateFlow.collect { hasPremium ->
            if (hasPremium) {
                // close current screen
                back(origin)
            }
        }
    }

    fun unlockStickers(activity: Activity, promoProduct: PremiumProduct) {
        try {
            repositoryBilling.makePurchase(activity, promoProduct)
        } catch (error: Throwable) {
            Timber.e(error)

            managerErrorDialog.showErrorDialog(error)
        }
    }

    fun close(origin: MonetizationPromoViewModel.Origin) {
        back(origin)
    }

    private fun back(origin: MonetizationPromoViewModel.Origin) {
        when (origin) {
            MonetizationPromoViewModel.Origin.CREATE_FIRST_FACE -> {
                navigatorCreateFirstFace.back()
            }
            MonetizationPromoViewModel.Origin.MAIN -> {
                navigatorMain.back()
            }
        }
    }
}
