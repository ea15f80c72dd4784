/*
 * View pager whose touch interception catches any throwable from the base implementation. It logs
 * the error and returns false, so the touch passes on to the children instead of crashing the app.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import timber.log.Timber

open class MirrorViewPager constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (t: Throwable) {
            Timber.e(t)
            false
        }
    }
}
