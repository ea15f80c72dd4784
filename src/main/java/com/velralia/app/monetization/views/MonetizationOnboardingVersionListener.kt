package com.velralia.app.monetization.views

/**
 * What a user does on an onboarding paywall layout: pick a product card, close, or continue with
 * the selected product.
 */
interface MonetizationOnboardingVersionListener {
    fun onProductClick(productIndex: Int)

    fun onCloseClick()

    fun onContinueClick()
}
