/*
 * Builds the base onboarding paywall from one fixed layout and connects it to the
 * MonetizationOnboardingVersionView calls. The layout holds three price cards, a shadow and a
 * check mark for each card, a close view, a payment button and a legal text view. Setup looks up
 * all views once. It then waits for the first layout with a real size before tinting the bottom
 * pick. The three parallel lists share one index: the product index that setViewData fills,
 * setListener reports and setSelectedProductIndex highlights. Carousel setup and the payment
 * button animation are handed to their helper objects.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import android.text.method.LinkMovementMethod
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.velralia.app.R
import com.velralia.app.monetization.MonetizationOnboardingBannerCarouselSetupHelper
import com.velralia.app.monetization.MonetizationOnboardingPaymentButtonAnimationHelper
import com.velralia.app.monetization.MonetizationOnboardingViewData

internal class MonetizationOnboardingVersionBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes),
    MonetizationOnboardingVersionView {

    /**
     * Kept as a field because setupCarousel passes the same inflater to the carousel helper.
     */
    private val layoutInflater: LayoutInflater
    private val view: View

    private val viewClose: View
    private val paymentButton: Button
    /**
     * These are the three cards in on-screen order, and a card's position in this list is its
     * product index everywhere in the class.
     */
    private val priceCards: List<MonetizationOnboardingProductCardBaseView>
    /**
     * This list runs parallel to priceCards, so entry i is the shadow behind card i.
     */
    private val cardShadows: List<View>
    /**
     * This list runs parallel to priceCards, so entry i is the check mark on card i.
     */
    private val cardChecks: List<View>

    private val textLegal: TextView

    init {
        layoutInflater = LayoutInflater.from(context)
        // With attachToRoot true, inflate returns the root, so view is this FrameLayout itself and
        // view.findViewById searches the same tree as findViewById.
        view = layoutInflater.inflate(R.layout.view_monetization_onboarding_version_base, this, true)

        viewClose = view.findViewById(R.id.viewClose)
        paymentButton = view.findViewById(R.id.unlockStickers)
        priceCards = listOf(
            view.findViewById(R.id.viewPriceCard1),
            view.findViewById(R.id.viewPriceCard2),
            view.findViewById(R.id.viewPriceCard3),
        )
        cardShadows = listOf(
            view.findViewById(R.id.viewShadowPriceCard1),
            view.findViewById(R.id.viewShadowPriceCard2),
            view.findViewById(R.id.viewShadowPriceCard3),
        )
        cardChecks = listOf(
            view.findViewById(R.id.viewCheckPriceCard1),
            view.findViewById(R.id.viewCheckPriceCard2),
            view.findViewById(R.id.viewCheckPriceCard3),
        )
        textLegal = view.findViewById(R.id.textLegal)

        val topLayoutGradientBackground = findViewById<ImageView>(R.id.topLayoutGradientBackground)
        val topLayoutBottomPick = findViewById<ImageView>(R.id.topLayoutBottomPick)
        // This runs during construction, before any measurement, so the gradient has no size yet
        // and the color can only be read later in a layout listener.
        updateTopLayoutBottomPickColor(topLayoutGradientBackground, topLayoutBottomPick)
    }

    override fun setupCarousel(lifecycleOwner: LifecycleOwner) {
        MonetizationOnboardingBannerCarouselSetupHelper.setupCarousel(
            layoutInflater,
            findViewById(R.id.topLayout),
            lifecycleOwner,
        )
    }

    private fun updateTopLayoutBottomPickColor(
        topLayoutGradientBackground: ImageView,
        topLayoutBottomPick: ImageView,
    ) {
        topLayoutGradientBackground.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Global layout can fire before the gradient has a size, and a zero-sized
                    // bitmap cannot be created. Returning early keeps the listener registered so
                    // it tries again on the next pass.
                    if (topLayoutGradientBackground.width == 0
                        || topLayoutGradientBackground.height == 0
                    ) {
                        return
                    }

                    // The listener is removed as soon as a real size exists, so the tint is
                    // applied only once even if layout passes repeat.
                    topLayoutGradientBackground.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    // Tint the pick with the color at the bottom center of the gradient
                    val bitmap = topLayoutGradientBackground.drawable.toBitmap(
                        width = topLayoutGradientBackground.width,
                        height = topLayoutGradientBackground.height,
                        config = Bitmap.Config.ARGB_8888,
                    )
                    // This samples the center of the last row; for a 1080x600 image that is pixel
                    // (540, 599), because row indices run from 0 to height - 1.
                    val color = bitmap.getPixel(
                        bitmap.width / 2,
                        bitmap.height - 1,
                    )
                    // Only the one color value is needed, so the bitmap's memory is released right
                    // away.
                    bitmap.recycle()

                    // getDrawable may return null, and in that case apply is skipped and the pick
                    // keeps its current image.
                    ResourcesCompat
                        .getDrawable(
                            resources,
                            R.drawable.ic_monetization_onboarding_pick,
                            null
                        )
                        ?.apply {
                            // SRC_IN keeps the pick's own shape (its alpha) but replaces every
                            // color with the sampled one, so the pick blends into the bottom edge
                            // of the gradient.
                            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                            topLayoutBottomPick.setImageDrawable(this)
                        }
                }
            }
        )
    }

    /**
     * Card i takes viewData[i], and entries beyond the third are ignored. With two products, the
     * third card becomes INVISIBLE and not GONE, so it still takes up its space in the layout.
     */
    override fun setViewData(viewData: List<MonetizationOnboardingViewData.ProductViewData>) {
        priceCards.forEachIndexed { index, priceCard ->
            val data = viewData.getOrNull(index)
            if (data != null) {
                priceCard.setDurationNumber(data.durationNumber)
                priceCard.setDurationTitle(data.durationTitle)
                priceCard.setPrice(data.price)
                priceCard.setPricePerMonth(data.pricePerMonth)

                priceCard.isVisible = true
            } else {
                priceCard.isInvisible = true
            }
        }
    }

    /**
     * Each card reports its list position, which is the same index setSelectedProductIndex and
     * setViewData use.
     */
    override fun setListener(listener: MonetizationOnboardingVersionListener) {
        priceCards.forEachIndexed { index, priceCard ->
            priceCard.setOnClickListener { listener.onProductClick(index) }
        }
        viewClose.setOnClickListener { listener.onCloseClick() }
        paymentButton.setOnClickListener { listener.onContinueClick() }
    }

    /**
     * Exactly one card, shadow and check are marked when productIndex is in 0..2. Any other value,
     * such as -1, shows all of them as unselected.
     */
    override fun setSelectedProductIndex(productIndex: Int, animated: Boolean) {
        priceCards.forEachIndexed { index, priceCard ->
            if (productIndex == index) {
                priceCard.setSelected(selected = true, animated = animated)
            } else {
                priceCard.setSelected(selected = false, animated = animated)
            }
        }

        cardShadows.forEachIndexed { index, cardShadow ->
            setSelectedShadow(cardShadow, productIndex == index, animated)
        }
        cardChecks.forEachIndexed { index, cardCheck ->
            setSelectedCheck(cardCheck, productIndex == index, animated)
        }
    }

    /**
     * The selected shadow is at full scale and the others shrink to 0.888. This happens either as
     * a 150 ms animation or right away when not animated.
     */
    private fun setSelectedShadow(viewShadow: View, isSelected: Boolean, isAnimated: Boolean) {
        if (isAnimated) {
            if (isSelected) {
                viewShadow.animate()
                    .scaleX(1.0f).scaleY(1.0f)
                    .setDuration(150)
                    .start()
            } else {
                viewShadow.animate()
                    .scaleX(0.888f).scaleY(0.888f)
                    .setDuration(150)
                    .start()
            }
        } else {
            if (isSelected) {
                viewShadow.apply {
                    scaleX = 1.0f
                    scaleY = 1.0f
                }
            } else {
                viewShadow.apply {
                    scaleX = 0.888f
                    scaleY = 0.888f
                }
            }
        }
    }

    /**
     * The check is fully opaque on the selected card and transparent on the others, using the same
     * 150 ms timing as the shadows.
     */
    private fun setSelectedCheck(viewCheck: View, isSelected: Boolean, isAnimated: Boolean) {
        if (isAnimated) {
            if (isSelected) {
                viewCheck.animate()
                    .alpha(1.0f)
                    .setDuration(150)
                    .start()
            } else {
                viewCheck.animate()
                    .alpha(0.0f)
                    .setDuration(150)
                    .start()
            }
        } else {
            if (isSelected) {
                viewCheck.alpha = 1.0f
            } else {
                viewCheck.alpha = 0.0f
            }
        }
    }

    override fun setPaymentButtonText(text: SpannableString) {
        paymentButton.text = text
    }

    /**
     * This suspends for as long as the helper's animation call on the payment button suspends.
     */
    override suspend fun startPaymentButtonAnimation() {
        MonetizationOnboardingPaymentButtonAnimationHelper.startAnimation(paymentButton)
    }

    /**
     * This is not part of the interface. LinkMovementMethod is needed so that link spans in the
     * legal text respond to taps.
     */
    fun setSubscriptionLegalText(text: Spanned) {
        textLegal.apply {
            this.text = text
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
