package com.velralia.app.monetization

import android.graphics.LinearGradient
import android.graphics.Shader
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

object MonetizationOnboardingTextGradientHelper {

    /**
     * Paints the text with a left-to-right gradient between the two colours. The shader spans the
     * text's width, so it is set again whenever the view is laid out.
     */
    fun enableGradientRes(textView: TextView, @ColorRes colorStartResId: Int, @ColorRes colorEndResId: Int) {
        val colorStart = ContextCompat.getColor(textView.context, colorStartResId)
        val colorEnd = ContextCompat.getColor(textView.context, colorEndResId)

        textView.addOnLayoutChangeListener { view, left, _, right, _, _, _, _, _ ->
            val width = (right - left).toFloat().coerceAtLeast(1f)
            (view as TextView).paint.shader = LinearGradient(0f, 0f, width, 0f, colorStart, colorEnd, Shader.TileMode.CLAMP)
            view.invalidate()
        }
    }
}
