/*
 * Shows a circular face photo with a progress overlay, a "more" button, an edit icon and a
 * selection icon, and forwards their clicks to an optional Listener. Loading an image through
 * Glide clears the uploading state. setUploading then re-applies the current selection, so the
 * more button appears only when the view is selected and not uploading. Border width and color are
 * written by setIsActive, showBorder and setSelectedForStyle. Each call overwrites what an earlier
 * one set, so the last call decides the look. setFace must be called before the more button is
 * clicked, because that click reads the lateinit face.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.velralia.app.MirrorIndeterminateCircularProgressDrawable
import com.velralia.app.R
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class FaceView : FrameLayout {

    private lateinit var imageEdit: ImageView
    private lateinit var imageViewPhoto: MirrorCircleImageView
    private lateinit var viewProgressBar: MaterialProgressBar
    private lateinit var imageMore: ImageButton
    private lateinit var viewUploadingPhotoForeground: View
    private lateinit var viewSelected: View
    private lateinit var imageSelected: ImageView
    /**
     * Colors are resolved once, when the view is constructed.
     */
    private val colorUnselected = ContextCompat.getColor(context, R.color.fragment_face_constructor_avatar_border_color)
    private val colorSelected = ContextCompat.getColor(context, R.color.fragment_face_constructor_avatar_active_border_color)
    private val colorBlack = ContextCompat.getColor(context, android.R.color.black)
    /**
     * Read by setSelected to hide the more button while an upload is shown.
     */
    private var isUploading = false
    private lateinit var face: Face

    /**
     * With no listener set, the click handlers do nothing because of the safe calls.
     */
    var listener: Listener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    private fun init(context: Context) {
        inflate(context, R.layout.view_face_photo_constructor, this)

        imageViewPhoto = findViewById(R.id.view_face_photo_image)

        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
                context,
                resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width))

        // Turns off the drawable's intrinsic padding, so the spinner ring uses the progress bar's
        // full bounds.
        progressDrawable.useIntrinsicPadding = false

        viewProgressBar = findViewById(R.id.view_face_progress_bar)
        viewProgressBar.indeterminateDrawable = progressDrawable

        viewUploadingPhotoForeground = findViewById(R.id.view_face_photo_foreground)

        imageMore = findViewById(R.id.view_face_more_image)
        imageMore.setOnClickListener {
            // Reads the lateinit face, so a click before setFace throws
            // UninitializedPropertyAccessException.
            listener?.onMoreClicked(face)
        }

        imageEdit = findViewById(R.id.iconEdit)
        imageEdit.setOnClickListener {
            listener?.onEditIconClicked()
        }

        imageViewPhoto.setOnClickListener {
            listener?.onFaceClicked()
        }

        viewSelected = findViewById(R.id.view_face_photo_selected)
        imageSelected = findViewById(R.id.iconSelected)
    }

    fun setFaceIconUrl(imageUrl: String?) {
        GlideApp.with(imageViewPhoto)
                .load(imageUrl)
                .dontAnimate()
                .centerCrop()
                .into(imageViewPhoto)

        // Glide loads asynchronously, so the uploading overlay is hidden as soon as the request
        // starts, not when the image arrives.
        setUploading(false)
    }

    /**
     * Unlike setFaceIconUrl, this does not call dontAnimate, so Glide's default transition can
     * play.
     */
    fun setFaceImageBitmap(imageBitmap: Bitmap) {
        GlideApp.with(imageViewPhoto)
                .load(imageBitmap)
                .centerCrop()
                .into(imageViewPhoto)

        setUploading(false)
    }

    fun setFace(face: Face) {
        this.face = face
    }

    fun setMoreIconVisible(visible: Boolean) {
        // A later setSelected or setUploading call recomputes this visibility and may override it.
        imageMore.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setMoreIconEnabled(enabled: Boolean) {
        imageMore.isEnabled = enabled;
    }

    fun setEditIconVisible(visible: Boolean) {
        imageEdit.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setUploading(uploading: Boolean) {
        // Showing the progress bar and the dimming foreground follow one flag, and the current
        // isSelected is re-applied so the more button follows the new state.
        isUploading = uploading
        val visibility = if (uploading) View.VISIBLE else View.GONE

        viewProgressBar.visibility = visibility
        viewUploadingPhotoForeground.visibility = visibility

        setSelected(isSelected)
    }

    fun setIsActive(isActive: Boolean) {
        // Only the border color changes, so if the border width is 0 the change is not visible.
        val color = if (isActive) colorSelected else colorUnselected;

        imageViewPhoto.setBorderColor(color)
    }

    fun setFaceViewBackgroundColor(color: Int) {
        imageViewPhoto.setCircleBackgroundColor(color)
    }

    fun showBorder(isVisibility: Boolean){
        val borderWidth = resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_border_width);
        // Changes only the width, keeping whatever color setIsActive or setSelectedForStyle last
        // set.
        imageViewPhoto.setBorderWidth(if (isVisibility) borderWidth else 0)
    }

    fun setSelectedForStyle(isSelected: Boolean) {
        val borderWidth = resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_border_width);
        imageViewPhoto.setBorderWidth(if (isSelected) borderWidth else 0)

        // Selected draws a black border and shows the check icon. Unselected removes the border
        // width and restores the normal color, which replaces any active color from setIsActive.
        val borderColor = if (isSelected) colorBlack else colorUnselected
        imageViewPhoto.setBorderColor(borderColor)
        imageSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
    }

    override fun setSelected(selected: Boolean) {
        // super runs first so that isSelected reflects the new value when setUploading later reads
        // it.
        super.setSelected(selected)

        // For example, selected=true with isUploading=false shows the button, while selected=true
        // with isUploading=true hides it.
        imageMore.visibility = if (selected && !isUploading) View.VISIBLE else View.GONE
    }

    /**
     * Callbacks for the three clickable parts. Only onMoreClicked receives the Face set through
     * setFace.
     */
    interface Listener {

        fun onMoreClicked(face: Face)

        fun onEditIconClicked()

        fun onFaceClicked()

    }

}
