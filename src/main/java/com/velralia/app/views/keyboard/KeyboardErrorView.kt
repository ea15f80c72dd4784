/*
 * Shows a fixed error panel: every constructor only inflates the error layout into this frame,
 * with no listeners or state.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R

class KeyboardErrorView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // Inflating with this view as root attaches the layout as a child straight away.
        inflate(context, R.layout.view_keyboard_error, this)
    }

}
