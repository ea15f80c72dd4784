/*
 * A single GDPR page that inflates its own layout and exposes setters that fill its image, title
 * and subtitle from resource ids.
 */
package com.velralia.app.gdpr

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.velralia.app.gdpr.databinding.ViewGdprPageBinding

class GdprPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Inflating with this view as parent attaches the layout's children directly under this
     * ConstraintLayout.
     */
    private val binding = ViewGdprPageBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Reads the measured height, so it is 0 until the helper view has gone through a measure pass.
     */
    val positioningHelperHeight: Int
        get() = binding.pagerIndicatorPositioningHelper.measuredHeight

    fun setImage(@DrawableRes resId: Int) {
        binding.image.setImageResource(resId)
    }

    fun setTitle(@StringRes resId: Int) {
        binding.title.setText(resId)
    }

    fun setSubtitle(@StringRes resId: Int) {
        binding.subtitle.setText(resId)
    }
}
