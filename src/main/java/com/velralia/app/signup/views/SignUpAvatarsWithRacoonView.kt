/*
 * Inflates a fixed layout of three circular image views and loads a sticker into each through
 * Glide, with one setter per view. Construction inflates the layout and binds the views, so a
 * setter may be called as soon as the view exists. Each setter starts its own load with animation
 * disabled, and setters may be called in any order.
 */
package com.velralia.app.signup.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.signup.R
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView

class SignUpAvatarsWithRacoonView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var imageViewTears: MirrorCircleImageView
    private lateinit var imageViewNeutral: MirrorCircleImageView
    private lateinit var imageViewEye: MirrorCircleImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Runs for every constructor, since the secondary ones delegate to the primary.
     */
    init {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_signup_avatars_with_racoon, this)

        imageViewTears = findViewById(R.id.view_signup_avatars_with_racoon_tears)
        imageViewNeutral = findViewById(R.id.view_signup_avatars_with_racoon_neutral)
        imageViewEye = findViewById(R.id.view_signup_avatars_with_racoon_eye)
    }

    fun setStickerNeutral(sticker: Sticker) {
        GlideApp
                .with(context)
                .load(sticker)
                .dontAnimate()
                .into(imageViewNeutral)
    }

    /**
     * The sob sticker is shown in imageViewTears.
     */
    fun setStickerSob(sticker: Sticker) {
        GlideApp
                .with(context)
                .load(sticker)
                .dontAnimate()
                .into(imageViewTears)
    }

    /**
     * The kissing-heart sticker is shown in imageViewEye.
     */
    fun setStickerKissingHeart(sticker: Sticker) {
        GlideApp
                .with(context)
                .load(sticker)
                .dontAnimate()
                .into(imageViewEye)
    }
}
