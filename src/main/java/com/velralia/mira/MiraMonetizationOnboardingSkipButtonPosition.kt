package com.velralia.mira

/**
 * The value string is what the senders receive.
 */
enum class MiraMonetizationOnboardingSkipButtonPosition(val value: String) {
    TOP_OF_SCREEN("top_of_screen"),
    UNDER_PAY_BUTTON("under_pay_button")
}
