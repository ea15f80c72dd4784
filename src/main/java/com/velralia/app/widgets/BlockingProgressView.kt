package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.velralia.app.widgets.databinding.ViewBlockingProgressBinding

/**
 * The main screen's progress overlay (activity_main): while shown it takes every touch, so the
 * screen below can't be used until the work ends.
 */
class BlockingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        ViewBlockingProgressBinding.inflate(LayoutInflater.from(context), this)
        // A clickable view consumes the touches that reach it
        isClickable = true
    }
}
