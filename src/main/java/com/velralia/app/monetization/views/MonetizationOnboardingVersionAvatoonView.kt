/*
 * Lays out the avatoon onboarding paywall: a horizontal banner row whose adapter grows at
 * whichever end is being scrolled towards, plus two price cards filled from product data by list
 * position. setupCarousel wires the banner row, and setViewData, setListener and
 * setSelectedProductIndex all walk priceCards with the same index. That index links the data item,
 * the click report and the selection, so data item 0 always fills, reports and selects the first
 * card. The pay button has no attention animation in this layout.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.databinding.ViewMonetizationOnboardingVersionAvatoonBinding
import com.velralia.app.monetization.MonetizationOnboardingViewData
import com.velralia.core.monetization.BillingPeriod

/**
 * A view for the MO 'avatoon' version: an endless row of banners over two product cards, the first
 * a regular and the second a discounted product.
 */
class MonetizationOnboardingVersionAvatoonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), MonetizationOnboardingVersionView {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * FrameLayout itself.
     */
    private val binding = ViewMonetizationOnboardingVersionAvatoonBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The list order sets the product index that is reported on click and matched on selection.
     */
    private val priceCards = listOf(binding.viewPriceCard1, binding.viewPriceCard2)

    private val adapterBanners = MonetizationOnboardingVersionAvatoonRecyclerViewAdapter()

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.banners.layoutManager = layoutManager
        binding.banners.adapter = adapterBanners
        // Banners are added at the end the row is scrolled towards (and as many dropped at the
        // other), so it never runs out.
        binding.banners.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A positive dx means the row is moving towards its end. The end counts as reached
                // once the last visible position is at least the final index; for example, with 10
                // banners and position 9 visible, tail items are inserted.
                if (dx > 0 && layoutManager.findLastVisibleItemPosition() >= adapterBanners.itemCount - 1) {
                    adapterBanners.insertTailItems()
                } else if (dx < 0 && layoutManager.findFirstVisibleItemPosition() == 0) {
                    // A negative dx together with position 0 being visible means the start is on
                    // screen, so the head is grown.
                    adapterBanners.insertHeadItems()
                }
            }
        })
    }

    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        // Worked out once over all the data and passed to both cards. If only the second product
        // is weekly, the first card also gets true.
        val hasWeeklySubscription = viewData.any { it.billingPeriod == BillingPeriod.WEEKLY }

        priceCards.forEachIndexed { index, card ->
            val item = viewData.getOrNull(index)

            if (item != null) {
                if (index == 0) {
                    // Index 0 is drawn as the regular product. Every other index, which with two
                    // cards can only be 1, is drawn as discounted; data items past the second are
                    // ignored.
                    card.setRegularProduct(hasWeeklySubscription, item.durationNumber, item.durationTitle, item.price, item.pricePerWeek, item.pricePerMonth)
                } else {
                    card.setDiscountProduct(hasWeeklySubscription, item.durationNumber, item.durationTitle, item.price, item.pricePerWeek, item.pricePerMonth)
                }
                card.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the card's space in the layout. With a single product, the
                // second card is hidden but still takes up its space.
                card.visibility = View.INVISIBLE
            }
        }
    }

    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        // Each card reports its own list index, which is the same index setSelectedProductIndex
        // compares against.
        priceCards.forEachIndexed { index, card ->
            card.setOnClickListener { listener.onProductClick(index) }
        }
        binding.viewClose.setOnClickListener { listener.onCloseClick() }
        binding.unlockStickers.setOnClickListener { listener.onContinueClick() }
    }

    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        // An index outside 0..1 leaves both cards unselected.
        priceCards.forEachIndexed { index, card ->
            card.setSelected(productIndex == index, animated)
        }
    }

    override fun setPaymentButtonText(text: SpannableString) {
        binding.unlockStickers.text = text
    }

    /**
     * Returns at once, so callers waiting on the animation resume immediately.
     */
    override suspend fun startPaymentButtonAnimation() {}
}
