/*
 * Builds a frame that inflates a fixed layout into itself and forwards text and text color to the
 * MirrorTextView found in it. Every constructor inflates first, and the two that take attributes
 * then read the styleable values and apply them through the public setters, which need the
 * inflated child to be already bound.
 */
package com.velralia.app.views

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.R

class AdviceBubbleBodyView : FrameLayout {
    constructor(context: Context) : super(context) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
        // Styled attributes are read only after initView, because the color fallback below asks
        // the inflated text view for its current color.
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.AdviceBubbleBodyView, 0, 0)
        processTypedAttributesArray(ta)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
        defStyleAttr
    ) {
        initView(context)
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.AdviceBubbleBodyView, defStyleAttr, 0)
        processTypedAttributesArray(ta)
    }

    private lateinit var frameLayoutContainer: FrameLayout

    private lateinit var textViewText: MirrorTextView


    private fun initView(context: Context) {
        frameLayoutContainer = inflate(
            context,
            R.layout.view_advice_bubble_body,
            this
        ) as FrameLayout
        textViewText = findViewById(R.id.view_advice_bubble_body_text)
    }

    private fun processTypedAttributesArray(ta: TypedArray) {
        var text: String?
        var textColor: Int
        // Styleable indices: 0 is the text, 1 is the text color
        text = ta.getString(0)
        // Without the attribute the color stays as set in the inflated layout.
        textColor = ta.getColor(1, textViewText.currentTextColor)
        // The array is recycled only after both values are copied into locals. A missing text
        // attribute gives null, which setText passes on and so clears the text.
        ta.recycle()
        setText(text)
        setTextColor(textColor)
    }

    fun setText(value: CharSequence?) {
        textViewText.text = value
    }

    fun setTextColor(color: Int) {
        textViewText.setTextColor(color)
    }
}
