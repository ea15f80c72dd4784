/*
 * Inflates the sticker-creation layout into this frame and keeps its background StickerView. Every
 * constructor goes through init. setBackgroundSticker passes the given Sticker straight to that
 * view.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.velralia.app.R
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.data.Sticker

/**
 * Render logic for creating sticker
 */
class CreateStickerView : FrameLayout {

    private lateinit var stickerViewBackground: StickerView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.view_create_sticker, this)

        stickerViewBackground = findViewById(R.id.stickerViewBackground)
    }

    /**
     * This works after any constructor has returned, because init has already bound
     * stickerViewBackground.
     */
    fun setBackgroundSticker(sticker: Sticker) {
        stickerViewBackground.setSticker(sticker)
    }

}
