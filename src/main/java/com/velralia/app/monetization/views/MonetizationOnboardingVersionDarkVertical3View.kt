/*
 * Builds the third dark vertical paywall variant from its own layout on the shared dark vertical
 * base, with the banner carousel turned off. Each filled card gets a title made from the price and
 * the alternate duration title, plus a subtitle chosen by whether the product has a billing
 * period.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

internal class MonetizationOnboardingVersionDarkVertical3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : MonetizationOnboardingVersionDarkVerticalBaseView(
    R.layout.view_monetization_onboarding_version_dark_vertical_3,
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
) {
    /**
     * This override is left empty, so this layout never starts a carousel.
     */
    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        // Do Nothing
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        priceCards.forEachIndexed { index, priceCard ->
            val data = viewData.getOrNull(index)
            if (data != null) {
                priceCard.setTitle(resources.getString(
                    R.string.view_monetization_onboarding_version_dark_vertical_3_product,
                    data.price,
                    data.durationTitleAlt,
                ))
                // The subtitle is switched on again for every card that has data, so a card reused
                // after holding other data still shows its subtitle line.
                priceCard.setHasSubtitle(true)
                // A null billingPeriod is taken to mean a one-time purchase, which gets the
                // pay-once text. Any billing period gets the good-to-start text.
                priceCard.setSubtitle(if (data.billingPeriod == null) {
                    resources.getString(R.string.monetization_onboarding_pay_once_use_forever)
                } else {
                    resources.getString(R.string.monetization_onboarding_good_to_start)
                })
                priceCard.isVisible = true
            } else {
                priceCard.isInvisible = true
            }
        }
    }
}
