/*
 * Hosts two lists inflated from one layout: a horizontal single-row list of small color swatches
 * and a vertical grid of templates. Data comes in through setColorsAndTemplates and the narrower
 * setters. These pass it to the two adapters and then queue a one-shot scroll that brings the
 * selected item into view once layout has run. Clicks travel the other way: each adapter reports
 * to a private forwarding object, which relays to the public listener. A single loading marker is
 * split by its subtype, so each list only ever receives markers of its own kind.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartColorsAdapter
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartTemplatesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartPageColorsAndTemplatesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyle, defStyleRes) {
    /**
     * Must be assigned before the user can tap an item. The forwarding objects read it on every
     * click, and reading an unassigned lateinit property throws.
     */
    lateinit var listener: OnTemplateAndColorClickListener

    /**
     * Reads listener at click time rather than at construction, so the adapter can be built before
     * the host assigns listener.
     */
    private val recyclerViewColorsAdapterListener = object : OnColorClickListener {
        override fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int) {
            listener.onColorClick(color, colorPosition)
        }
    }

    /**
     * Declared above init so it already exists when init attaches it, since Kotlin runs property
     * initializers and init blocks in declaration order.
     */
    private val recyclerViewColorsAdapter = CharacterPartColorsAdapter(
        CharacterPartColorsAdapter.ViewSize.SMALL,
        recyclerViewColorsAdapterListener
    )

    private val recyclerViewTemplatesAdapterListener = object : OnTemplateClickListener {
        override fun onTemplateClick(
            template: CharacterConstructorViewModel.Template,
            templatePosition: Int
        ) {
            listener.onTemplateClick(template, templatePosition)
        }
    }

    private val recyclerViewTemplatesAdapter =
        CharacterPartTemplatesAdapter(recyclerViewTemplatesAdapterListener)

    /**
     * Assigned once in init, after inflation has created the child views. Kept as fields so the
     * scroll helpers can query the visible range.
     */
    private val layoutManagerColors: LinearLayoutManager
    private val recyclerViewColors: RecyclerView

    private val layoutManagerTemplates: GridLayoutManager
    private val recyclerViewTemplates: RecyclerView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_character_part_page_colors_and_templates, this, true)

        layoutManagerColors = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewColors = findViewById(R.id.recyclerViewColors)
        recyclerViewColors.layoutManager = layoutManagerColors
        recyclerViewColors.adapter = recyclerViewColorsAdapter
        recyclerViewColors.addItemDecoration(CharacterConstructorColorItemDecoration(context))

        // The span count is computed only here, so a later change in view width does not alter the
        // number of template columns.
        val spanCount = ConstructorItemsSizeUtils.calculateTemplateSpanCount(context)
        layoutManagerTemplates = GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false)
        recyclerViewTemplates = findViewById(R.id.recyclerViewTemplates)
        recyclerViewTemplates.layoutManager = layoutManagerTemplates
        recyclerViewTemplates.adapter = recyclerViewTemplatesAdapter
    }

    /**
     * Lets several page views share view holders. The first pool serves the color strip and the
     * second serves the template grid.
     */
    fun setRecycledViewPools(
        poolColors: RecyclerView.RecycledViewPool,
        poolTemplates: RecyclerView.RecycledViewPool
    ) {
        recyclerViewColors.setRecycledViewPool(poolColors)
        recyclerViewTemplates.setRecycledViewPool(poolTemplates)
    }

    fun setColorsAndTemplates(
        colors: List<CharacterConstructorViewModel.Color>,
        selectedColor: CharacterConstructor.SubcategoryItemIndex?,
        templates: List<CharacterConstructorViewModel.Template>,
        selectedTemplate: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?,
    ) {
        // The as? casts send a Template marker to the colors adapter as null, and a Color marker
        // to the templates adapter as null. Each list therefore shows only its own loading item.
        // This call queues two one-shot scrolls, one per list.
        recyclerViewColorsAdapter.setColors(colors, selectedColor, loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Color)
        scrollToSelectedColorPosition()
        recyclerViewTemplatesAdapter.setTemplates(templates, selectedTemplate, loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Template)
        scrollToSelectedTemplatePosition()
    }

    /**
     * Changes only the loading marker and queues no scroll, so both lists keep their current
     * scroll offsets.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        recyclerViewColorsAdapter.setLoadingItemIndex(loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Color)
        recyclerViewTemplatesAdapter.setLoadingItemIndex(loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Template)
    }

    fun setSelectedColorIndex(selectedColor: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewColorsAdapter.setSelectedColor(selectedColor)
        scrollToSelectedColorPosition()
    }

    fun setSelectedTemplateIndex(selectedTemplate: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewTemplatesAdapter.setSelectedTemplate(selectedTemplate)
        scrollToSelectedTemplatePosition()
    }

    // After the next layout pass, scrolls to the selected item unless it is already fully visible.
    private fun scrollToSelectedTemplatePosition() {
        recyclerViewTemplates.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so the check runs once for each request instead of on every later
                // layout.
                recyclerViewTemplates.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Each call returns RecyclerView.NO_POSITION (-1) when no item is fully visible.
                // The range is then -1..-1, and any real selected position leads to a scroll.
                val firstVisiblePosition = layoutManagerTemplates.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition = layoutManagerTemplates.findLastCompletelyVisibleItemPosition()

                val selectedPosition = recyclerViewTemplatesAdapter.getSelectedItemPosition()

                // Example: if items 3 to 7 are fully visible and the selection is 5, nothing
                // moves. If the selection is 9, scrollToPosition(9) brings item 9 into view.
                if (selectedPosition in firstVisiblePosition..lastVisiblePosition) {
                    return
                } else {
                    layoutManagerTemplates.scrollToPosition(selectedPosition)
                }
            }
        })
    }

    // After the next layout pass, scrolls to the selected item unless it is already fully visible.
    private fun scrollToSelectedColorPosition() {
        recyclerViewColors.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewColors.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstVisiblePosition = layoutManagerColors.findFirstCompletelyVisibleItemPosition()
                val lastVisiblePosition = layoutManagerColors.findLastCompletelyVisibleItemPosition()

                val selectedPosition = recyclerViewColorsAdapter.selectedItemPosition

                if (selectedPosition in firstVisiblePosition..lastVisiblePosition) {
                    return
                } else {
                    layoutManagerColors.scrollToPosition(selectedPosition)
                }
            }
        })
    }

    /**
     * Spaces the color strip horizontally only. The outer ends of the strip get the border margin
     * and every gap between swatches gets the regular margin.
     */
    private class CharacterConstructorColorItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {
        private val resources = context.resources
        /**
         * getDimensionPixelSize rounds and keeps a nonzero value at least one pixel.
         * getDimensionPixelOffset on the next line truncates instead.
         */
        private val marginBorder =
            resources.getDimensionPixelSize(R.dimen.character_constructor_color_border_margin)
        private val margin = resources.getDimensionPixelOffset(R.dimen.character_constructor_color_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // With no adapter there is no item count to compare against, so the offsets stay as
            // passed in.
            val adapter = parent.adapter ?: return
            val position = parent.getChildAdapterPosition(view)
            // Example: with 5 colors, position 0 gets marginBorder left and margin right, position
            // 4 gets margin left and marginBorder right, and positions 1 to 3 get margin on both
            // sides. With a single color only this branch matches, so its right side gets margin,
            // not marginBorder.
            if (position == 0) {
                outRect.set(marginBorder, 0, margin, 0)
            } else if (position == adapter.itemCount - 1) {
                outRect.set(margin, 0, marginBorder, 0)
            } else {
                outRect.set(margin, 0, margin, 0)
            }
        }
    }
}
