/*
 * Hosts a two-card dark vertical onboarding layout whose resource the subclass passes in as
 * layoutResId, inflating it into this FrameLayout and wiring its close view, two price cards and
 * payment button to a MonetizationOnboardingVersionListener. Card positions in priceCards act as
 * product indices for both click reporting and selection, so index 0 is viewPriceCard1 and index 1
 * is viewPriceCard2. Filling the cards with product data is left to subclasses, which reach the
 * cards through priceCards.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselSetupHelper

/**
 * A base class for the dark vertical versions of Monetization Onboarding, which have 2 product cards.
 */
abstract class MonetizationOnboardingVersionDarkVerticalBaseView @JvmOverloads constructor(@LayoutRes layoutResId: Int, context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Must stay above the findViewById fields, because property initializers run in declaration
     * order and a lookup before inflation would put null into non-null fields.
     */
    private val view: View = layoutInflater.inflate(layoutResId, this, true)

    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPriceCard1: MonetizationOnboardingProductCardDarkVerticalView = view.findViewById(R.id.viewPriceCard1)
    private val viewPriceCard2: MonetizationOnboardingProductCardDarkVerticalView = view.findViewById(R.id.viewPriceCard2)
    private val paymentButton: Button = view.findViewById(R.id.unlockStickers)

    /**
     * Protected so subclasses can fill the cards, and its order fixes the product index used by
     * both listeners and selection.
     */
    protected val priceCards = listOf(viewPriceCard1, viewPriceCard2)

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(layoutInflater, findViewById(R.id.topLayout), lifecycleOwner)
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        // Each card reports its own list position, which is the same index that
        // setSelectedProductIndex expects.
        priceCards.forEachIndexed { index, card ->
            card.setOnClickListener {
                listener.onProductClick(index)
            }
        }
        viewClose.setOnClickListener { listener.onCloseClick() }

        paymentButton.setOnClickListener { listener.onContinueClick() }
    }

    /**
     * An index outside 0..1, such as -1, leaves both cards unselected.
     */
    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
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
