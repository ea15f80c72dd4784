/*
 * Displays a face photo for the sticker constructor, with a progress ring and scrim overlay for an
 * uploading state and a highlight overlay that follows the view's selected state. The init block
 * inflates the layout and looks up the child views, so every child reference is ready before any
 * setter runs. Both image setters load through Glide into the same ImageView and then clear the
 * uploading overlays. Selection is shown only through setSelected, which setUploading re-invokes
 * after changing overlay visibility.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.velralia.app.stickerconstructor.R
import com.velralia.app.MirrorIndeterminateCircularProgressDrawable
import com.velralia.core.data.Sticker
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

internal class StickerConstructorFaceView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val imageViewPhoto: ImageView
    private val viewProgressBar: MaterialProgressBar

    private val viewUploadingPhotoForeground: View
    private val viewSelected: View

    private var isUploading: Boolean = false

    init {
        // Inflation must come before the findViewById calls below; without it those lookups would
        // find no child views.
        inflate(context, R.layout.view_sticker_constructor_face, this)

        imageViewPhoto = findViewById(R.id.view_sticker_constructor_face_photo_image)

        // Configure progress bar.
        val progressBarDrawable = MirrorIndeterminateCircularProgressDrawable(
                context, resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width))

        progressBarDrawable.setUseIntrinsicPadding(false)
        viewProgressBar = findViewById(R.id.view_sticker_constructor_face_progress_bar)
        viewProgressBar.indeterminateDrawable = progressBarDrawable

        // Configure progress bar foreground view aka tiny scrim.
        viewUploadingPhotoForeground = findViewById(R.id.view_sticker_constructor_face_photo_foreground)

        // Configure selected view.
        viewSelected = findViewById(R.id.view_sticker_constructor_face_photo_selected)
    }

    fun setFaceImageUrl(imageUrl: String) {
        Glide.with(imageViewPhoto)
                .load(imageUrl)
                .dontAnimate()
                .fitCenter()
                .into(imageViewPhoto)

        // Glide loads asynchronously, so the overlays are cleared as soon as the request is
        // queued, not when the image arrives.
        setUploading(false)
    }

    private fun setUploading(value: Boolean) {
        isUploading = value

        // GONE rather than INVISIBLE, so hidden overlays take no layout space.
        val viewState = if (isUploading) View.VISIBLE else View.GONE

        viewProgressBar.visibility = viewState
        viewUploadingPhotoForeground.visibility = viewState

        // Just update state.
        isSelected = isSelected
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        // The highlight view mirrors the flag exactly, so assigning isSelected to itself reapplies
        // the highlight without changing the selection.
        if (selected) {
            viewSelected.visibility = View.VISIBLE
        } else {
            viewSelected.visibility = View.GONE
        }
    }


    fun setSticker(emotion: Sticker) {
        // The Sticker object itself is the Glide model here, not a URL string.
        Glide.with(imageViewPhoto)
                .load(emotion)
                .dontAnimate()
                .fitCenter()
                .into(imageViewPhoto)


        setUploading(false)
    }
}
