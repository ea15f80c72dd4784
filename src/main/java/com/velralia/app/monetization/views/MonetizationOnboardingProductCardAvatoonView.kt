/*
 * Renders one selectable subscription option card whose text line, check icons, card fill and
 * stroke switch between a selected and an unselected look. Construction inflates the layout into
 * this FrameLayout, caches the child views, resolves all colors once and reads whether the
 * discount banner shows. Callers fill the text through setRegularProduct or setDiscountProduct,
 * which both build a string in preparePriceLine and render it as HTML in setPriceLine. setSelected
 * toggles the look, either at once or as a 150 ms parallel transition.
 */
package com.velralia.app.monetization.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import com.google.android.material.card.MaterialCardView
import com.velralia.app.R

class MonetizationOnboardingProductCardAvatoonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * inflate attaches the layout to this view and returns this view, so the findViewById calls
     * below search the inflated children.
     */
    private val view: View = inflate(context, R.layout.view_monetization_onboarding_product_card_avatoon, this)
    private val viewCard: MaterialCardView = view.findViewById(R.id.cardBackground)
    private val textViewLine: TextView = view.findViewById(R.id.textViewTitleSingle)
    private val imageViewCheckOn: ImageView = view.findViewById(R.id.viewCheckOn)
    private val imageViewCheckOff: ImageView = view.findViewById(R.id.viewCheckOff)
    private val visibilityGroupDiscount: View = view.findViewById(R.id.groupSave20)

    /**
     * Serves as both the unselected card fill and the unselected stroke color, so an unselected
     * card shows no outline distinct from its fill.
     */
    private val colorBackgroundInactive = ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonInactiveBackground)

    private val strokeColorActive = ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonActiveStrokeColor)

    private val activeTextColor = ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonActiveTextColor)
    private val inactiveTextColor = ContextCompat.getColor(context, R.color.monetizationOnboardingVersionAvatoonInactiveTextColor)

    /**
     * Reads only the discount banner flag, which defaults to false, so a card declared without it
     * keeps the banner invisible while it still takes up layout space.
     */
    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MonetizationOnboardingProductCardAvatoonView, defStyleAttr, defStyleRes)

        visibilityGroupDiscount.isInvisible = !typedArray.getBoolean(R.styleable.MonetizationOnboardingProductCardAvatoonView_productCardAvatoonDiscountBannerEnabled, false)

        // The TypedArray must be recycled once read and is not touched afterwards.
        typedArray.recycle()
    }

    /**
     * Updates the View selected state through isSelected, then styles the children to match.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        // A call with the state already held does nothing, so on a new view, which starts
        // unselected, a first call with false leaves the inflated look untouched.
        if (this.isSelected == selected) return

        isSelected = selected

        if (animated) {
            if (selected) {
                val imageCheckOnAlphaAnimator = ObjectAnimator.ofFloat(imageViewCheckOn, "alpha", 0f, 1f)
                val imageCheckOffAlphaAnimator = ObjectAnimator.ofFloat(imageViewCheckOff, "alpha", 1f, 0f)
                // ObjectAnimator reaches these properties through the setCardBackgroundColor and
                // setStrokeColor setters, and ofArgb blends each color channel separately.
                val cardBackgroundColorAnimator = ObjectAnimator.ofArgb(viewCard, "cardBackgroundColor", colorBackgroundInactive, Color.TRANSPARENT)
                val cardStrokeColorAnimator = ObjectAnimator.ofArgb(viewCard, "strokeColor", colorBackgroundInactive, strokeColorActive)

                val textColorAnimator = ObjectAnimator.ofArgb(textViewLine, "textColor", inactiveTextColor, activeTextColor)

                // All five animators run together for 150 ms. Their start values are fixed rather
                // than read from the views, so an interrupted transition restarts from the full
                // opposite look.
                AnimatorSet().apply {
                    this.duration = 150
                    this.playTogether(imageCheckOnAlphaAnimator, imageCheckOffAlphaAnimator, cardBackgroundColorAnimator, cardStrokeColorAnimator, textColorAnimator)
                }.start()
            } else {
                val imageCheckOnAlphaAnimator = ObjectAnimator.ofFloat(imageViewCheckOn, "alpha", 1f, 0f)
                val imageCheckOffAlphaAnimator = ObjectAnimator.ofFloat(imageViewCheckOff, "alpha", 0f, 1f)
                val cardBackgroundColorAnimator = ObjectAnimator.ofArgb(viewCard, "cardBackgroundColor", Color.TRANSPARENT, colorBackgroundInactive)
                val cardStrokeColorAnimator = ObjectAnimator.ofArgb(viewCard, "strokeColor", strokeColorActive, colorBackgroundInactive)

                val textColorAnimator = ObjectAnimator.ofArgb(textViewLine, "textColor", activeTextColor, inactiveTextColor)

                AnimatorSet().apply {
                    this.duration = 150
                    this.playTogether(imageCheckOnAlphaAnimator, imageCheckOffAlphaAnimator, cardBackgroundColorAnimator, cardStrokeColorAnimator, textColorAnimator)
                }.start()
            }
        } else {
            if (selected) {
                imageViewCheckOn.alpha = 1f
                imageViewCheckOff.alpha = 0f
                viewCard.setCardBackgroundColor(Color.TRANSPARENT)
                viewCard.strokeColor = strokeColorActive

                textViewLine.setTextColor(activeTextColor)
            } else {
                imageViewCheckOn.alpha = 0f
                imageViewCheckOff.alpha = 1f
                viewCard.setCardBackgroundColor(colorBackgroundInactive)
                viewCard.strokeColor = colorBackgroundInactive

                textViewLine.setTextColor(inactiveTextColor)
            }
        }
    }

    /**
     * Gives exactly the same text as setDiscountProduct for the same arguments.
     */
    fun setRegularProduct(hasWeeklySubscription: Boolean, durationNumber: String, durationTitle: String, price: String?, pricePerWeek: String?, pricePerMonth: String?) {
        setPriceLine(
            preparePriceLine(hasWeeklySubscription, durationNumber, durationTitle, price, pricePerWeek, pricePerMonth)
        )
    }

    fun setDiscountProduct(hasWeeklySubscription: Boolean, durationNumber: String, durationTitle: String, price: String?, pricePerWeek: String?, pricePerMonth: String?) {
        setPriceLine(
            preparePriceLine(hasWeeklySubscription, durationNumber, durationTitle, price, pricePerWeek, pricePerMonth)
        )
    }

    /**
     * The first format argument joins number and title with a space, so "12" and "months" become
     * "12 months". The second is pricePerWeek when hasWeeklySubscription is true, else
     * pricePerMonth. Only when that chosen value is null does it fall back to formatting price,
     * durationNumber and durationTitle with the second string resource.
     */
    private fun preparePriceLine(hasWeeklySubscription: Boolean, durationNumber: String, durationTitle: String, price: String?, pricePerWeek: String?, pricePerMonth: String?) =
            resources.getString(
                R.string.view_monetization_onboarding_version_toonme_product,
                "$durationNumber $durationTitle",
                (if (hasWeeklySubscription) { pricePerWeek } else { pricePerMonth })
                    ?: resources.getString(R.string.view_monetization_onboarding_version_avatoon_price_formatted, price, durationNumber, durationTitle)
            )

    /**
     * Legacy HTML mode parses markup in the whole formatted string, including any markup
     * characters carried in by the caller's arguments.
     */
    private fun setPriceLine(rawString: String) {
        textViewLine.text = HtmlCompat.fromHtml(rawString, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

}
