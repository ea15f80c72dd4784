package com.velralia.core.monetization

/**
 * Where the onboarding paywall puts its skip button; value is the remote config string.
 */
enum class MonetizationOnboardingSkipButtonPosition(val value: String) {
    TOP_OF_SCREEN("top_of_screen"),
    UNDER_PAY_BUTTON("under_pay_button")
}
