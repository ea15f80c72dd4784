package com.velralia.app

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import me.zhanghai.android.materialprogressbar.IndeterminateCircularProgressDrawable

/**
 * The library's spinner with a stroke of [strokeWidth] pixels instead of its fixed one.
 */
class MirrorIndeterminateCircularProgressDrawable(
    context: Context,
    private val strokeWidth: Float
) : IndeterminateCircularProgressDrawable(context) {

    override fun onDraw(canvas: Canvas, width: Int, height: Int, paint: Paint) {
        // The parent draws in a box of 48 units (42 without the intrinsic padding) scaled to the
        // bounds, so the stroke is turned from pixels into those units.
        val boxSize = if (useIntrinsicPadding) 48f else 42f
        paint.strokeWidth = strokeWidth * boxSize / minOf(width, height).coerceAtLeast(1)

        super.onDraw(canvas, width, height, paint)
    }
}
