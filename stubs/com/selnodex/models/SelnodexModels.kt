// Stand-in for the Selnodex subscription SDK (com.selnodex, not served by Maven Central): its models,
// with the members the app reads.
package com.selnodex.models

import com.android.billingclient.api.ProductDetails
import java.math.BigDecimal
import java.util.Date

class SelnodexConfig private constructor(val sdkKey: String) {
    class Builder(private val sdkKey: String) {
        fun build() = SelnodexConfig(sdkKey)
    }
}

enum class SelnodexPeriodUnit { DAY, WEEK, MONTH, YEAR, UNKNOWN }

enum class SelnodexEligibility { ELIGIBLE, INELIGIBLE, NOT_APPLICABLE }

data class SelnodexProductSubscriptionPeriod(val unit: SelnodexPeriodUnit, val numberOfUnits: Int)

/**
 * A paywall as set up for the app: which products it offers and the free-form values (remoteConfig)
 * the app reads to lay it out.
 */
data class SelnodexPaywall(
    val id: String,
    val vendorProductIds: List<String>,
    val remoteConfig: RemoteConfig?,
) {
    data class RemoteConfig(val dataMap: Map<String, Any?>)
}

data class SelnodexPaywallProduct(
    val vendorProductId: String,
    val paywallId: String,
    val price: Price,
    /** The store's own description of the product */
    val productDetails: ProductDetails,
    /** Null for a one-time product */
    val subscriptionDetails: SubscriptionDetails?,
) {
    data class Price(val amount: BigDecimal, val currencyCode: String, val localizedString: String)

    data class SubscriptionDetails(
        val subscriptionPeriod: SelnodexProductSubscriptionPeriod,
        val introductoryOfferPhases: List<PricingPhase>,
        val introductoryOfferEligibility: SelnodexEligibility,
    )

    data class PricingPhase(val price: Price, val subscriptionPeriod: SelnodexProductSubscriptionPeriod)
}

/**
 * What the user owns: subscriptions by product id, and the one-time purchases of each product.
 */
data class SelnodexProfile(
    val profileId: String,
    val customerUserId: String?,
    val subscriptions: Map<String, Subscription>,
    val nonSubscriptions: Map<String, List<NonSubscription>>,
) {
    data class Subscription(
        val vendorProductId: String,
        val isActive: Boolean,
        val activatedAt: Date,
        /** When the user cancelled, null while subscribed */
        val unsubscribedAt: Date?,
    )

    data class NonSubscription(val vendorProductId: String, val purchasedAt: Date)
}

data class SelnodexProfileParameters(val customAttributes: Map<String, String>)

/** Asks a purchase to replace the subscription to oldVendorProductId. */
data class SelnodexSubscriptionUpdateParameters(val oldVendorProductId: String)

data class SelnodexPurchaseResult(val profile: SelnodexProfile)
