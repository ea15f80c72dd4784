/*
 * Builds the first dark vertical paywall variant on the shared dark vertical base by passing it
 * its own layout. It replaces setViewData so that each card shows one formatted title string
 * instead of separate fields.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

internal class MonetizationOnboardingVersionDarkVertical1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : MonetizationOnboardingVersionDarkVerticalBaseView(
    R.layout.view_monetization_onboarding_version_dark_vertical_1,
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
) {
    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        priceCards.forEachIndexed { index, priceCard ->
            val data = viewData.getOrNull(index)
            if (data != null) {
                // Only the first two positions get a title. Index 0 uses the regular format with
                // duration and price, and index 1 uses the discount format that also adds the
                // per-month price. A card at index 2 or above with data is made visible without a
                // new title. The duration is joined with a space, so 12 and "months" give "12
                // months".
                when (index) {
                    0 -> priceCard.setTitle(resources.getString(
                        R.string.view_monetization_onboarding_version_dark_vertical_product_regular,
                        "${data.durationNumber} ${data.durationTitle}",
                        data.price,
                    ))
                    1 -> priceCard.setTitle(resources.getString(
                        R.string.view_monetization_onboarding_version_dark_vertical_product_discount,
                        "${data.durationNumber} ${data.durationTitle}",
                        data.price,
                        data.pricePerMonth,
                    ))
                }
                priceCard.isVisible = true
            } else {
                priceCard.isInvisible = true
            }
        }
    }
}
