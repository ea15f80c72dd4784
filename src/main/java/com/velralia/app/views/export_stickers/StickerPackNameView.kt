/*
 * Inflates a layout holding one text view and shows a sticker pack title in it through setName.
 */
package com.velralia.app.views.export_stickers

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import com.velralia.app.R

class StickerPackNameView : FrameLayout {
    private lateinit var textViewName: TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        // Inflation must come before the lookup below, because textViewName only exists once the
        // layout is attached to this view.
        inflate(context, R.layout.view_sticker_pack_title, this)

        textViewName = findViewById(R.id.textViewName)
    }

    fun setName(title: String) {
        textViewName.text = title
    }
}
