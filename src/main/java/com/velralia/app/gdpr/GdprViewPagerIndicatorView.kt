/*
 * Draws a row of circular dots that shows which pager page is active. setPagesCount grows or
 * shrinks the row inside the inflated LinearLayout. setActivePage recolours the old dot and the
 * new dot by tinting their drawables, optionally with a colour animation. activePage and
 * pagesCount cache the last state, so repeating a value does nothing. The layout's child count is
 * the upper bound for page indexes, so the count must be set before a page is made active.
 */
package com.velralia.app.gdpr

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.velralia.app.gdpr.databinding.ViewPagerIndicatorViewBinding

class GdprViewPagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = ViewPagerIndicatorViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * -1 means no dot is highlighted; this is also the initial state.
     */
    private var activePage = -1

    private var pagesCount = 0

    fun setActivePage(page: Int, animated: Boolean) {
        // Only the upper bound is checked against the dots that exist. For example, with 3 dots,
        // page 3 throws and page 2 is accepted.
        if (page >= binding.linearLayout.childCount) {
            throw ActivePageIsOutOfBoundsException()
        }

        if (activePage != page) {
            // The previous dot fades back to the inactive colour before the new one is coloured,
            // so at most one dot ends up active.
            if (activePage != -1) { // Active page could be not set
                binding.linearLayout.getChildAt(activePage).let { view ->
                    setInactiveDrawable(view as ImageView, animated)
                }
            }

            // Passing -1 clears the highlight: the old dot is deactivated and no dot is activated.
            if (page != -1) { // Request to reset active page
                binding.linearLayout.getChildAt(page).let { view ->
                    setActiveDrawable(view as ImageView, animated)
                }
            }

            activePage = page
        }
    }

    fun setPagesCount(pagesCount: Int) {
        if (this.pagesCount != pagesCount) {
            val linearLayout = binding.linearLayout

            // Growing appends dots at the end and shrinking removes the last ones, so existing
            // dots keep their index and tint.
            if (pagesCount > this.pagesCount) {
                // Fill the view with indicators
                while (linearLayout.childCount != pagesCount) {
                    val indicatorDiameter = resources.getDimensionPixelSize(R.dimen.pager_indicator_circle_diameter)
                    val indicatorMargin = resources.getDimensionPixelSize(R.dimen.pager_indicator_circle_margin)

                    val layoutParams = LinearLayout.LayoutParams(indicatorDiameter, indicatorDiameter).apply {
                        // Only the horizontal margins are set, which spaces the dots apart. The
                        // vertical margins are passed back unchanged from the fresh params.
                        setMargins(indicatorMargin, topMargin, indicatorMargin, bottomMargin)
                    }

                    val indicator = ImageView(context).apply {
                        this.layoutParams = layoutParams

                        val drawable = ContextCompat.getDrawable(context, R.drawable.view_pager_indicator_circle)!!
                        // The drawable is wrapped so that tinting through DrawableCompat also
                        // works on older platform versions.
                        val wrappedDrawable = DrawableCompat.wrap(drawable)

                        setImageDrawable(wrappedDrawable)
                        // New dots start in the inactive colour with no animation.
                        setInactiveDrawable(this, false)
                    }
                    linearLayout.addView(indicator)
                }
            } else if (pagesCount < this.pagesCount) {
                // Squeeze indicators
                while (linearLayout.childCount != pagesCount) {
                    // Removes from the end until the child count matches, so going from 5 to 3
                    // drops the dots at indexes 4 and 3.
                    linearLayout.removeViewAt(linearLayout.childCount - 1)
                }
            }

            this.pagesCount = pagesCount
        }
    }

    private fun setActiveDrawable(imageView: ImageView, animated: Boolean) {
        val colorInactive = ContextCompat.getColor(context, R.color.view_pager_indicator_inactive)
        val colorActive = ContextCompat.getColor(context, R.color.view_pager_indicator_active)

        // Both colours are fetched on each call, and only their order differs from
        // setInactiveDrawable, so the animation runs from inactive to active.
        setTintedDrawable(imageView, colorInactive, colorActive, animated)
    }

    private fun setInactiveDrawable(imageView: ImageView, animated: Boolean) {
        val colorInactive = ContextCompat.getColor(context, R.color.view_pager_indicator_inactive)
        val colorActive = ContextCompat.getColor(context, R.color.view_pager_indicator_active)

        setTintedDrawable(imageView, colorActive, colorInactive, animated)
    }

    /**
     * When animated, colours are interpolated in ARGB space from colorFrom to colorTo. Otherwise
     * the final colour is applied at once.
     */
    private fun setTintedDrawable(imageView: ImageView, colorFrom: Int, colorTo: Int, animated: Boolean) {
        if (animated) {
            val animation = ValueAnimator.ofObject(ArgbEvaluatorCompat(), colorFrom, colorTo)
            // Duration is in milliseconds.
            animation.duration = 300

            animation.addUpdateListener {
                // Each frame sets the interpolated colour on the view's current drawable.
                imageView.drawable.setTint(it.animatedValue as Int)
            }

            animation.start()
        } else {
            DrawableCompat.setTint(imageView.drawable, colorTo)
        }
    }

    private class ActivePageIsOutOfBoundsException : Exception()
}
