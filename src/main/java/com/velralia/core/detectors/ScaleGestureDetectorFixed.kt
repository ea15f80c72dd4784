package com.velralia.core.detectors

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * A [ScaleGestureDetector] that survives the platform's "pointerIndex out of range" error, which
 * some devices raise on fast multi-touch sequences; such an event is dropped.
 */
class ScaleGestureDetectorFixed(
    context: Context,
    listener: OnScaleGestureListener
) : ScaleGestureDetector(context, listener) {

    override fun onTouchEvent(event: MotionEvent): Boolean =
        try {
            super.onTouchEvent(event)
        } catch (e: IllegalArgumentException) {
            false
        }
}
