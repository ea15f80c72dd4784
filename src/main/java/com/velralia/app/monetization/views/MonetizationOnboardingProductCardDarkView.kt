/*
 * Shows a product card that, when selected, grows its inner card to the active dimension sizes,
 * goes to full opacity, reveals a check icon and cross-fades the info badge to its active
 * background. Pixel sizes for both states are resolved once from dimension resources, and the info
 * title comes from a styled attribute at construction. setSelected(selected, animated) either
 * assigns the sizes and alphas directly or animates them together over 150 ms. The text setters
 * fill the three lines independently.
 */
package com.velralia.app.monetization.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import com.velralia.app.R
import com.velralia.core.animation.LayoutParamsHeightEvaluator
import com.velralia.core.animation.LayoutParamsWidthEvaluator

class MonetizationOnboardingProductCardDarkView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val view = inflate(context, R.layout.view_monetization_onboarding_product_card_dark, this)

    private val viewRoot = view.findViewById<ConstraintLayout>(R.id.viewRoot)
    private val viewCard = view.findViewById<MaterialCardView>(R.id.cardBackground)
    private val textViewLine1 = view.findViewById<TextView>(R.id.textViewLine1)
    private val textViewLine2 = view.findViewById<TextView>(R.id.textViewTitleSingle)
    private val textViewLine3 = view.findViewById<TextView>(R.id.textViewLine3)
    private val viewInfo = view.findViewById<View>(R.id.viewInfo)
    private val imageViewInfoBackgroundActive = view.findViewById<ImageView>(R.id.imageViewInfoBackgroundActive)
    private val imageViewInfoBackgroundInactive = view.findViewById<ImageView>(R.id.imageViewInfoBackgroundInactive)
    private val textViewInfoTitle = view.findViewById<TextView>(R.id.textViewInfoTitle)
    private val viewCheck = view.findViewById<ImageView>(R.id.viewCheckPriceCard1)

    /**
     * Pixel sizes for the two states. The static path assigns them directly, and the animated path
     * uses them as end values.
     */
    private val activeWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkActiveWidth)
    private val activeHeight = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkActiveHeight)

    private val inactiveWidth = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkInactiveWidth)
    private val inactiveHeight = resources.getDimensionPixelSize(R.dimen.monetizationOnboardingProductCardDarkInactiveHeight)

    init {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.MonetizationOnboardingProductCardDarkView,
            defStyleAttr, defStyleRes
        )

        // Setup info title
        typedArray
            .getText(R.styleable.MonetizationOnboardingProductCardDarkView_infoTitleText)
            .also { text ->
                viewInfo.visibility =
                    if (text == null || text.isBlank()) View.INVISIBLE else View.VISIBLE
                // A null or blank title makes the info view INVISIBLE, keeping its space. The text
                // is still assigned, so a null title leaves the view empty.
                textViewInfoTitle.text = text
            }

        typedArray.recycle()
    }

    /**
     * init paints neither state and isSelected starts false. So a first call with selected false
     * returns here, and the layout's own sizes and alphas stay until a call with true.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }

        isSelected = selected

        if (animated) {
            val animators = mutableListOf<Animator>()

            if (selected) {
                // Width and height start from the card's current measured size, which is 0 before
                // the first layout pass. The alpha tweens use fixed start values rather than the
                // current alpha.
                animators += ValueAnimator.ofObject(
                    LayoutParamsWidthEvaluator(viewCard),
                    viewCard.width,
                    activeWidth
                )
                animators += ValueAnimator.ofObject(
                    LayoutParamsHeightEvaluator(viewCard),
                    viewCard.height,
                    activeHeight
                )
                animators += ObjectAnimator.ofFloat(viewRoot, "alpha", 0.5f, 1.0f)
                animators += ObjectAnimator.ofFloat(imageViewInfoBackgroundActive, "alpha", 0.0f, 1.0f)
                animators += ObjectAnimator.ofFloat(imageViewInfoBackgroundInactive, "alpha", 1.0f, 0.0f)
                animators += ObjectAnimator.ofFloat(viewCheck, "alpha", 0.0f, 1.0f)
            } else {
                animators += ValueAnimator.ofObject(
                    LayoutParamsWidthEvaluator(viewCard),
                    viewCard.width,
                    inactiveWidth
                )
                animators += ValueAnimator.ofObject(
                    LayoutParamsHeightEvaluator(viewCard),
                    viewCard.height,
                    inactiveHeight
                )
                animators += ObjectAnimator.ofFloat(viewRoot, "alpha", 1.0f, 0.5f)
                animators += ObjectAnimator.ofFloat(imageViewInfoBackgroundActive, "alpha", 1.0f, 0.0f)
                animators += ObjectAnimator.ofFloat(imageViewInfoBackgroundInactive, "alpha", 0.0f, 1.0f)
                animators += ObjectAnimator.ofFloat(viewCheck, "alpha", 1.0f, 0.0f)
            }

            // Setting duration on the set applies it to every child, so all six animators run in
            // step for 150 ms.
            AnimatorSet()
                .apply {
                    duration = 150L
                    playTogether(animators)
                }
                .start()
        } else {
            if (selected) {
                // The existing params are edited and then reassigned, because assigning
                // layoutParams is what requests a new layout; editing the fields alone would not
                // resize the card.
                val layoutParams = viewCard.layoutParams
                layoutParams.width = activeWidth
                layoutParams.height = activeHeight

                viewCard.layoutParams = layoutParams

                viewRoot.alpha = 1.0f

                viewCheck.alpha = 1.0f

                imageViewInfoBackgroundActive.alpha = 1.0f
                imageViewInfoBackgroundInactive.alpha = 0.0f
            } else {
                val layoutParams = viewCard.layoutParams
                layoutParams.width = inactiveWidth
                layoutParams.height = inactiveHeight

                viewCard.layoutParams = layoutParams

                // The whole unselected card, text and badge included, is dimmed to half opacity.
                viewRoot.alpha = 0.5f

                viewCheck.alpha = 0.0f

                imageViewInfoBackgroundActive.alpha = 0.0f
                imageViewInfoBackgroundInactive.alpha = 1.0f
            }
        }
    }

    /**
     * Each setter writes one text line; null shows empty text.
     */
    fun setPrice(price: String?) {
        textViewLine1.text = price
    }

    fun setDuration(value: String?) {
        textViewLine2.text = value
    }

    fun setPricePerMonth(price: String?) {
        textViewLine3.text = price
    }
}
