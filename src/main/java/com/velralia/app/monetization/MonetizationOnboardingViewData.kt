/*
 * Holds what the onboarding paywall shows: its version and a list of products whose durations and
 * prices are already formatted as strings.
 */
package com.velralia.app.monetization

import com.velralia.core.monetization.BillingPeriod
import com.velralia.core.monetization.MonetizationOnboardingPaywallVersion

data class MonetizationOnboardingViewData(
    val version: MonetizationOnboardingPaywallVersion,
    val products: List<ProductViewData>
) {
    /**
     * The billing period and all three price fields may be null, so whatever renders a product
     * must cope with their absence.
     */
    data class ProductViewData(
        val billingPeriod: BillingPeriod?,
        val durationNumber: String,
        val durationTitle: String,
        val durationTitleAlt: String,
        val price: String?,
        val pricePerWeek: String?,
        val pricePerMonth: String?,
        val hasFreeTrialPeriod: Boolean
    )
}
