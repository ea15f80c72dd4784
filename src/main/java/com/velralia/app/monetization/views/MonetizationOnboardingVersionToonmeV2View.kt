/*
 * Shows a pricing onboarding screen with gradient headers, filled from the first product in
 * setViewData. Unlike the three-argument trial string, the price line here never names the trial.
 * Instead, a separate priceHeader view is shown for free-trial products and removed for all
 * others. The formatted Spanned text is handed to the base class through setPriceSpannedText.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingTextGradientHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

class MonetizationOnboardingVersionToonmeV2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : MonetizationOnboardingVersionToonmeBaseView(
    R.layout.view_monetization_onboarding_version_toonme_v2,
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    /**
     * This runs as a property initializer before the init block below. It therefore expects
     * priceHeader to exist in the layout passed to the base constructor.
     */
    private val viewPriceHeader = findViewById<View>(R.id.priceHeader)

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
        // An empty list returns early, leaving both the header visibility and the price text as
        // they were.
        val productViewData = viewData.getOrNull(0) ?: return

        // GONE, unlike INVISIBLE, also frees the header's space, so the layout closes the gap for
        // products without a trial.
        viewPriceHeader.visibility = if (productViewData.hasFreeTrialPeriod)
            View.VISIBLE
        else
            View.GONE

        val cancelAnyTime = resources.getString(R.string.cancel_any_time)
        // When no weekly price is supplied, the price and duration fields are formatted into one
        // string as the fallback.
        val pricePerWeek = productViewData.pricePerWeek ?: resources.getString(
            R.string.view_monetization_onboarding_version_avatoon_price_formatted,
            productViewData.price,
            productViewData.durationNumber,
            productViewData.durationTitle
        )

        // The two-argument format is used whether or not there is a trial, because the trial is
        // signalled by priceHeader instead.
        val text = resources.getString(
            R.string.view_monetization_onboarding_version_avatoon_price,
            pricePerWeek,
            cancelAnyTime
        )

        setPriceSpannedText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY))
    }
}
