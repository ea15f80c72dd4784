/*
 * Wraps one ImageView, inflated into this FrameLayout, and lets callers swap its picture by
 * resource id.
 */
package com.velralia.app.views.instagram

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.velralia.app.R

class StoriesColorView : FrameLayout {
    private lateinit var viewImage: ImageView

    constructor(context: Context) : super(context) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setup()
    }

    private fun setup() {
        View.inflate(context, R.layout.view_color, this)

        viewImage = findViewById(R.id.view_color_image)
    }

    /**
     * Passes the id to the inner image's setImageResource, so this frame's own background is left
     * unchanged.
     */
    fun setBackground(resourceId: Int) {
        viewImage.setImageResource(resourceId)
    }
}
