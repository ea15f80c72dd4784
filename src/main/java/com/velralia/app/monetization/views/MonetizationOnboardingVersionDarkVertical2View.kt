/*
 * Builds the second dark vertical paywall variant from its own layout on the shared dark vertical
 * base. It turns off the banner carousel and gives every card a title made from the duration and
 * the per-month price.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

internal class MonetizationOnboardingVersionDarkVertical2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : MonetizationOnboardingVersionDarkVerticalBaseView(
    R.layout.view_monetization_onboarding_version_dark_vertical_2,
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
) {
    /**
     * This override is left empty, so no carousel is set up for this layout and the lifecycle
     * owner is not used.
     */
    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        // Do nothing
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        priceCards.forEachIndexed { index, priceCard ->
            val data = viewData.getOrNull(index)
            if (data != null) {
                // Unlike the first variant, this uses the same format for every card. The duration
                // number and title are passed as separate format arguments, and the total price is
                // not shown.
                priceCard.setTitle(resources.getString(
                    R.string.view_monetization_onboarding_version_dark_vertical_2_product,
                    data.durationNumber,
                    data.durationTitle,
                    data.pricePerMonth,
                ))
                priceCard.isVisible = true
            } else {
                priceCard.isInvisible = true
            }
        }
    }
}
