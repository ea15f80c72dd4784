/*
 * Shows a face picture in a ShapeableImageView, overlaid with a loading spinner, an edit icon and
 * a "selected" badge, all inflated from one layout. The init block finds these views, then applies
 * the styled XML attributes for border colours, background colour and initial selection. Images
 * load through Glide. `setFaceIconUrl` shows the spinner while a request runs and hides it on
 * success or failure, whereas `setFace` with a transition cross-fades without the spinner. Clicks
 * on the photo and on the edit icon are forwarded to the nullable `listener`. The selection
 * methods drive the photo's stroke width and colour and the badge's visibility.
 */
package com.velralia.app.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.velralia.app.MirrorIndeterminateCircularProgressDrawable
import com.velralia.app.R
import com.velralia.core.data.Face
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class FaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Receives click events from the view; clicks are ignored while `listener` is null.
     */
    interface Listener {
        fun onFaceClicked()
        fun onEditIconClicked()
    }

    /**
     * Fallback colours, used when the matching XML attributes are not set.
     */
    private val borderColorUnselectedDefault =
        ContextCompat.getColor(context, R.color.view_face_inactive_border_color)

    private val borderColorSelectedDefault =
        ContextCompat.getColor(context, android.R.color.black)


    /**
     * Wrapped in a ColorStateList because ShapeableImageView.strokeColor takes one; init replaces
     * these with the styled values.
     */
    private var borderColorUnselected: ColorStateList =
        ColorStateList.valueOf(borderColorUnselectedDefault)

    private var borderColorSelected: ColorStateList =
        ColorStateList.valueOf(borderColorSelectedDefault)

    /**
     * The pixel size is an integer, converted to a float because strokeWidth takes a float.
     */
    private val borderWidth =
        resources.getDimensionPixelSize(R.dimen.fragment_constructor_avatar_border_width)
            .toFloat()

    private val imageViewPhoto: ShapeableImageView
    private val viewProgressBar: MaterialProgressBar
    private val imageEdit: ImageView
    private val imageSelected: ImageView

    var listener: Listener? = null

    init {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.view_face_photo, this)

        imageViewPhoto = findViewById(R.id.view_face_photo_image)

        // The spinner gets a custom indeterminate drawable whose stroke width comes from a
        // dimension resource.
        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
            context,
            resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width)
        )
        progressDrawable.setUseIntrinsicPadding(false)

        viewProgressBar= findViewById(R.id.progressBar)
        viewProgressBar.indeterminateDrawable = progressDrawable

        imageEdit = findViewById(R.id.iconEdit)
        // The lambdas read `listener` when the click happens, so a listener set after construction
        // still receives clicks.
        imageEdit.setOnClickListener { listener?.onEditIconClicked() }
        imageViewPhoto.setOnClickListener { listener?.onFaceClicked() }

        imageSelected = findViewById(R.id.iconSelected)

        // Runs after the views are found because the setters it calls change imageViewPhoto and
        // imageSelected; recycle releases the TypedArray.
        context.theme
            .obtainStyledAttributes(attrs, R.styleable.FaceView, defStyleAttr, 0)
            .apply {
                borderColorSelected = ColorStateList.valueOf(
                    getColor(
                        R.styleable.FaceView_faceBorderSelectedColor, borderColorSelectedDefault
                    )
                )

                borderColorUnselected = ColorStateList.valueOf(
                    getColor(
                        R.styleable.FaceView_faceBorderUnselectedColor, borderColorUnselectedDefault
                    )
                )

                setFaceBackgroundColor(getColor(R.styleable.FaceView_faceBackgroundColor, Color.WHITE))

                val isSelected = getBoolean(R.styleable.FaceView_faceSelected, false)
                // Passes false for the badge, so an XML-selected face shows only the selected
                // border and colour, without the badge.
                setSelectedForStyle(isSelected, false)
            }
            .recycle()
    }

    fun setFaceIconUrl(imageUrl: String?) {
            // The spinner is made visible when the listener object is created while the request is
            // built. Both callbacks hide it again and return false, so Glide still delivers the
            // image or error to imageViewPhoto itself.
            Glide.with(imageViewPhoto)
                .load(imageUrl)
                .dontAnimate()
                .centerCrop()
                .addListener(object :RequestListener<Drawable> {
                    init {
                        viewProgressBar.visibility = VISIBLE
                    }

                   override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                       viewProgressBar.visibility = GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        viewProgressBar.visibility = GONE
                        return false
                    }
                })
                .into(imageViewPhoto)

    }

    /**
     * Shows the face's icon; with allowTransition it fades in over the previous one, else it
     * replaces it at once.
     */
    fun setFace(face: Face, allowTransition: Boolean = true) {
        // Without a transition, this defers to setFaceIconUrl and shows the spinner. Otherwise it
        // hides the spinner and cross-fades the new image over the current one.
        if (!allowTransition) return setFaceIconUrl(face.iconUrl)
        viewProgressBar.visibility = GONE
        Glide.with(imageViewPhoto)
            .load(face.iconUrl)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .into(imageViewPhoto)
    }

    fun setEditIconVisible(visible:Boolean) {
        imageEdit.visibility = if (visible) VISIBLE else GONE
    }

    fun showBorder(isVisibility:Boolean) {
        // A width of 0 hides the border but keeps its current colour.
        imageViewPhoto.strokeWidth = if (isVisibility) borderWidth else 0f
    }

    fun setSelectedForStyle(isSelected: Boolean, showSelectedBadge: Boolean = true) {
        // For example, setSelectedForStyle(true, false) draws the border at full width in the
        // selected colour while leaving the badge hidden.
        imageViewPhoto.strokeWidth = if (isSelected) borderWidth else 0f
        imageViewPhoto.strokeColor = if (isSelected) borderColorSelected else borderColorUnselected
        imageSelected.visibility = if (isSelected && showSelectedBadge) View.VISIBLE else View.GONE
    }

    fun setFaceBackgroundColor(@ColorInt color: Int) {
        imageViewPhoto.setBackgroundColor(color)
    }

    fun setFaceBackgroundColorResId(@ColorRes colorRes: Int) {
        // Resolves the colour resource through the view's context, so it follows that context's
        // theme.
        setFaceBackgroundColor(ContextCompat.getColor(context, colorRes))
    }

}
