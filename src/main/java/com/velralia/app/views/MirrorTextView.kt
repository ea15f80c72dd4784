/*
 * Custom text view that reads an optional HTML string from its XML attributes and shows it as
 * styled text. Only the constructors that take an attribute set read it, so a view built in code
 * starts empty.
 */
package com.velralia.app.views

import android.content.Context
import android.content.res.TypedArray
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.velralia.app.R

class MirrorTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MirrorTextView, 0, 0)
        processTypedAttributesArray(typedArray)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MirrorTextView, defStyleAttr, 0)
        processTypedAttributesArray(typedArray)
    }

    private fun processTypedAttributesArray(ta: TypedArray) {
        val textHtml = ta.getString(R.styleable.MirrorTextView_textHtml)
        // The array is recycled before the null check because only the string is needed, and
        // nothing can be read from it after this call.
        ta.recycle()

        if (textHtml != null) {
            text = Html.fromHtml(textHtml)
        }
    }

}
