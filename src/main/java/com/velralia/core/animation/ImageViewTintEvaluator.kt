/*
 * ARGB evaluator that applies each interpolated frame color to the ImageView as its tint, so
 * running an animation with it recolors the view.
 */
package com.velralia.core.animation

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat
import com.google.android.material.animation.ArgbEvaluatorCompat

class ImageViewTintEvaluator(private val imageView: ImageView) : ArgbEvaluatorCompat() {

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        val value = super.evaluate(fraction, startValue, endValue)
        // The tint is set on every call, so the view tracks the animation frame by frame.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(value))
        return value
    }

}
