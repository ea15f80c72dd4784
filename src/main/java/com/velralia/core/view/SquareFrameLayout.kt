/*
 * A FrameLayout that measures its height with the same spec as its width, so it comes out square
 * whenever its width is exact.
 */
package com.velralia.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class SquareFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: an EXACTLY 300px width spec also measures the height at exactly 300px, and the
        // real height spec is ignored.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
