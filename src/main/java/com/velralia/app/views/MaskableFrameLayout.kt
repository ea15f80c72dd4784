package com.velralia.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * A frame whose children are masked by the shape of its background: a round or rounded background
 * crops the photo or camera preview inside it to that shape.
 */
open class MaskableFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        outlineProvider = ViewOutlineProvider.BACKGROUND
        // Drawing is clipped to the outline, which only shapes the background can describe
        // (solid shapes, round rects) provide; other backgrounds leave the content unclipped.
        clipToOutline = true
    }
}
