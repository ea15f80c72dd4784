package com.velralia.app.monetization.views

import android.text.SpannableString
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.monetization.MonetizationOnboardingViewData

/**
 * One layout version of the onboarding paywall (MonetizationOnboardingPaywallVersion): it shows the
 * product cards and reports taps to its listener.
 */
interface MonetizationOnboardingVersionView {
    fun setupCarousel(lifecycleOwner: LifecycleOwner)

    fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>)

    fun setListener(listener: MonetizationOnboardingVersionListener)

    fun setSelectedProductIndex(productIndex: Int, animated: Boolean)

    fun setPaymentButtonText(text: SpannableString)

    /** Runs the pay button's attention animation; returns when it ends. */
    suspend fun startPaymentButtonAnimation()
}
