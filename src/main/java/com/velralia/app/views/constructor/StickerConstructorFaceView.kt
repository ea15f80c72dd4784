/*
 * Shows one circular face photo loaded by Glide, with two overlays. A spinner and a foreground
 * cover the photo while an upload is in progress, and a separate overlay follows the view's
 * selected state. Loading a photo URL ends the upload state, which hides the spinner and
 * foreground. setSelected alone decides whether the selection overlay is visible.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.velralia.app.MirrorIndeterminateCircularProgressDrawable
import com.velralia.app.R
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class StickerConstructorFaceView(
    context: Context
) : FrameLayout(context) {

    private val viewProgressBar: MaterialProgressBar
    private val viewUploadingPhotoForeground: View
    private val viewSelected: View

    private val imageViewPhoto: MirrorCircleImageView

    private var isUploading = false

    init {
        inflate(context, R.layout.view_sticker_constructor_face, this)

        imageViewPhoto = findViewById(R.id.view_sticker_constructor_face_photo_image)

        // The spinner uses its own drawable, with a stroke width taken from a dimension resource.
        // Turning intrinsic padding off lets the ring fill the progress bar's bounds.
        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
            context,
            resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width)
        )
        progressDrawable.setUseIntrinsicPadding(false)

        viewProgressBar = findViewById(R.id.view_sticker_constructor_face_progress_bar)
        viewProgressBar.indeterminateDrawable = progressDrawable
        viewUploadingPhotoForeground = findViewById(R.id.view_sticker_constructor_face_photo_foreground)
        viewSelected = findViewById(R.id.view_sticker_constructor_face_photo_selected)
    }

    fun setFaceImageUrl(imageUrl: String) {
        imageViewPhoto.let {
            GlideApp.with(it)
                .load(imageUrl)
                .dontAnimate()
                .fitCenter()
                .into(it)
        }

        // A newly assigned photo ends the upload state, so the spinner and foreground are removed
        // from layout.
        setUploading(false)
    }

    private fun setUploading(value: Boolean) {
        isUploading = value
        val visibility = if (value) {
            View.VISIBLE
        } else {
            View.GONE
        }
        viewProgressBar.visibility = visibility
        viewUploadingPhotoForeground.visibility = visibility
        // This self-assignment runs setSelected again, so the selection overlay is reapplied after
        // the upload overlays change.
        isSelected = isSelected
    }

    /**
     * GONE removes the selection overlay from layout, not just from sight.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if(selected) {
            viewSelected.visibility = View.VISIBLE
        }
        else {
            viewSelected.visibility = View.GONE
        }
    }
}
