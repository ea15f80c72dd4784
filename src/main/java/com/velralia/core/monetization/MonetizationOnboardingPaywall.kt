package com.velralia.core.monetization

/**
 * The onboarding paywall: its products plus the layout version and the place in the first start
 * where remote config wants it shown.
 */
interface MonetizationOnboardingPaywall : Paywall {
    val version: MonetizationOnboardingPaywallVersion
    val firstStartLocation: MonetizationOnboardingFirstStartLocation
}
