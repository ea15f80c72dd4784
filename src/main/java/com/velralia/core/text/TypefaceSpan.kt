/*
 * A text span that swaps the paint's typeface for both measuring and drawing, either to a fixed
 * Typeface or to a family resolved with the paint's current style.
 */
package com.velralia.core.text

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class TypefaceSpan private constructor(
    val family: String?,
    val typeface: Typeface?
) : MetricAffectingSpan() {

    constructor(family: String?) : this(family, null)

    constructor(typeface: Typeface) : this(null, typeface)

    override fun updateMeasureState(textPaint: TextPaint) {
        updateTypeface(textPaint)
    }

    override fun updateDrawState(ds: TextPaint) {
        updateTypeface(ds)
    }

    /**
     * A fixed typeface wins and is set as is, with no style faking; if both are null the paint is
     * left unchanged.
     */
    private fun updateTypeface(paint: Paint) {
        if (typeface != null) {
            paint.typeface = typeface
        } else if (null != family) {
            applyFontFamily(paint, family)
        }
    }

    private fun applyFontFamily(paint: Paint, family: String) {
        val oldStyle = paint.typeface?.style ?: 0
        val old = Typeface.create(family, oldStyle)
        paint.typeface = old
        // Fake the style bits the created typeface can't provide itself
        val want = oldStyle and old.style.inv()
        if (want and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (want and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
    }
}
