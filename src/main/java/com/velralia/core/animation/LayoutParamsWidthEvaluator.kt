/*
 * Integer evaluator that writes each interpolated value into the view's layout width, for example
 * 200 at fraction 0.5 from 100 to 300.
 */
package com.velralia.core.animation

import android.animation.IntEvaluator
import android.view.View

/**
 * Reassigning layoutParams makes the view lay out again.
 */
class LayoutParamsWidthEvaluator(private val view: View) : IntEvaluator() {

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        val value = super.evaluate(fraction, startValue, endValue)
        view.layoutParams = view.layoutParams.apply {
            width = value
        }
        return value
    }

}
