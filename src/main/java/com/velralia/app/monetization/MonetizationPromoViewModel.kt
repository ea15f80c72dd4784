/*
 * Drives a promotional paywall screen. On creation it logs an opened event, starts the interactor
 * with the origin and loads the paywall by id from the billing repository. A failed load or a
 * paywall with no products closes the screen through the interactor. Otherwise the first product's
 * prices, each followed by a localized period label, are published as a ViewState through the
 * StateFlow, and unlockStickers later hands that same stored product to the interactor. The nested
 * Factory builds the view model with fixed Params through a Kodein factory.
 */
package com.velralia.app.monetization

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.velralia.app.R
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.mira.Mira
import com.velralia.mira.MiraOfferMonetizationOnboardingSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.generic.factory

class MonetizationPromoViewModel(
    private val params: Params,
    private val repositoryString: StringRepository,
    private val repositoryBilling: BillingRepository,
    private val interactor: MonetizationPromoInteractor,
    mira: Mira
) : ViewModel() {
    /**
     * Starts with no prices and the free-trial text hidden until the paywall loads.
     */
    private val viewStateMutableStateFlow = MutableStateFlow(
        ViewState(
            introductoryPrice = null,
            price = null,
            introductoryDiscountPercent = null,
            freeTrialPeriodTextVisibiliy = View.GONE
        )
    )

    val viewStateStateFlow: StateFlow<ViewState> = viewStateMutableStateFlow

    /**
     * Set only by processPaywall, so it stays null before loading finishes or when the paywall has
     * no products.
     */
    private var product: PremiumProduct? = null

    init {
        mira.logEventOfferMonetizationOnboardingScreenOpened(MiraOfferMonetizationOnboardingSource.SELNODEX)

        // Runs in its own coroutine, so initialization and the paywall load below do not wait for
        // each other.
        viewModelScope.launch { interactor.initialize(params.origin) }

        viewModelScope.launch {
            // Any Throwable from loading closes the screen and skips processPaywall.
            val paywall = try {
                repositoryBilling.getPaywallWithId(params.paywallId)
            } catch (exception: Throwable) {
                close()
                return@launch
            }

            processPaywall(paywall)
        }
    }

    private fun processPaywall(paywall: Paywall) {
        repositoryBilling.logShowPaywall(paywall)

        // Only the first product is used, and it is stored before the null check so unlockStickers
        // also sees null.
        val product = paywall.products.firstOrNull()
        this.product = product
        if (product == null) {
            close()
            return
        }

        // For example, a MONTHLY product priced "4.99" gives "4.99", a space, then the month
        // string. An unlisted period adds no label.
        val priceUomTex = when (product.period) {
            BillingPeriod.WEEKLY -> {
                repositoryString.getString(R.string.monetization_onboarding_subscription_in_week)
            }
            BillingPeriod.MONTHLY -> {
                repositoryString.getString(R.string.monetization_onboarding_subscription_in_month)
            }
            BillingPeriod.YEARLY -> {
                repositoryString.getString(R.string.monetization_onboarding_subscription_in_year)
            }
            else -> null
        }

        viewStateMutableStateFlow.value = ViewState(
            // A missing price stays null (nothing shown) and a missing period label is left out.
            introductoryPrice = product.introductoryPrice?.let { listOfNotNull(it, priceUomTex).joinToString(" ") },
            price = product.price?.let { listOfNotNull(it, priceUomTex).joinToString(" ") },
            introductoryDiscountPercent = product.introductoryPriceDiscount,
            freeTrialPeriodTextVisibiliy = if (product.hasFreeTrialPeriod) View.VISIBLE else View.GONE
        )
    }

    fun unlockStickers(activity: Activity) {
        // Does nothing until a product has been loaded.
        val product = product ?: return

        interactor.unlockStickers(activity, product)
    }

    /**
     * Also reached internally on a failed load or an empty paywall.
     */
    fun close() {
        interactor.close(params.origin)
    }

    enum class Origin {
        CREATE_FIRST_FACE, MAIN
    }

    data class Params(val origin: Origin, val paywallId: String)

    data class ViewState(
        val introductoryPrice: String?,
        val price: String?,
        val introductoryDiscountPercent: String?,
        val freeTrialPeriodTextVisibiliy: Int
    )

    class Factory(
        kodein: Kodein,
        private val params: Params
    ) : ViewModelProvider.Factory {
        private val factory: (Params) -> MonetizationPromoViewModel by kodein.factory()

        /**
         * modelClass is ignored, and the Kodein factory's result is cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return factory(params) as T
        }
    }
}
