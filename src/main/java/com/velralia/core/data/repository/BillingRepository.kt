/*
 * Declares the billing contract. Premium status is offered both as a current value and as a
 * channel of updates. Each plan's prices are observable strings. Purchases are suspending calls
 * that take the calling Activity.
 */
package com.velralia.core.data.repository

import android.app.Activity

import androidx.lifecycle.LiveData

import kotlinx.coroutines.channels.ReceiveChannel

@Suppress("EXPERIMENTAL_API_USAGE")
interface BillingRepository {

    val premiumExtendedStatus: ExtendedPurchaseStatus

    /**
     * Channel form of premiumExtendedStatus for consumers that wait for updates; hasPremium and
     * hasPremiumReceiveChannel pair up the same way.
     */
    val premiumExtendedStatusReceiveChannel: ReceiveChannel<ExtendedPurchaseStatus>

    val hasPremium: Boolean

    val hasPremiumReceiveChannel: ReceiveChannel<Boolean>

    val monthlySubscriptionPriceLive: LiveData<String>

    /**
     * Each recurring plan has both a total price and a per-month price, while the forever product
     * has only a total.
     */
    val monthlySubscriptionMonthlyPriceLive: LiveData<String>

    val halfYearlySubscriptionPriceLive: LiveData<String>

    val halfYearlySubscriptionMonthlyPriceLive: LiveData<String>

    val yearlySubscriptionPriceLive: LiveData<String>

    val yearlySubscriptionMonthlyPriceLive: LiveData<String>

    val weeklySubscriptionPriceLive: LiveData<String>

    val weeklySubscriptionMonthlyPriceLive: LiveData<String>

    val foreverProductPriceLive: LiveData<String>

    fun start(activity: Activity)

    fun refreshPrices(activity: Activity)

    suspend fun subscribeToPremiumSubscription(activity: Activity, subscriptionPlan: MirrorSubscriptionPlan)

    suspend fun purchaseProduct(activity: Activity, product: MirrorProduct)
}
