/*
 * Single-product onboarding version built on MonetizationOnboardingVersionToonmeBaseView with its
 * own facefall layout, adding a gradient-colored price header. It replaces the base price text
 * logic: a free trial shows or hides the header instead of switching to the free-trial price
 * string.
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

class MonetizationOnboardingVersionFaceFallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                                                defStyleAttr: Int = 0, defStyleRes: Int = 0) : MonetizationOnboardingVersionToonmeBaseView(
                                                                                                                                                                R.layout.view_monetization_onboarding_version_facefall, context,
                                                                                                                                                                attrs, defStyleAttr, defStyleRes
) {

    /**
     * Looked up after the superclass constructor has already inflated the layout, since superclass
     * initializers run before this one.
     */
    private val viewPriceHeader: TextView = findViewById(R.id.priceHeader)

    init {
        // Applies the start and end gradient colors once, when the view is built.
        MonetizationOnboardingTextGradientHelper.enableGradientRes(viewPriceHeader,
                R.color.monetizationOnboardingFaceFallTextGradientStart,
                R.color.monetizationOnboardingFaceFallTextGradientEnd)
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // An empty list returns early, leaving the header visibility and price text unchanged.
        val productData = viewData.getOrNull(0) ?: return

        viewPriceHeader.visibility = if (productData.hasFreeTrialPeriod) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val cancelAnyTime = resources.getString(R.string.cancel_any_time)

        // When no weekly price is given, falls back to a string formatted from the total price,
        // duration number and duration title.
        val pricePerWeek = productData.pricePerWeek ?: resources
                .getString(R.string.view_monetization_onboarding_version_avatoon_price_formatted,
                        productData.price, productData.durationNumber, productData.durationTitle)

        val priceText = resources.getString(R.string.view_monetization_onboarding_version_avatoon_price, pricePerWeek,
                cancelAnyTime)

        val priceSpannedText = HtmlCompat.fromHtml(priceText, HtmlCompat.FROM_HTML_MODE_LEGACY)

        setPriceSpannedText(priceSpannedText)
    }
}
