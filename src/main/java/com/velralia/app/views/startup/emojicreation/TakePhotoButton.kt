/*
 * A take-photo button view that inflates its layout, gives the background image an outer-circle
 * drawable, and hosts an indeterminate circular spinner that is shown only while uploading. Every
 * constructor runs init, so the spinner is set up before setUploading can reach it.
 */
package com.velralia.app.views.startup.emojicreation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.velralia.app.MirrorIndeterminateCircularProgressDrawable
import com.velralia.app.R
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class TakePhotoButton : RelativeLayout {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Assigned in init, which each constructor calls before any other method can run.
     */
    private lateinit var viewProgressBar: MaterialProgressBar

    private fun init(context: Context) {
        inflate(context, R.layout.view_button_take_photo, this)

        val viewContent = findViewById<ImageView>(R.id.view_button_take_photo_background)
        viewContent.setBackgroundResource(R.drawable.fragment_taking_photo_button_take_photo_outer_circle)

        // Stroke width is read as a dimension resource, already converted to pixels by
        // getDimension.
        val progressDrawable = MirrorIndeterminateCircularProgressDrawable(
                context,
                resources.getDimension(R.dimen.emoji_prototype_progress_bar_stroke_width))

        progressDrawable.setUseIntrinsicPadding(false)

        viewProgressBar = findViewById(R.id.view_face_progress_bar)
        viewProgressBar.indeterminateDrawable = progressDrawable
    }

    fun setUploading(isUploading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden spinner takes no layout space.
        viewProgressBar.visibility = if (isUploading) View.VISIBLE else View.GONE
    }
}
