/*
 * Base for single-product onboarding versions: a subclass supplies the layout id, and this class
 * inflates it, wires the close view and payment button to a MonetizationOnboardingVersionListener,
 * and writes the first product's price text as parsed HTML. Carousel setup, product selection,
 * payment button text and its animation are no-ops, so the button keeps whatever text the layout
 * gives it. Subclasses may override setViewData and reuse setPriceSpannedText to show their own
 * price text.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.text.HtmlCompat
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingViewData

/**
 * A base class for the versions of Monetization Onboarding similar to the 'toonme' one, which show 1 product.
 */
abstract class MonetizationOnboardingVersionToonmeBaseView @JvmOverloads
constructor(@LayoutRes viewId: Int, context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private val view: View = layoutInflater.inflate(viewId, this, true)

    private val viewClose: View = view.findViewById(R.id.viewClose)
    private val viewPrice: TextView = view.findViewById(R.id.price)

    private val paymentButton: Button = view.findViewById(R.id.unlockStickers)

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Only the first product is used; an empty list returns without touching the price view.
        val productData = viewData.getOrNull(0) ?: return

        val cancelAnyTime = resources.getString(R.string.cancel_any_time)
        val threeDaysFree = resources.getString(R.string.monetization_promo_get_three_days_for_free)

        val pricePerWeek = productData.pricePerWeek ?: resources
                .getString(R.string.view_monetization_onboarding_version_avatoon_price_formatted,
                        productData.price, productData.durationNumber, productData.durationTitle)

        // A free-trial product gets the three-argument string that also carries the free-days
        // text; otherwise only the weekly price and the cancel note are inserted.
        val priceText = if (productData.hasFreeTrialPeriod) {
            resources.getString(R.string.view_monetization_onboarding_version_avatoon_price_with_free_trial,
                    pricePerWeek, threeDaysFree, cancelAnyTime)
        } else {
            resources.getString(R.string.view_monetization_onboarding_version_avatoon_price, pricePerWeek,
                    cancelAnyTime)
        }

        // Legacy mode parses the resource's HTML markup into spans before the text reaches the
        // TextView.
        val priceSpannedText = HtmlCompat.fromHtml(priceText, HtmlCompat.FROM_HTML_MODE_LEGACY)
        setPriceSpannedText(priceSpannedText)
    }

    // Protected so subclasses that build their own price text can still write it into the
    // inherited price view.
    protected fun setPriceSpannedText(text: Spanned) {
        viewPrice.text = text
    }

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {}

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        viewClose.setOnClickListener { listener.onCloseClick() }

        paymentButton.setOnClickListener { listener.onContinueClick() }
    }

    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {}

    override fun setPaymentButtonText(text: SpannableString) {}

    override suspend fun startPaymentButtonAnimation() {}
}
