/*
 * One color cell: a Glide-loaded image with a progress indicator and a selection overlay, inflated
 * from view_constructor_color. Selection goes through the standard View selected state, so
 * setSelected records it and also shows or hides the overlay. setImageUrl and setIsLoading drive
 * the image and the spinner independently.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.velralia.app.R
import com.velralia.core.glide.GlideApp

class ConstructorColorView : FrameLayout {

    private lateinit var viewImage: ImageView
    private lateinit var viewProgressBar: View
    private lateinit var viewSelected: View

    /**
     * View displaying color
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * View displaying color
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * View displaying color
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        FrameLayout.inflate(context, R.layout.view_constructor_color, this)

        viewImage = findViewById(R.id.view_constructor_color_image)
        viewProgressBar = findViewById(R.id.view_constructor_color_progress)
        viewSelected = findViewById(R.id.view_constructor_color_selected)
    }

    /**
     * Calls super first so isSelected and any state-based drawables stay in step with the overlay.
     * GONE takes the overlay out of layout rather than only hiding it.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        if (selected) {
            viewSelected.visibility = View.VISIBLE
        } else {
            viewSelected.visibility = View.GONE
        }
    }

    fun setImageUrl(imageUrl: String) {
        // Glide is scoped to the image view, so the request follows that view's lifecycle.
        GlideApp.with(viewImage)
                .load(imageUrl)
                .into(viewImage)
    }

    fun setIsLoading(isLoading: Boolean) {
        viewProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
    }
}
