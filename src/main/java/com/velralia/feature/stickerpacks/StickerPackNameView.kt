/*
 * Custom view that shows a sticker pack title by inflating a layout into itself and setting its
 * text. Each of the three constructors calls inflate, so textViewName is set before setName can
 * run.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

class StickerPackNameView : FrameLayout {
    private lateinit var textViewName: TextView

    constructor(context: Context) : super(context) {
        inflate()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        inflate()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        inflate()
    }

    private fun inflate() {
        // With this as the parent, the layout's views become children of this FrameLayout.
        View.inflate(
            context,
            R.layout.view_sticker_pack_title,
            this
        )

        textViewName = findViewById(R.id.textViewName)
    }

    fun setName(title: String) {
        textViewName.text = title
    }
}
