/*
 * Draws a row of round dots for a pager, one per item, with the active dot in its own size and
 * color. The colors, sizes and margin are read from styled attributes in init, with resource
 * defaults as fallback. Two oval drawables are then built once from these values.
 * drawCircleIndicator posts a redraw that rebuilds every dot from scratch, and rows longer than
 * DOTS_MAX_COUNT get extra start and end padding.
 */
package com.velralia.app.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

/**
 * Индикатор страниц в виде точек.
 */
class CirclePagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is lazy because the property initializer runs before init inflates the layout; an eager
     * lookup would find nothing.
     */
    private val viewDotsLayout: LinearLayout by lazy { findViewById(R.id.mainLayout) }

    /**
     * These paddings are only used when more than DOTS_MAX_COUNT dots are drawn.
     */
    private val layoutStartPadding by lazy { resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_layout_start_padding) }
    private val layoutEndPadding by lazy { resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_layout_end_padding) }

    private val colorActive: Int
    private val colorInactive: Int

    private val dotActiveSize: Int
    private val dotInactiveSize: Int
    private val dotMargin: Int

    /**
     * A single drawable instance is shared by every dot in the same state.
     */
    private val drawableActive: Drawable
    private val drawableInactive: Drawable

    init {
        LayoutInflater.from(context).inflate(R.layout.view_circle_page_indicator, this, true)

        // Values come from XML attributes first, then from the style defaults; each read below
        // falls back to a resource value.
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CirclePagerIndicatorView,
            defStyleAttr,
            defStyleRes
        )

        colorActive = ta.getColor(
            R.styleable.CirclePagerIndicatorView_colorActive,
            ContextCompat.getColor(context, R.color.fragment_face_picker_dot_active)
        )
        colorInactive = ta.getColor(
            R.styleable.CirclePagerIndicatorView_colorInactive,
            ContextCompat.getColor(context, R.color.fragment_face_picker_dot_inactive)
        )

        dotActiveSize = ta.getDimensionPixelSize(
            R.styleable.CirclePagerIndicatorView_dotSizeActive,
            resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_active_size)
        )
        dotInactiveSize = ta.getDimensionPixelSize(
            R.styleable.CirclePagerIndicatorView_dotSizeInactive,
            resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_inactive_size)
        )
        dotMargin = ta.getDimensionPixelSize(
            R.styleable.CirclePagerIndicatorView_dotMargin,
            resources.getDimensionPixelSize(R.dimen.fragment_face_picker_dot_padding)
        )

        // The TypedArray must not be read after recycling, so every value is pulled out
        // beforehand.
        ta.recycle()

        // This has to come after the reads above, because the drawables are built from the final
        // sizes and colors.
        drawableActive = createCircleDrawable(dotActiveSize, colorActive)
        drawableInactive = createCircleDrawable(dotInactiveSize, colorInactive)
    }

    /**
     * Нарисовать индикатор.
     * @param itemsCount суммарное количество элементов.
     * @param activeItemIndex индекс активного элемента.
     */
    fun drawCircleIndicator(itemsCount: Int, activeItemIndex: Int) {
        // Posting defers the redraw to the view's message queue, which also holds it until the
        // view is attached; several quick calls run in order, so the last one wins.
        post { drawCircleIndicatorInternal(itemsCount, activeItemIndex) }
    }

    /**
     * Нарисовать индикатор.
     * @param itemsCount суммарное количество элементов.
     * @param activeItemIndex индекс активного элемента.
     */
    private fun drawCircleIndicatorInternal(itemsCount: Int, activeItemIndex: Int) {
        // Clearing first keeps dots from piling up when the count changes between calls.
        viewDotsLayout.removeAllViews()

        for (i in 0 until itemsCount) {
            // For example, 3 items with index 1 draws inactive, active, inactive; an out-of-range
            // index such as -1 leaves every dot inactive.
            val viewDot = createDotView(i == activeItemIndex)
            viewDotsLayout.addView(viewDot)
        }

        // For example, 16 items get the extra padding while 15 do not; zero items draw nothing and
        // get no padding.
        if (itemsCount > DOTS_MAX_COUNT) {
            viewDotsLayout.setPadding(
                layoutStartPadding,
                0,
                layoutEndPadding,
                0
            )
        } else {
            // Padding persists on the layout, so it has to be reset explicitly when the count
            // drops back to the limit or below.
            viewDotsLayout.setPadding(
                0,
                0,
                0,
                0
            )
        }
    }

    /**
     * Создание одной точки.
     * @param isActive для активного элемента.
     */
    private fun createDotView(isActive: Boolean): View {
        // Width and height are equal, and each dot has margins on both sides, so neighboring dots
        // sit 2 × dotMargin apart.
        val dotSize = if (isActive) dotActiveSize else dotInactiveSize
        val layoutParams = LinearLayout.LayoutParams(
            dotSize,
            dotSize
        ).apply {
            leftMargin = dotMargin
            rightMargin = dotMargin
        }

        return ImageView(context).apply {
            this.layoutParams = layoutParams
            this.setImageDrawable(if (isActive) drawableActive else drawableInactive)
        }
    }

    /**
     * Создание круглой точки индикатора.
     */
    private fun createCircleDrawable(size: Int, color: Int): ShapeDrawable {
        return ShapeDrawable(OvalShape()).apply {
            // The intrinsic size lets the drawable report its dimensions, while the layout params
            // fix the view's size.
            intrinsicHeight = size
            intrinsicWidth = size
            paint.color = color
        }
    }

    companion object {
        /**
         * Максимальное количество точек, после которого
         * в раскладку добавляются дополнительные отступы.
         */
        private const val DOTS_MAX_COUNT = 15
    }

}
