/*
 * Adapts a Selnodex-backed billing service to the app's BillingRepository. It fetches paywalls by
 * id and turns each Selnodex paywall product into a SelnodexPremiumProduct, with prices formatted
 * by BillingStringRepository. The results are wrapped in paywall objects that keep their Selnodex
 * paywall. The onboarding paywall also reads its version and first-start location from that
 * paywall's remote config. Purchases go ahead only for products this class built, launched on its
 * own background scope, and showing a paywall is logged to Selnodex only for paywalls carrying a
 * Selnodex paywall.
 */
package com.velralia.app.monetization.selnodex

import android.app.Activity
import com.selnodex.Selnodex
import com.selnodex.models.SelnodexEligibility
import com.selnodex.models.SelnodexPaywall
import com.selnodex.models.SelnodexPaywallProduct
import com.android.billingclient.api.BillingClient
import com.velralia.app.monetization.BillingStringRepository
import com.velralia.core.monetization.BillingRepository
import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation
import com.velralia.core.monetization.MonetizationOnboardingPaywall
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion
import com.velralia.core.monetization.Paywall
import com.velralia.core.monetization.PremiumProduct
import com.velralia.core.monetization.PremiumProductType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelnodexBillingRepository(
    private val serviceBilling: SelnodexBillingService,
    private val repositoryBillingString: BillingStringRepository,
) : BillingRepository {

    /**
     * Exposes the service's own flow, so premium state has a single source and is not copied or
     * cached here.
     */
    override val hasPremiumStateFlow: StateFlow<Boolean> = serviceBilling.hasPremiumFlow

    /**
     * The SupervisorJob stops one failed purchase from cancelling the scope, so later purchases
     * can still launch; nothing in this class cancels the scope.
     */
    private val coroutineScopeMakePurchase = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The mapper never returns null, so one product of an unknown type makes this whole call throw
     * IllegalArgumentException instead of being skipped.
     */
    override suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall {
        val paywallModel = serviceBilling.getPaywall(PAYWALL_ID)

        // Both settings come from the remote config of the fixed PAYWALL_ID paywall, not from its
        // products.
        val onboardingVersion = paywallModel.getMonetizationOnboardingPaywallVersion()
        val firstStartLocation = paywallModel.getMonetizationOnboardingPaywallFirstStartLocation()
        val products = serviceBilling.getPaywallProducts(paywallModel).mapNotNull { productModel ->
            mapSelnodexPaywallProductToPremiumProduct(productModel)
        }

        return SelnodexMonetizationOnboardingPaywall(
            version = onboardingVersion,
            firstStartLocation = firstStartLocation,
            products = products,
            selnodexPaywall = paywallModel,
        )
    }

    override suspend fun getPaywallWithId(paywallId: String): Paywall {
        // Like the onboarding lookup, a paywall Selnodex can't give throws to the caller.
        val paywallModel = serviceBilling.getPaywall(paywallId)
        val products = serviceBilling.getPaywallProducts(paywallModel).mapNotNull { productModel ->
            mapSelnodexPaywallProductToPremiumProduct(productModel)
        }
        return PaywallImpl(paywallModel, products)
    }

    /**
     * Products of any other PremiumProduct type are dropped with no error. For Selnodex products
     * the call returns at once while the purchase runs on the Default dispatcher, holding the
     * activity until it finishes.
     */
    override fun makePurchase(activity: Activity, product: PremiumProduct) {
        if (product is SelnodexPremiumProduct) {
            coroutineScopeMakePurchase.launch {
                serviceBilling.purchaseProduct(activity, product)
            }
        }
    }

    /**
     * If "onboarding_version" is absent, is not a String, or matches no entry's value, the result
     * is BASE.
     */
    private fun SelnodexPaywall.getMonetizationOnboardingPaywallVersion(): MonetizationOnboardingPaywallVersion {
        val onboardingVersionString = (remoteConfig?.dataMap?.get("onboarding_version") as? String)
        return MonetizationOnboardingPaywallVersion.entries.find { type ->
            type.value == onboardingVersionString
        }
            ?: MonetizationOnboardingPaywallVersion.BASE
    }

    /**
     * Missing, non-String or unmatched "onboarding_paywall_location" values fall back to
     * AFTER_CAMERA.
     */
    private fun SelnodexPaywall.getMonetizationOnboardingPaywallFirstStartLocation(): MonetizationOnboardingFirstStartLocation {
        val onboardingFirstStartLocationString =
            (remoteConfig?.dataMap?.get("onboarding_paywall_location") as? String)
        return MonetizationOnboardingFirstStartLocation.entries.find { type ->
            type.value == onboardingFirstStartLocationString
        }
            ?: MonetizationOnboardingFirstStartLocation.AFTER_CAMERA
    }

    private fun mapSelnodexPaywallProductToPremiumProduct(
        productModel: SelnodexPaywallProduct,
    ): SelnodexPremiumProduct {
        // Uses the Play Billing product type string; only SUBS and INAPP are accepted.
        val productType = when (productModel.productDetails.productType) {
            BillingClient.ProductType.SUBS -> PremiumProductType.SUBSCRIPTION
            BillingClient.ProductType.INAPP -> PremiumProductType.ONETIME
            else -> throw IllegalArgumentException("Unknown product type ${productModel.productDetails.productType}.")
        }
        // One-time products have no subscription details, so their period is null.
        val period = productModel
            .subscriptionDetails
            ?.subscriptionPeriod
            ?.toBillingPeriod()
        // Monthly and weekly strings are built by BillingStringRepository from the raw amount,
        // currency and period; for a one-time product the period passed is null.
        val mounthlyPrice = repositoryBillingString.getPremiumSubscriptionMonthlyPrice(
            productType = productType,
            subscriptionPeriod = productModel.subscriptionDetails?.subscriptionPeriod,
            priceAmount = productModel.price.amount,
            priceCurrencyCode = productModel.price.currencyCode,
        )
        val weeklyPrice = repositoryBillingString.getPremiumSubscriptionWeeklyPrice(
            productType = productType,
            subscriptionPeriod = productModel.subscriptionDetails?.subscriptionPeriod,
            priceAmount = productModel.price.amount,
            priceCurrencyCode = productModel.price.currencyCode,
        )
        // Only the first introductory phase counts, and its price feeds both the introductory
        // price string and the discount percent.
        val introductionPricePhase = productModel
            .subscriptionDetails
            ?.introductoryOfferPhases
            ?.firstOrNull()
        // Below, hasFreeTrialPeriod is true only when Selnodex reports the user ELIGIBLE for the
        // introductory offer; missing subscription details give false.
        val introductionPriceDiscountPercent = repositoryBillingString.getIntroductoryDiscountPercent(
            productType = productType,
            introductoryPriceAmount = introductionPricePhase?.price?.amount,
            priceAmount = productModel.price.amount,
        )
        // The Selnodex product is kept so a later purchase can use it.
        return SelnodexPremiumProduct(
            productId = productModel.vendorProductId,
            productType = productType,
            price = productModel.price.localizedString,
            period = period,
            weeklyPrice = weeklyPrice,
            monthlyPrice = mounthlyPrice,
            introductoryPrice = introductionPricePhase?.price?.localizedString,
            introductoryPriceDiscount = introductionPriceDiscountPercent,
            hasFreeTrialPeriod = productModel
                .subscriptionDetails
                ?.introductoryOfferEligibility == SelnodexEligibility.ELIGIBLE,
            productModel = productModel,
        )
    }

    override fun logShowPaywall(paywall: Paywall) {
        // Both paywall kinds built here carry their Selnodex paywall.
        if (paywall is HasSelnodexPaywall) {
            Selnodex.logShowPaywall(paywall.selnodexPaywall)
        }
    }

    /**
     * Implementing HasSelnodexPaywall is what lets logShowPaywall reach the Selnodex paywall for
     * paywalls fetched by id.
     */
    private data class PaywallImpl(
        override val selnodexPaywall: SelnodexPaywall,
        override val products: List<PremiumProduct>,
    ) : Paywall, HasSelnodexPaywall

    companion object {
        /**
         * The only paywall id used for the onboarding paywall.
         */
        private const val PAYWALL_ID = "paywall.android"
    }
}
