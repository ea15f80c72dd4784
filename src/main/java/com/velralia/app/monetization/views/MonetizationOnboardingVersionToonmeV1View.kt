/*
 * Shows a pricing onboarding screen: both header TextViews get a gradient, and the price line is
 * built from the first product passed to setViewData. The layout resource id goes to the base
 * class constructor, and the finished text goes back to it through setPriceSpannedText. The price
 * line adds a free-trial phrase only when the product reports a free trial period.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionToonmeV1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionToonmeBaseView(
    R.layout.view_monetization_onboarding_version_toonme,
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    /**
     * Both headers get the same start and end gradient colors. The lookups in this block expect
     * header1 and header2 to exist in the layout passed to the base constructor.
     */
    init {
        findViewById<TextView>(R.id.header1).apply {
            MonetizationOnboardingTextGradientHelper.enableGradientRes(
                this,
                R.color.monetizationOnboardingTextGradientStart,
                R.color.monetizationOnboardingTextGradientEnd
            )
        }
        findViewById<TextView>(R.id.header2).apply {
            MonetizationOnboardingTextGradientHelper.enableGradientRes(
                this,
                R.color.monetizationOnboardingTextGradientStart,
                R.color.monetizationOnboardingTextGradientEnd
            )
        }
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Only the first product is used. An empty list returns early and leaves the previously
        // shown price text unchanged.
        val productViewData = viewData.getOrNull(0) ?: return

        val cancelAnyTime = resources.getString(R.string.cancel_any_time)
        val getThreeDaysForFree = resources.getString(R.string.monetization_promo_get_three_days_for_free)
        // A ready-made weekly price is used when present. When pricePerWeek is null, the price,
        // durationNumber and durationTitle are formatted into a price string instead.
        val pricePerWeek = productViewData.pricePerWeek ?: resources.getString(
            R.string.view_monetization_onboarding_version_avatoon_price_formatted,
            productViewData.price,
            productViewData.durationNumber,
            productViewData.durationTitle
        )

        // The trial string takes three format arguments (price, trial phrase, cancel note), while
        // the plain string takes only the price and the cancel note.
        val text = when {
            productViewData.hasFreeTrialPeriod -> resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price_with_free_trial,
                pricePerWeek,
                getThreeDaysForFree,
                cancelAnyTime
            )
            else -> resources.getString(
                R.string.view_monetization_onboarding_version_avatoon_price,
                pricePerWeek,
                cancelAnyTime
            )
        }

        // The resource strings are parsed as HTML in legacy mode, so any markup they contain turns
        // into spans in the price text.
        setPriceSpannedText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
    }

}
