/*
 * Badge view that inflates its own layout and restyles its text color, background and icon to
 * match a monetization icon style. The last applied style is cached, so a repeated call with the
 * same value does nothing.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velralia.app.R
import com.velralia.core.monetization.MonetizationIcon

class PremiumBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Null until the first setMonetizationIcon call, so the first call always reaches the when
     * block.
     */
    private var monetizationIcon: MonetizationIcon? = null

    private val textViewPremiumBadge: TextView
    private val imageViewPremiumBadgeBackground: ImageView
    private val imageViewPremiumBadgeDiamondIcon: ImageView

    init {
        // Inflating with this view as the parent attaches the layout's views to this frame, so the
        // lookups below search that content.
        val root = FrameLayout.inflate(context, R.layout.view_premium_badge, this)
        textViewPremiumBadge = root.findViewById(R.id.textViewPremiumBadge)
        imageViewPremiumBadgeBackground = root.findViewById(R.id.imageViewPremiumBadgeBackground)
        imageViewPremiumBadgeDiamondIcon = root.findViewById(R.id.imageViewPremiumBadgeDiamondIcon)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        if (this.monetizationIcon == monetizationIcon) {
            return
        }
        when (monetizationIcon) {
            MonetizationIcon.WHITE_ICON_WITH_TEXT -> {
                textViewPremiumBadge.setTextColor(Color.BLACK)
                imageViewPremiumBadgeBackground.setImageResource(R.drawable.ic_monetization_white_with_text)
                imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.ic_diamond)
            }
            MonetizationIcon.PURPLE_ICON_WITH_TEXT -> {
                textViewPremiumBadge.setTextColor(Color.WHITE)
                imageViewPremiumBadgeBackground.setImageResource(R.drawable.ic_monetization_purple_with_text)
                imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.ic_diamond)
            }
            MonetizationIcon.VIOLET_ICON_WITH_TEXT -> {
                // This style reuses the white background and black text and differs from the white
                // style only in its icon.
                textViewPremiumBadge.setTextColor(Color.BLACK)
                imageViewPremiumBadgeBackground.setImageResource(R.drawable.ic_monetization_white_with_text)
                imageViewPremiumBadgeDiamondIcon.setImageResource(R.drawable.ic_premium_violet)
            }
            // These styles change none of the views, so the badge keeps whatever it showed before,
            // but the value is still cached below.
            MonetizationIcon.WHITE_ICON, MonetizationIcon.PURPLE_ICON -> {
                /* no-op */
            }
        }
        this.monetizationIcon = monetizationIcon
    }

}
