/*
 * Hosts one vertical grid of large color swatches, using the same span-count calculation as the
 * template grid. Colors and the selection arrive through setColors and setSelectedColor. Each
 * updates the adapter and then queues a one-shot scroll that brings the selected swatch into view
 * after the next layout. setLoadingItemIndex changes only the loading marker. Clicks go from the
 * adapter to a private forwarding object and then to the public listener.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartColorsAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartPageColorsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyle, defStyleRes) {
    /**
     * Must be assigned before the first tap, because the forwarding object reads it on each click
     * and an unassigned lateinit property throws.
     */
    lateinit var listener: OnColorClickListener

    private val recyclerViewColorsAdapterListener = object : OnColorClickListener {
        override fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int) {
            listener.onColorClick(color, colorPosition)
        }
    }

    /**
     * Uses the BIG item size, while the combined colors-and-templates page uses SMALL for its
     * strip.
     */
    private val recyclerViewColorsAdapter = CharacterPartColorsAdapter(
        CharacterPartColorsAdapter.ViewSize.BIG,
        recyclerViewColorsAdapterListener
    )

    private val layoutManager: GridLayoutManager
    private val recyclerViewColors: RecyclerView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_character_part_page_colors, this, true)

        // Computed once at construction, so later width changes do not alter the number of
        // columns.
        val spanCount = ConstructorItemsSizeUtils.calculateTemplateSpanCount(context)
        layoutManager = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        recyclerViewColors = findViewById(R.id.recyclerViewColors)
        recyclerViewColors.layoutManager = layoutManager
        recyclerViewColors.adapter = recyclerViewColorsAdapter
    }

    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        recyclerViewColors.setRecycledViewPool(pool)
    }

    fun setColors(
        colors: List<CharacterConstructorViewModel.Color>,
        selectedColor: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?
    ) {
        // The as? cast turns a Template loading marker into null, so only Color markers reach this
        // adapter.
        recyclerViewColorsAdapter.setColors(colors, selectedColor, loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Color)
        scrollToSelectedPosition()
    }

    /**
     * Queues no scroll, so the grid keeps its current scroll offset while the marker changes.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        recyclerViewColorsAdapter.setLoadingItemIndex(loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Color)
    }

    fun setSelectedColor(selectedColor: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewColorsAdapter.setSelectedColor(selectedColor)
        scrollToSelectedPosition()
    }

    // After the next layout pass, scrolls to the selected item unless it is already fully visible.
    private fun scrollToSelectedPosition() {
        recyclerViewColors.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so the visibility check runs once per request rather than on
                // every later layout.
                recyclerViewColors.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition()

                val selectedPosition = recyclerViewColorsAdapter.selectedItemPosition

                // Example: if items 0 to 11 are fully visible and the selection is 15, the grid
                // scrolls to 15. If none is fully visible, both bounds are -1 and a real selection
                // scrolls.
                if (selectedPosition in firstVisiblePosition..lastVisiblePosition) {
                    return
                } else {
                    layoutManager.scrollToPosition(selectedPosition)
                }
            }
        })
    }
}
