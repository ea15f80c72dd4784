/*
 * Inflates a layout holding three checkmark images into this ConstraintLayout and gives all three
 * the same drawable, read from a styled attribute resolved through the theme, the XML attributes,
 * defStyleAttr and defStyleRes.
 */
package com.velralia.app.monetization.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.R

class MonetizationOnboardingThreePoinsAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    init {
        // Attaching to this (true) makes the checkmarks children of this view, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context)
            .inflate(R.layout.view_monetization_onboarding_three_points_ad, this, true)
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MonetizationOnboardingThreePoinsAdView,
            defStyleAttr,
            defStyleRes
        )
        val checkmarkIcon = typedArray.getResourceId(
            R.styleable.MonetizationOnboardingThreePoinsAdView_checkmarkIcon,
            0
        )
        findViewById<ImageView>(R.id.checkmark1).setImageResource(checkmarkIcon)
        findViewById<ImageView>(R.id.checkmark2).setImageResource(checkmarkIcon)
        findViewById<ImageView>(R.id.checkmark3).setImageResource(checkmarkIcon)
        // Recycled only after the last read; the TypedArray must not be used after this.
        typedArray.recycle()
    }
}
