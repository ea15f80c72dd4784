/*
 * A compound view that inflates its own layout into itself and then fills an icon and a caption
 * from resource ids passed to its two setters.
 */
package com.velralia.app.feature.create.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.velralia.app.feature.create.R

class CreateItemSmallButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewImage: ImageView
    private val viewText: TextView

    init {
        // The layout must be inflated before the lookups below, because findViewById searches only
        // the children already attached to this view.
        inflate(context, R.layout.view_create_item_small_button, this)

        viewImage = findViewById(R.id.imageViewIconMerch)
        viewText = findViewById(R.id.textViewCaption)
    }

    /**
     * Takes a drawable resource id rather than a bitmap, so callers supply only packaged icons.
     */
    fun setIcon(@DrawableRes resId: Int) {
        viewImage.setImageResource(resId)
    }

    fun setCaption(@StringRes resId: Int) {
        viewText.setText(resId)
    }
}
