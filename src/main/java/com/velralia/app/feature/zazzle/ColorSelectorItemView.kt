/*
 * A single colour swatch for a product colour selector: it inflates its layout into itself, fills
 * the swatch with a given colour, adds an extra border only for pure white, and shows a selection
 * marker whenever the view's selected state is on.
 */
package com.velralia.app.feature.zazzle

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

class ColorSelectorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must stay above the findViewById properties, since initialisers run in declaration order and
     * those lookups need the inflated children.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_zazzle_product_details_color_selector_item, this, true)
    }

    private val viewColorSelected: View = findViewById(R.id.colorSelected)
    private val viewColor: View = findViewById(R.id.color)
    private val viewWhiteColorBorder: View = findViewById(R.id.whiteColorBorder)

    fun setColor(color: Int) {
        viewColor.setBackgroundColor(color)
        if (color == Color.WHITE) {
            viewWhiteColorBorder.isVisible = true
        } else {
            viewWhiteColorBorder.isGone = true
        }
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            viewColorSelected.isVisible = true
        } else {
            viewColorSelected.isInvisible = true
        }
    }
}
