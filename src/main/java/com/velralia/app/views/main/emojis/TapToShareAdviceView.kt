/*
 * A hint view that inflates its own layout and shows one emoji's image. The host calls setEmoji
 * whenever the emoji changes, and each call starts a Glide load into the inner ImageView.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.velralia.app.R
import com.velralia.core.data.Emoji
import com.velralia.core.glide.GlideApp

class TapToShareAdviceView : FrameLayout {
    private lateinit var imageViewSticker: ImageView

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    init {
        inflate(context, R.layout.view_tap_to_share_advice, this)

        imageViewSticker = findViewById(R.id.view_tap_to_share_advice_sticker)
    }

    fun setEmoji(emoji: Emoji) {
        // The Emoji object itself is the Glide model, and the request is tied to the lifecycle of
        // whatever hosts this view.
        GlideApp
            .with(this)
            .load(emoji)
            .into(imageViewSticker)
    }
}
