/*
 * Reloads every subscription and product price after connecting the billing client. Each plan is
 * paired with the repository's live holders for its price and its per-month price.
 */
package com.velralia.core.data.repository

import kotlinx.coroutines.launch

suspend fun MirrorBillingRepository.refreshPricesCoroutine() {
    // Throws if setup fails, so no refresh below runs. The four plans are then refreshed one after
    // another in this coroutine.
    startConnection()

    refreshSubscriptionPrice(MirrorSubscriptionPlan.WEEKLY, weeklySubscriptionPriceMutableLive)
    refreshSubscriptionMonthlyPrice(MirrorSubscriptionPlan.WEEKLY, weeklySubscriptionMonthlyPriceMutableLive)

    refreshSubscriptionPrice(MirrorSubscriptionPlan.MONTHLY, monthlySubscriptionPriceMutableLive)
    refreshSubscriptionMonthlyPrice(MirrorSubscriptionPlan.MONTHLY, monthlySubscriptionMonthlyPriceMutableLive)

    refreshSubscriptionPrice(MirrorSubscriptionPlan.HALF_YEARLY, halfYearlySubscriptionPriceMutableLive)
    refreshSubscriptionMonthlyPrice(MirrorSubscriptionPlan.HALF_YEARLY, halfYearlySubscriptionMonthlyPriceMutableLive)

    refreshSubscriptionPrice(MirrorSubscriptionPlan.YEARLY, yearlySubscriptionPriceMutableLive)
    refreshSubscriptionMonthlyPrice(MirrorSubscriptionPlan.YEARLY, yearlySubscriptionMonthlyPriceMutableLive)

    // Launched on the repository's own scope, so this function returns without waiting for the
    // FOREVER price.
    coroutineScope.launch {
        refreshProductPrice(MirrorProduct.FOREVER, foreverProductPriceMutableLive)
    }
}
