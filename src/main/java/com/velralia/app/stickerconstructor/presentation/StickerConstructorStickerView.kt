/*
 * Shows one sticker as an image cell whose selected state is drawn as the image's stroke colour.
 * The layout is inflated once in init, and the sticker image is loaded through Glide on each
 * setSticker call.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Sticker

class StickerConstructorStickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewImage: ShapeableImageView
    private val viewProgressBar: View

    init {
        inflate(context, R.layout.view_sticker_constructor_sticker, this)

        // Lookups must follow the inflate call, because these views exist only once the layout has
        // been inflated into this view.
        viewImage = findViewById(R.id.view_constructor_sticker_emoji_item_image)
        viewProgressBar = findViewById(R.id.view_constructor_sticker_emoji_progress)
    }

    /**
     * The stroke uses R.color.tanyaBlack when the view is selected and is transparent otherwise,
     * so the border is the only visual sign of selection.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        viewImage.setStrokeColorResource(if (selected) {
            R.color.tanyaBlack
        } else {
            android.R.color.transparent
        })
    }

    /**
     * Glide receives the Sticker itself as the load model. Because the request targets viewImage,
     * a newer load into the same view replaces an older one.
     */
    fun setSticker(sticker: Sticker) {
        Glide
            .with(viewImage)
            .load(sticker)
            .into(viewImage)
    }
}
