/*
 * A face-choice tile that inflates its own layout, shows a picture loaded with Glide, and restyles
 * itself when its selection changes. Callers set the picture with setFaceImage and toggle the look
 * through the standard setSelected. When selected, the tile raises the image's elevation, switches
 * to the thicker stroke and shows the check icon.
 */
package com.velralia.app.views.main

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.R

class ChooseFaceStyleFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * With this view as root, the inflated layout is attached here, so the lookups below search
     * this view's children.
     */
    private val view: View = inflate(context, R.layout.view_choose_face_style_face, this)

    private val imageViewFace: ShapeableImageView = view.findViewById(R.id.imageViewFace)
    private val imageViewSelectedIcon: ImageView = view.findViewById(R.id.imageViewSelectedIcon)

    /**
     * Both elevations are read once as whole pixels, so setSelected only has to assign them.
     */
    private val faceElevation: Float =
        resources.getDimensionPixelSize(R.dimen.view_choose_face_style_face_elevation).toFloat()

    private val faceElevationSelected: Float =
        resources.getDimensionPixelSize(R.dimen.view_choose_face_style_face_selected_elevation).toFloat()

    override fun setSelected(selected: Boolean) {
        // The super call keeps the framework's selected flag, which drawable state lists and
        // isSelected rely on.
        super.setSelected(selected)

        if (selected) {
            imageViewFace.elevation = faceElevationSelected
            imageViewFace.setStrokeWidthResource(R.dimen.view_choose_face_style_face_selected_stroke_width)
            imageViewSelectedIcon.isVisible = true
        } else {
            imageViewFace.elevation = faceElevation
            imageViewFace.setStrokeWidthResource(R.dimen.view_choose_face_style_face_stroke_width)
            // INVISIBLE rather than GONE keeps the icon's space reserved, so constrained siblings
            // do not move when the selection changes.
            imageViewSelectedIcon.visibility = View.INVISIBLE
        }
    }

    fun setFaceImage(faceImage: Any?) {
        // The request is tied to the image view, and a later call replaces any earlier load into
        // the same target.
        Glide.with(imageViewFace)
            .load(faceImage)
            .centerCrop()
            .into(imageViewFace)
    }
}
