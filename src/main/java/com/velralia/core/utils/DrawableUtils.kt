/*
 * Builds a two-color gradient rectangle from color resources.
 */
package com.velralia.core.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object DrawableUtils {
    fun createStoriesGradientDrawable(
        context: Context,
        @ColorRes startColorId: Int,
        @ColorRes endColorId: Int
    ): GradientDrawable {

        return GradientDrawable().apply {
            // Colors are resolved through the context, so they follow its theme. The no-argument
            // GradientDrawable defaults to top-to-bottom orientation, so the start color is at the
            // top and the end color at the bottom.
            colors = intArrayOf(
                ContextCompat.getColor(context, startColorId),
                ContextCompat.getColor(context, endColorId)
            )
            gradientType = GradientDrawable.LINEAR_GRADIENT
            shape = GradientDrawable.RECTANGLE
            gradientRadius = 270F

        }
    }
}
