/*
 * Shows the three-card dark onboarding version by inflating a fixed layout, filling up to three
 * price cards from a product list, and reporting close, card and payment-button taps to a
 * MonetizationOnboardingVersionListener. List positions tie these together: the product at index i
 * goes to priceCards[i], a tap on that card reports i, and setSelectedProductIndex(i) highlights
 * it. The payment button animation does nothing here.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselSetupHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

/**
 * A view for the MO 'dark' version.
 */
class MonetizationOnboardingVersionDarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Inflated before the child lookups below, which rely on this initializer running first in
     * declaration order.
     */
    private val view: View = layoutInflater.inflate(R.layout.view_monetization_onboarding_version_dark, this, true)

    private val viewClose: View = view.findViewById(R.id.viewClose)

    private val viewPriceCard1: MonetizationOnboardingProductCardDarkView = view.findViewById(R.id.viewPriceCard1)
    private val viewPriceCard2: MonetizationOnboardingProductCardDarkView = view.findViewById(R.id.viewPriceCard2)
    private val viewPriceCard3: MonetizationOnboardingProductCardDarkView = view.findViewById(R.id.viewPriceCard3)

    private val priceCards = listOf(viewPriceCard1, viewPriceCard2, viewPriceCard3)

    private val paymentButton: Button = view.findViewById(R.id.unlockStickers)

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(layoutInflater, findViewById(R.id.topLayout), lifecycleOwner)
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Cards without a matching product, for example the third card when only two products
        // arrive, become INVISIBLE so they keep their space in the layout; products beyond the
        // third are ignored.
        priceCards.forEachIndexed { index, card ->
            val item = viewData.getOrNull(index)

            if (item != null) {
                // Joins number and title with a space, so 12 and "months" display as "12 months".
                card.setDuration("${item.durationNumber} ${item.durationTitle}")
                card.setPrice(item.price)
                card.setPricePerMonth(item.pricePerMonth)

                card.setVisibility(View.VISIBLE)
            } else {
                card.setVisibility(View.INVISIBLE)
            }
        }
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        priceCards.forEachIndexed { index, card ->
            card.setOnClickListener {
                listener.onProductClick(index)
            }
        }
        viewClose.setOnClickListener { listener.onCloseClick() }

        paymentButton.setOnClickListener { listener.onContinueClick() }
    }

    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        // With productIndex 1, cards 0 and 2 are deselected and card 1 is selected; an
        // out-of-range index deselects all three.
        priceCards.forEachIndexed { index, card ->
            if (productIndex == index) {
                card.setSelected(true, animated)
            } else {
                card.setSelected(false, animated)
            }
        }
    }

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }

    override suspend fun startPaymentButtonAnimation() {}
}
