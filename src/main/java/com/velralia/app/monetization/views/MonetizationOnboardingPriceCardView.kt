/*
 * A FrameLayout that shows a subscription price card with four text lines and an optional info
 * badge, filled from XML attributes or the setters. setSelected(selected, animated) switches
 * between a selected and an unselected look by changing the card's size, stroke colour, text
 * alphas, price text colour and info background tint. It either runs all of these together over
 * 150 ms or applies the end values at once. Kotlin runs the property initializers before each
 * constructor body, so the lazy delegates exist when inflateLayout and processAttributes use them.
 * The Color.BLACK default is also set before the attribute value replaces it.
 */
package com.velralia.app.monetization.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.ImageViewCompat
import com.google.android.material.card.MaterialCardView
import com.velralia.app.R
import com.velralia.core.animation.ImageViewTintEvaluator
import com.velralia.core.animation.LayoutParamsHeightEvaluator
import com.velralia.core.animation.LayoutParamsWidthEvaluator
import me.zhanghai.android.materialprogressbar.internal.ObjectAnimatorCompat

class MonetizationOnboardingPriceCardView : FrameLayout {

    /**
     * Code-only constructor: no attributes are read, so the texts keep their layout defaults and
     * colorInfoBackgroundActive stays Color.BLACK.
     */
    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    /**
     * Attributes are resolved with no default style attribute or style resource, so only the XML
     * and theme values apply.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()

        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingPriceCardView,
            0,
            0
        )

        processAttributes(array)
    }

    /**
     * Same as the two-argument constructor, but defStyleAttr lets a theme attribute supply default
     * values for the styleable.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout()

        val array = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingPriceCardView,
            defStyleAttr,
            0
        )

        processAttributes(array)
    }

    private fun inflateLayout() {
        // attachToRoot is true, so the inflated children are added to this FrameLayout and the
        // lazy findViewById fields below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_monetization_onboarding_price_card, this, true)
    }

    private fun processAttributes(array: TypedArray) {
        // Styleable indices: 0 duration number, 1 duration title, 4 price, 5 price per month
        textViewLine1.text = array.getString(0)
        // Each getString returns null when the attribute is absent, which clears that line's
        // layout text.
        textViewLine2.text = array.getString(1)
        textViewLine3.text = array.getString(4)
        textViewLine4.text = array.getString(5)

        // Index 2: active info background color
        colorInfoBackgroundActive = array.getColor(2, colorInfoBackgroundInactive)

        // Index 3: info title; the info view is shown only when it is set
        array.getText(3)?.let {
            // When index 3 is missing the info view keeps whatever visibility the layout gives it.
            viewInfo.visibility = View.VISIBLE
            textViewInfoTitle.text = it
        }

        // Recycled only after every read; a TypedArray must not be read once it is recycled.
        array.recycle()
    }

    fun setSelected(selected: Boolean, animated: Boolean) {
        // View.setSelected updates the selected flag and drawable state first, so state-based
        // drawables change at once while the animation runs.
        setSelected(selected)

        if (animated) {
            if (selected) {
                // Size animates from the card's current laid-out size, so reversing mid-animation
                // continues smoothly; before the first layout the width is 0 and the card grows
                // from zero. Colours and alphas start from fixed values instead.
                val animatorCardLayoutWidth = ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, activeWidth)
                val animatorCardLayoutHeight = ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, activeHeight)
                // ObjectAnimator resolves "strokeColor" to MaterialCardView.setStrokeColor by
                // name, so renaming the property string breaks the animation.
                val animatorCardStrokeColor = ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorTransparent, colorAccent)

                val animatorTextViewLine1Alpha = ObjectAnimator.ofFloat(textViewLine1, "alpha", 0.5f, 1f)
                val animatorTextViewLine2Alpha = ObjectAnimator.ofFloat(textViewLine2, "alpha", 0.5f, 1f)
                val animatorTextViewLine3Alpha = ObjectAnimator.ofFloat(textViewLine3, "alpha", 0.5f, 1f)
                val animatorTextViewLine3Color = ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorBlack, colorAccent)
                val animatorTextViewLine4Alpha = ObjectAnimator.ofFloat(textViewLine4, "alpha", 0.5f, 1f)

                // The tint goes from the inactive to the active info colour; the else branch swaps
                // the two endpoints.
                val animatorViewInfoBackgroundTint = ValueAnimator.ofObject(ImageViewTintEvaluator(imageViewInfoBackground), colorInfoBackgroundInactive, colorInfoBackgroundActive)

                AnimatorSet().apply {
                    // A duration set on the AnimatorSet overrides each child's own duration, so
                    // all nine animators run 150 ms in parallel.
                    duration = 150
                    playTogether(
                        animatorCardLayoutWidth,
                        animatorCardLayoutHeight,
                        animatorCardStrokeColor,
                        animatorTextViewLine1Alpha,
                        animatorTextViewLine2Alpha,
                        animatorTextViewLine3Alpha,
                        animatorTextViewLine3Color,
                        animatorTextViewLine4Alpha,
                        animatorViewInfoBackgroundTint
                    )
                    start()
                }
            } else {
                // Deselect mirrors the select branch with start and end values swapped: the size
                // shrinks to the inactive size and the alphas drop from 1 to 0.5.
                val animatorCardLayoutWidth = ValueAnimator.ofObject(LayoutParamsWidthEvaluator(viewCard), viewCard.width, inactiveWidth)
                val animatorCardLayoutHeight = ValueAnimator.ofObject(LayoutParamsHeightEvaluator(viewCard), viewCard.height, inactiveHeight)
                val animatorCardStrokeColor = ObjectAnimatorCompat.ofArgb(viewCard, "strokeColor", colorAccent, colorTransparent)

                val animatorTextViewLine1Alpha = ObjectAnimator.ofFloat(textViewLine1, "alpha", 1f, 0.5f)
                val animatorTextViewLine2Alpha = ObjectAnimator.ofFloat(textViewLine2, "alpha", 1f, 0.5f)
                val animatorTextViewLine3Alpha = ObjectAnimator.ofFloat(textViewLine3, "alpha", 1f, 0.5f)
                val animatorTextViewLine3Color = ObjectAnimatorCompat.ofArgb(textViewLine3, "textColor", colorAccent, colorBlack)
                val animatorTextViewLine4Alpha = ObjectAnimator.ofFloat(textViewLine4, "alpha", 1f, 0.5f)

                val animatorViewInfoBackgroundTint = ValueAnimator.ofObject(ImageViewTintEvaluator(imageViewInfoBackground), colorInfoBackgroundActive, colorInfoBackgroundInactive)

                AnimatorSet().apply {
                    duration = 150
                    playTogether(
                        animatorCardLayoutWidth,
                        animatorCardLayoutHeight,
                        animatorCardStrokeColor,
                        animatorTextViewLine1Alpha,
                        animatorTextViewLine2Alpha,
                        animatorTextViewLine3Alpha,
                        animatorTextViewLine3Color,
                        animatorTextViewLine4Alpha,
                        animatorViewInfoBackgroundTint
                    )
                    start()
                }
            }
        } else {
            if (selected) {
                // The non-animated path writes the end values directly; updateLayoutParams
                // reassigns the params, which requests a new layout.
                viewCard.updateLayoutParams {
                    width = activeWidth
                    height = activeHeight
                }

                // These end values must match the animated branch's targets, or animated and
                // instant selection would leave different looks.
                viewCard.strokeColor = colorAccent

                textViewLine1.alpha = 1f

                textViewLine2.alpha = 1f

                textViewLine3.alpha = 1f
                textViewLine3.setTextColor(colorAccent)

                textViewLine4.alpha = 1f

                // valueOf makes one tint that applies in every drawable state.
                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundActive))
            } else {
                viewCard.updateLayoutParams {
                    width = inactiveWidth
                    height = inactiveHeight
                }

                viewCard.strokeColor = colorTransparent

                textViewLine1.alpha = 0.5f

                textViewLine2.alpha = 0.5f

                textViewLine3.alpha = 0.5f
                // The unselected price colour is plain black, the same start colour the select
                // animation uses.
                textViewLine3.setTextColor(colorBlack)

                textViewLine4.alpha = 0.5f

                ImageViewCompat.setImageTintList(imageViewInfoBackground, ColorStateList.valueOf(colorInfoBackgroundInactive))
            }
        }
    }

    /**
     * The setters overwrite whatever the XML attributes put in the same text views.
     */
    fun setPrice(price: String) {
        textViewLine3.text = price
    }

    fun setPricePerMonth(price: String) {
        textViewLine4.text = price
    }

    fun setDurationNumber(value: String) {
        textViewLine1.text = value
    }

    fun setDurationTitle(value: String) {
        textViewLine2.text = value
    }

    /**
     * Each view is looked up once on first access and then cached, so it must first be touched
     * after inflateLayout has run.
     */
    private val viewCard by lazy { findViewById<MaterialCardView>(R.id.viewCard) }
    private val textViewLine1 by lazy { findViewById<TextView>(R.id.textViewLine1) }
    private val textViewLine2 by lazy { findViewById<TextView>(R.id.textViewLine2) }
    private val textViewLine3 by lazy { findViewById<TextView>(R.id.textViewLine3) }
    private val textViewLine4 by lazy { findViewById<TextView>(R.id.textViewLine4) }
    private val viewInfo by lazy { findViewById<View>(R.id.viewInfo) }
    private val imageViewInfoBackground by lazy { findViewById<ImageView>(R.id.imageViewInfoBackground) }
    private val textViewInfoTitle by lazy { findViewById<TextView>(R.id.textViewInfoTitle) }

    /**
     * Pixel sizes from the dimension resources, rounded to whole pixels; both branches of
     * setSelected use them as target sizes.
     */
    private val activeWidth by lazy { resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardActiveWidth) }
    private val activeHeight by lazy { resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardActiveHeight) }
    private val inactiveWidth by lazy { resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardInactiveWidth) }
    private val inactiveHeight by lazy { resources.getDimensionPixelSize(R.dimen.monetizationOnboardingPriceCardInactiveHeight) }

    private val colorAccent by lazy { ContextCompat.getColor(context, R.color.monetizationOnboardingAccent) }
    private val colorTransparent by lazy { ContextCompat.getColor(context, android.R.color.transparent) }
    private val colorBlack by lazy { ContextCompat.getColor(context, android.R.color.black) }

    /**
     * Only var: replaced in processAttributes by styleable index 2, which falls back to the
     * inactive colour when absent, so Color.BLACK remains only with the code-only constructor.
     */
    private var colorInfoBackgroundActive = Color.BLACK
    /**
     * Read lazily on first use, which for attribute-built views happens inside processAttributes
     * as the fallback for index 2.
     */
    private val colorInfoBackgroundInactive by lazy { ContextCompat.getColor(context, R.color.monetizationOnboardingInfoBackgroundInactive) }
}
