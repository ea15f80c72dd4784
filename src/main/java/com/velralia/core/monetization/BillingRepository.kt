/*
 * Billing contract: premium status as a StateFlow, suspending paywall lookups that may throw
 * SelnodexError, and non-suspending calls to log a shown paywall and start a purchase.
 */
package com.velralia.core.monetization

import android.app.Activity
import com.selnodex.errors.SelnodexError
import kotlinx.coroutines.flow.StateFlow

interface BillingRepository {
    val hasPremiumStateFlow: StateFlow<Boolean>

    @Throws(SelnodexError::class)
    suspend fun getMonetizationOnboardingPaywall(): MonetizationOnboardingPaywall
    @Throws(SelnodexError::class)
    suspend fun getPaywallWithId(paywallId: String): Paywall

    fun logShowPaywall(paywall: Paywall)
    fun makePurchase(activity: Activity, product: PremiumProduct)
}

/**
 * Reads only the current snapshot; collect hasPremiumStateFlow to react to changes.
 */
val BillingRepository.hasPremium: Boolean
    get() = hasPremiumStateFlow.value
