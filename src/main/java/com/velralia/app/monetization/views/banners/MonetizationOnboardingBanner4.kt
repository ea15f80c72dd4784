/*
 * Inflates a banner layout into itself and holds its header and description TextViews. This lets
 * callers set one text color on both at once.
 */
package com.velralia.app.monetization.views.banners

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.R

class MonetizationOnboardingBanner4 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The inflation must come before the field initializers below in source order. Otherwise their
     * findViewById calls would run on an empty layout.
     */
    init {
        inflate(context, R.layout.view_monetization_onboarding_banner4, this)
    }

    // Looked up after the layout above has been inflated
    private val textViewHeader: TextView = findViewById(R.id.header)
    private val textViewDescription: TextView = findViewById(R.id.description)

    /**
     * The color is passed as an int color value, not a resource id, and goes to both TextViews
     * unchanged.
     */
    fun setTextColor(color: Int) {
        textViewHeader.setTextColor(color)
        textViewDescription.setTextColor(color)
    }

}
