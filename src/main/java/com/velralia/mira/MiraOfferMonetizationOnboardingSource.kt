/*
 * Pairs each onboarding source with a lowercase string equal to its lowercased name.
 */
package com.velralia.mira

enum class MiraOfferMonetizationOnboardingSource(val value: String) {
    SELNODEX("selnodex"),
    DEEPLINK("deeplink"),
    ONBOARDING("onboarding")
}
