package com.velralia.app.monetization

import com.velralia.core.monetization.MonetizationOnboardingFirstStartLocation

/**
 * Where in the first start the onboarding paywall is shown: fetched once ahead, then read when the
 * first start reaches a place that may show it.
 */
interface MonetizationOnboardingFirstStartLocationRepository {
    fun fetchFirstStartLocation()

    fun getFirstStartLocation(): MonetizationOnboardingFirstStartLocation
}
