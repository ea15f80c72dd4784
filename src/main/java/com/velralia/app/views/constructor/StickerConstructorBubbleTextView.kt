/*
 * Shows an inflated layout that contains an edit-text button. A click listener set on the
 * container is also attached to the inner button, so a tap on either one reaches the same
 * listener.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.FrameLayout
import com.velralia.app.R

class StickerConstructorBubbleTextView : FrameLayout {

    private lateinit var editTextButton: Button

    constructor(context: Context) : super(context) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        constructor()
    }

    /**
     * Every constructor calls this after super. The layout and button lookup are therefore the
     * same whichever constructor Android used.
     */
    private fun constructor() {
        inflate(context, R.layout.view_sticker_constructor_bubble_text, this)

        editTextButton = findViewById(R.id.editTextButton)
    }

    /**
     * Passing null clears the listener on both the container and the button.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        super.setOnClickListener(l)

        editTextButton.setOnClickListener(l)
    }
}
