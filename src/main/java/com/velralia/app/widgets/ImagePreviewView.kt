/*
 * Square preview tile that stacks a rounded-corner image filling the frame with a premium badge
 * pinned to its bottom centre. Callers load the image from a URL, which Glide fetches
 * asynchronously, and toggle or restyle the badge. The badge stays hidden until setIsLocked(true).
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily
import com.velralia.app.R
import com.velralia.core.monetization.MonetizationIcon

class ImagePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : SquareFrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageView = ShapeableImageView(context)
    private val premiumBadgeView = PremiumBadgeView(context)

    init {
        imageView.shapeAppearanceModel = imageView.shapeAppearanceModel.toBuilder()
            .setAllCorners(CornerFamily.ROUNDED, resources.getDimension(R.dimen.view_story_background_preview_corner_radius))
            .build()
        // The image is added first, so the badge added after it draws on top.
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        premiumBadgeView.visibility = View.GONE
        addView(premiumBadgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            // The bottom margin lifts the badge off the tile's lower edge.
            setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.view_sticker_bottom_padding))
        })
    }

    fun setIsLocked(isLocked: Boolean) {
        premiumBadgeView.visibility = if (isLocked) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    fun setImageUrl(previewUrl: String) {
        Glide.with(imageView)
            .load(previewUrl)
            .into(imageView)
    }

    /**
     * Forwards to the badge even while it is hidden, so its style is already in place when it
     * becomes visible.
     */
    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) =
        premiumBadgeView.setMonetizationIcon(monetizationIcon)
}
