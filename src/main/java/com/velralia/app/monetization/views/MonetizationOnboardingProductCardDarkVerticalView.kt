/*
 * Shows a selectable product card for a dark vertical onboarding screen. It inflates its own
 * layout and reads the styled attributes once, at construction. The init block caches active and
 * inactive colors for the card background, stroke, title and subtitle. It also sets up the
 * discount banner and the check icons, then paints the unselected look. Callers switch the look
 * with setSelected(selected, animated), which either assigns the cached colors directly or tweens
 * between the two sets over 150 ms. The text setters work apart from the selection state.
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
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.velralia.app.R

class MonetizationOnboardingProductCardDarkVerticalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * inflate attaches the layout to this view and returns this view, so the lookups below search
     * its children. These property initializers run before init, so the child views already exist
     * when the attributes are applied.
     */
    private val view = inflate(context, R.layout.view_monetization_onboarding_product_card_dark_vertical, this)

    private val viewCard = view.findViewById<MaterialCardView>(R.id.cardBackground)
    private val textViewTitleSingle = view.findViewById<TextView>(R.id.textViewTitleSingle)
    private val textViewTitleWithSubtitle = view.findViewById<TextView>(R.id.textViewTitleWithSubtitle)
    private val textViewSubtitle = view.findViewById<TextView>(R.id.textViewSubtitle)
    private val imageViewCheckOn = view.findViewById<ImageView>(R.id.viewCheckOn)
    private val imageViewCheckOff = view.findViewById<ImageView>(R.id.viewCheckOff)
    private val visibilityGroupDiscount = view.findViewById<View>(R.id.groupSave20)
    private val textViewSave20 = view.findViewById<TextView>(R.id.textViewSave20)

    /**
     * Cached colors for both states. The defaults hold only until init overwrites them, and
     * missing attributes fall back to white text and a transparent card.
     */
    private var colorTitleActive: Int = Color.WHITE
    private var colorTitleInactive: Int = Color.WHITE

    private var colorSubtitleActive: Int = Color.WHITE
    private var colorSubtitleInactive: Int = Color.WHITE

    private var colorBackgroundActive: Int = Color.TRANSPARENT
    private var colorStrokeActive: Int = Color.TRANSPARENT

    private var colorBackgroundInactive: Int = Color.TRANSPARENT
    private var colorStrokeInactive: Int = Color.TRANSPARENT

    init {
        // Values are resolved from the XML attrs first, then from the default style attribute and
        // resource. The array has to stay open until the drawables below are read.
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.MonetizationOnboardingProductCardDarkVerticalView,
            defStyleAttr, defStyleRes
        )

        val discountBannerEnabled = typedArray.getBoolean(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalDiscountBannerEnabled,
            false
        )
        val discountPercent = typedArray.getInteger(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalDiscountPercent,
            0
        )

        // The banner shows only when it is enabled and the percent is positive. For a percent of
        // 20, the string resource receives "20" and "%" as separate format arguments. Otherwise
        // the group is set INVISIBLE rather than GONE, so it keeps its space.
        if (discountBannerEnabled && discountPercent > 0) {
            visibilityGroupDiscount.visibility = View.VISIBLE
            textViewSave20.text = resources.getString(
                R.string.view_monetization_onboarding_version_dark_vertical_product_discount_ad,
                discountPercent.toString(),
                "%"
            )
        } else {
            visibilityGroupDiscount.visibility = View.INVISIBLE
        }

        colorBackgroundActive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalActiveBackgroundColor,
            Color.TRANSPARENT
        )
        colorStrokeActive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalActiveStrokeColor,
            Color.TRANSPARENT
        )

        colorBackgroundInactive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalInactiveBackgroundColor,
            Color.TRANSPARENT
        )
        colorStrokeInactive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalInactiveStrokeColor,
            Color.TRANSPARENT
        )

        colorTitleActive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalActiveTitleColor,
            Color.WHITE
        )
        colorTitleInactive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalInactiveTitleColor,
            Color.WHITE
        )

        colorSubtitleActive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalActiveSubtitleColor,
            Color.WHITE
        )
        colorSubtitleInactive = typedArray.getColor(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalInactiveSubtitleColor,
            Color.WHITE
        )

        // All colors must be read before this call, because setSelectedStatic paints from the
        // cached fields. isSelected is set explicitly so that the equality check in setSelected
        // matches what is drawn.
        isSelected = false
        setSelectedStatic(isSelected)

        // A check drawable replaces the layout's image only when the attribute is set; a null
        // result leaves the inflated image in place.
        typedArray.getDrawable(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalCheckOnDrawable
        )?.let {
            imageViewCheckOn.setImageDrawable(it)
        }

        typedArray.getDrawable(
            R.styleable.MonetizationOnboardingProductCardDarkVerticalView_productCardDarkVerticalCheckOffDrawable
        )?.let {
            imageViewCheckOff.setImageDrawable(it)
        }

        typedArray.recycle()
    }

    /**
     * Returns early when the state is unchanged, so repeated calls start no animation. Colors are
     * applied only here and in init, so changing isSelected another way leaves the card's look as
     * it was.
     */
    fun setSelected(selected: Boolean, animated: Boolean) {
        if (isSelected == selected) {
            return
        }

        isSelected = selected

        if (animated) {
            setSelectedAnimated(selected)
        } else {
            setSelectedStatic(selected)
        }
    }

    /**
     * Applies the end state instantly: the check icons cross by alpha and the card and texts take
     * the cached colors. Both title views are colored, so the look is right whichever one
     * setHasSubtitle shows.
     */
    private fun setSelectedStatic(selected: Boolean) {
        if (selected) {
            imageViewCheckOn.alpha = 1.0f
            imageViewCheckOff.alpha = 0.0f

            viewCard.setCardBackgroundColor(colorBackgroundActive)
            viewCard.strokeColor = colorStrokeActive

            textViewTitleSingle.setTextColor(colorTitleActive)
            textViewTitleWithSubtitle.setTextColor(colorTitleActive)
            textViewSubtitle.setTextColor(colorSubtitleActive)
        } else {
            imageViewCheckOn.alpha = 0.0f
            imageViewCheckOff.alpha = 1.0f

            viewCard.setCardBackgroundColor(colorBackgroundInactive)
            viewCard.strokeColor = colorStrokeInactive

            textViewTitleSingle.setTextColor(colorTitleInactive)
            textViewTitleWithSubtitle.setTextColor(colorTitleInactive)
            textViewSubtitle.setTextColor(colorSubtitleInactive)
        }
    }

    /**
     * Runs one animator per property together over 150 ms, with ARGB interpolation for the colors.
     * The property names resolve to setCardBackgroundColor, setStrokeColor and setTextColor at
     * runtime. Each tween starts from the opposite state's cached color, not from the current one.
     */
    private fun setSelectedAnimated(selected: Boolean) {
        if (selected) {
            val animationCheckOn = ObjectAnimator.ofFloat(imageViewCheckOn, "alpha", 0.0f, 1.0f)
            val animationCheckOff = ObjectAnimator.ofFloat(imageViewCheckOff, "alpha", 1.0f, 0.0f)
            val animationBackground = ObjectAnimator.ofArgb(
                viewCard, "cardBackgroundColor", colorBackgroundInactive, colorBackgroundActive
            )
            val animationStroke = ObjectAnimator.ofArgb(
                viewCard, "strokeColor", colorStrokeInactive, colorStrokeActive
            )
            val animationTitleSingle = ObjectAnimator.ofArgb(
                textViewTitleSingle, "textColor", colorTitleInactive, colorTitleActive
            )
            val animationTitleWithSubtitle = ObjectAnimator.ofArgb(
                textViewTitleWithSubtitle, "textColor", colorTitleInactive, colorTitleActive
            )
            val animationSubtitle = ObjectAnimator.ofArgb(
                textViewSubtitle, "textColor", colorSubtitleInactive, colorSubtitleActive
            )

            AnimatorSet().apply {
                playTogether(
                    animationCheckOn,
                    animationCheckOff,
                    animationBackground,
                    animationStroke,
                    animationTitleSingle,
                    animationTitleWithSubtitle,
                    animationSubtitle
                )

                duration = 150L
                start()
            }
        } else {
            // Mirror of the selected branch with each start and end value swapped.
            AnimatorSet().apply {
                playTogether(
                    ObjectAnimator.ofFloat(imageViewCheckOn, "alpha", 1.0f, 0.0f),
                    ObjectAnimator.ofFloat(imageViewCheckOff, "alpha", 0.0f, 1.0f),
                    ObjectAnimator.ofArgb(
                        viewCard, "cardBackgroundColor", colorBackgroundActive, colorBackgroundInactive
                    ),
                    ObjectAnimator.ofArgb(viewCard, "strokeColor", colorStrokeActive, colorStrokeInactive),
                    ObjectAnimator.ofArgb(textViewTitleSingle, "textColor", colorTitleActive, colorTitleInactive),
                    ObjectAnimator.ofArgb(
                        textViewTitleWithSubtitle, "textColor", colorTitleActive, colorTitleInactive
                    ),
                    ObjectAnimator.ofArgb(textViewSubtitle, "textColor", colorSubtitleActive, colorSubtitleInactive)
                )

                duration = 150L
                start()
            }
        }
    }

    /**
     * true shows the title-with-subtitle view and the subtitle; false shows only the single title.
     * Hidden views become GONE and take no space. The subtitle follows the second title view's
     * visibility.
     */
    fun setHasSubtitle(hasSubtitle: Boolean) {
        textViewTitleSingle.isVisible = !hasSubtitle
        textViewTitleWithSubtitle.isVisible = hasSubtitle
        textViewSubtitle.isVisible = textViewTitleWithSubtitle.isVisible
    }

    /**
     * Both title views get the text, so it stays correct after a later setHasSubtitle switch.
     */
    fun setTitle(title: String) {
        textViewTitleSingle.text = title
        textViewTitleWithSubtitle.text = title
    }

    fun setSubtitle(subtitle: String) {
        textViewSubtitle.text = subtitle
    }
}
