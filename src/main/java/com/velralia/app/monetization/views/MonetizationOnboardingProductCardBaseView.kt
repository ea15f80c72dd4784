/*
 * Renders a selectable subscription option card with four text lines and an optional info badge.
 * Selecting it sets the card to its active size, accents its stroke and price text, raises text
 * opacity and retints the badge background. Construction inflates the layout, caches the children,
 * reads pixel sizes and colors from resources, then fills the lines and badge from XML attributes.
 * setSelected applies the look at once or through a 150 ms parallel animation. The four setters
 * replace single lines afterwards and leave the selection look alone.
 */
package com.velralia.app.monetization.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import com.google.android.material.card.MaterialCardView
import com.velralia.app.R
import com.velralia.core.animation.ImageViewTintEvaluator
import com.velralia.core.animation.LayoutParamsHeightEvaluator
import com.velralia.core.animation.LayoutParamsWidthEvaluator
import me.zhanghai.android.materialprogressbar.internal.ObjectAnimatorCompat

class MonetizationOnboardingProductCardBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val view: View = inflate(context, R.layout.view_monetization_onboarding_product_card_base, this)
    private val viewCard: MaterialCardView = view.findViewById(R.id.cardBackground)
    private val textViewLine1: TextView = view.findViewById(R.id.textViewLine1)
    /**
     * The second line is the child with id textViewTitleSingle.
     */
    private val textViewLine2: TextView = view.findViewById(R.id.textViewTitleSingle)
    private val textViewLine3: TextView = view.findViewById(R.id.textViewLine3)
    private val textViewLine4: TextView = view.findViewById(R.id.textViewLine4)
    private val viewInfo: View = view.findViewById(R.id.viewInfo)
    private val imageViewInfoBackground: ImageView = view.findViewById(R.id.imageViewInfoBackgroundActive)
    private val textViewInfoTitle: TextView = view.findViewById(R.id.textViewInfoTitle)

    /**
     * These are the pixel sizes the card's layout params are set to on each state change. They
     * replace whatever size the layout declared.
     */
    private val activeWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseActiveWidth)
    private val activeHeight = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseActiveHeight)
    private val inactiveWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseInactiveWidth)
    private val inactiveHeight = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardBaseInactiveHeight)

    private val colorAccent = ContextCompat.getColor(context, R.color.monetizationOnboardingAccent)
    private val colorTransparent = ContextCompat.getColor(context, android.R.color.transparent)
    private val colorBlack = ContextCompat.getColor(context, android.R.color.black)
    private val colorInfoBackgroundActive: Int
    private val colorInfoBackgroundInactive =
        ContextCompat.getColor(context, R.color.monetizationOnboardingInfoBackgroundInactive)

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MonetizationOnboardingPriceCardView, defStyleAttr, defStyleRes)

        textViewLine1.text = typedArray.getString(R.styleable.MonetizationOnboardingPriceCardView_durationNumber)
        textViewLine2.text = typedArray.getString(R.styleable.MonetizationOnboardingPriceCardView_durationTitle)
        textViewLine3.text = typedArray.getString(R.styleable.MonetizationOnboardingPriceCardView_price)
        textViewLine4.text = typedArray.getString(R.styleable.MonetizationOnboardingPriceCardView_pricePerMonth)
        // Defaults to the inactive color, so without the attribute the badge tint is the same in
        // both states and its animator runs between equal colors.
        colorInfoBackgroundActive = typedArray.getColor(R.styleable.MonetizationOnboardingPriceCardView_infoTitleActiveBackgroundColor, colorInfoBackgroundInactive)

        // The info badge is made visible only when title text is given; otherwise it keeps its
        // inflated visibility. getText keeps styled spans that getString would drop.
        typedArray.getText(R.styleable.MonetizationOnboardingPriceCardView_infoTitleText)?.let {
            viewInfo.isVisible = true
            textViewInfoTitle.text = it
        }

        // Recycled after every read; the TypedArray must not be used afterwards.
        typedArray.recycle()
    }

    /**
     * Updates the View selected state, then restyles the card. A call with the state already held
     * returns at once, so a first call with false on a new view changes nothing.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (this.isSelected == selected) return

        isSelected = selected

        if (animated) {
            if (selected) {
                // The size animators start at the card's current width and height and not at a
                // fixed size. An inactive card therefore goes from whatever size it has now to
                // activeWidth by activeHeight.
                val widthAnimator = ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, activeWidth)
                val heightAnimator = ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, activeHeight)
                val strokeColorAnimator = ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorTransparent, colorAccent)

                // Unselected text sits at half opacity and selected text at full. These fixed
                // start values make an interrupted animation jump to the opposite end before it
                // fades.
                val textLive1AlphaAnimator = ObjectAnimator.ofFloat(textViewLine1, "alpha", 0.5f, 1f)
                val textLive2AlphaAnimator = ObjectAnimator.ofFloat(textViewLine2, "alpha", 0.5f, 1f)
                val textLive3AlphaAnimator = ObjectAnimator.ofFloat(textViewLine3, "alpha", 0.5f, 1f)
                val textLive3ColorAnimator = ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorBlack, colorAccent)
                val textLive4AlphaAnimator = ObjectAnimator.ofFloat(textViewLine4, "alpha", 0.5f, 1f)

                val imageViewInfoBackgroundTintAnimator = ValueAnimator.ofObject(ImageViewTintEvaluator(imageViewInfoBackground), colorInfoBackgroundInactive, colorInfoBackgroundActive)

                // The nine animators run together and all take the single 150 ms duration set on
                // the AnimatorSet.
                AnimatorSet().apply {
                    this.duration = 150
                    this.playTogether(widthAnimator, heightAnimator, strokeColorAnimator, textLive1AlphaAnimator, textLive2AlphaAnimator, textLive3AlphaAnimator, textLive3ColorAnimator, textLive4AlphaAnimator, imageViewInfoBackgroundTintAnimator)
                }.start()
            } else {
                val widthAnimator = ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, inactiveWidth)
                val heightAnimator = ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, inactiveHeight)
                val strokeColorAnimator = ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorAccent, colorTransparent)

                val textLive1AlphaAnimator = ObjectAnimator.ofFloat(textViewLine1, "alpha", 1f, 0.5f)
                val textLive2AlphaAnimator = ObjectAnimator.ofFloat(textViewLine2, "alpha", 1f, 0.5f)
                val textLive3AlphaAnimator = ObjectAnimator.ofFloat(textViewLine3, "alpha", 1f, 0.5f)
                val textLive3ColorAnimator = ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorAccent, colorBlack)
                val textLive4AlphaAnimator = ObjectAnimator.ofFloat(textViewLine4, "alpha", 1f, 0.5f)

                val imageViewInfoBackgroundTintAnimator = ValueAnimator.ofObject(ImageViewTintEvaluator(imageViewInfoBackground), colorInfoBackgroundActive, colorInfoBackgroundInactive)

                AnimatorSet().apply {
                    this.duration = 150
                    this.playTogether(widthAnimator, heightAnimator, strokeColorAnimator, textLive1AlphaAnimator, textLive2AlphaAnimator, textLive3AlphaAnimator, textLive3ColorAnimator, textLive4AlphaAnimator, imageViewInfoBackgroundTintAnimator)
                }.start()
            }
        } else {
            if (selected) {
                // Reassigning the changed layout params makes the view request a new layout, so
                // the card is measured again at the new size.
                val params = viewCard.layoutParams
                params.width = activeWidth
                params.height = activeHeight
                viewCard.layoutParams = params
                viewCard.strokeColor = colorAccent

                textViewLine1.alpha = 1f
                textViewLine2.alpha = 1f
                textViewLine3.alpha = 1f
                textViewLine3.setTextColor(colorAccent)
                textViewLine4.alpha = 1f

                // A single-color ColorStateList tints the badge the same in every drawable state.
                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundActive))
            } else {
                val params = viewCard.layoutParams
                params.width = inactiveWidth
                params.height = inactiveHeight
                viewCard.layoutParams = params
                viewCard.strokeColor = colorTransparent

                textViewLine1.alpha = 0.5f
                textViewLine2.alpha = 0.5f
                textViewLine3.alpha = 0.5f
                textViewLine3.setTextColor(colorBlack)
                textViewLine4.alpha = 0.5f

                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundInactive))
            }
        }
    }

    /**
     * Writes straight to the price line, the one whose color changes with selection. Null clears
     * it, and the current selection color is kept.
     */
    fun setPrice(price: String?) {
        textViewLine3.text = price
    }

    /**
     * Replaces the fourth line, which init filled from the pricePerMonth attribute; null clears
     * it.
     */
    fun setPricePerMonth(price: String?) {
        textViewLine4.text = price
    }

    /**
     * Replaces the first line only; the duration title is set separately through setDurationTitle.
     */
    fun setDurationNumber(value: String?) {
        textViewLine1.text = value
    }

    fun setDurationTitle(value: String?) {
        textViewLine2.text = value
    }

}
