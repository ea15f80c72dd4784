/*
 * Full-size frame that inflates the keyboard loading layout into itself when constructed.
 */
package com.velralia.feature.keyboard.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.feature.keyboard.R

class KeyboardLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        // Passing this as root attaches the inflated layout as a child.
        inflate(context, R.layout.view_keyboard_loading, this)
    }
}
