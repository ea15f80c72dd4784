/*
 * Draws a row of round page dots, one per item, with the dot at the active index larger and
 * coloured differently from the rest. Each draw call clears the row inside the inflated layout and
 * rebuilds it from ImageViews holding two shared oval drawables, whose sizes, colours, margins and
 * paddings are read lazily from resources on first use. The layout must be inflated by setUp
 * before the first draw, because the dot container is looked up lazily by id.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat

import com.velralia.app.R

class CirclePagerIndicatorView : FrameLayout {

    companion object {
        /**
         * Above this many dots the row gets side padding; the number of dots drawn is never
         * capped.
         */
        private const val DOTS_MAX_COUNT = 15
    }

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        setUp()
    }

    private val viewDotsLayout by lazy { findViewById<LinearLayout>(R.id.mainLayout) }

    private val colorActive by lazy { ContextCompat.getColor(context, R.color.fragment_face_picker_dot_active) }
    private val colorInactive by lazy { ContextCompat.getColor(context, R.color.fragment_face_picker_dot_inactive) }

    private val dotActiveSize by lazy { resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_active_size) }
    private val dotInactiveSize by lazy { resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_inactive_size) }

    private val layoutStartPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_layout_start_padding)
    }
    private val layoutEndPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_layout_end_padding)
    }

    /**
     * Created once and shared by every dot ImageView of the same kind, so all active dots use one
     * drawable instance and all inactive dots the other.
     */
    private val drawableActive by lazy { createCircleDrawable(dotActiveSize, colorActive) }
    private val drawableInactive by lazy { createCircleDrawable(dotInactiveSize, colorInactive) }

    private val dotMargin by lazy {
        resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_padding)
    }

    private fun setUp() {
        LayoutInflater.from(context).inflate(R.layout.view_circle_page_indicator, this, true)
    }

    /**
     * An active index outside 0 until itemsCount leaves every dot inactive, and an itemsCount of
     * zero or less leaves the row empty; for example, drawCircleIndicator(3, 1) gives small,
     * large, small.
     */
    fun drawCircleIndicator(itemsCount: Int, activeItemIndex: Int) {
        // Clears all dots if some exists
        viewDotsLayout.removeAllViews()

        // Draws the dots according to current items
        for (itemIndex in 0 until itemsCount) {
            val dotView = createDotView(itemIndex == activeItemIndex)

            viewDotsLayout.addView(dotView)
        }

        // Adds side padding only when there are more dots than the maximum count
        if (itemsCount > DOTS_MAX_COUNT) {
            viewDotsLayout.setPadding(layoutStartPadding, 0, layoutEndPadding, 0)
        } else {
            viewDotsLayout.setPadding(0, 0, 0, 0)
        }
    }

    /**
     * Both side margins use dotMargin, so neighbouring dots sit two margins apart.
     */
    private fun createDotView(isActive: Boolean): View {
        val size = if (isActive) dotActiveSize else dotInactiveSize

        val params = LinearLayout.LayoutParams(size, size)
        params.leftMargin = dotMargin
        params.rightMargin = dotMargin

        val view = ImageView(context)
        view.layoutParams = params
        view.setImageDrawable(if (isActive) drawableActive else drawableInactive)

        return view
    }

    /**
     * Sets the intrinsic size so the oval reports dimensions of its own, and the paint colour
     * fills the shape.
     */
    @VisibleForTesting
    internal fun createCircleDrawable(size: Int, color: Int): ShapeDrawable {
        val oval = ShapeDrawable(OvalShape())
        oval.intrinsicHeight = size
        oval.intrinsicWidth = size

        val paint = oval.paint
        paint.color = color

        return oval
    }

}
