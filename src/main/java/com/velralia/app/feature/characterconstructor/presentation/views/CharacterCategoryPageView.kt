/*
 * Hosts one category page of the character constructor: a horizontal row of subcategory tabs above
 * a ViewPager2 with one page per subcategory. Tabs and pager stay in step both ways: a tab click
 * moves the pager to that position, and every page selection is reported back to the tab adapter
 * as the selected position. Data pushed in through the setters (subcategories, loading index,
 * selected templates and colors, view pools) is forwarded to the pages adapter. Color and template
 * clicks from the pages flow out through listener, which must be assigned before any page item is
 * clicked.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.velralia.app.feature.characterconstructor.R
import com.velralia.app.feature.characterconstructor.domain.CharacterConstructor
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateAndColorClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartSubcategoriesAdapter
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartSubcategoriesPagesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterCategoryPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The page callbacks below read this directly, so a click before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: OnTemplateAndColorClickListener

    /**
     * These lookups resolve on first use, which the init block reaches only after inflating the
     * layout; reading them earlier finds no child and fails.
     */
    private val recyclerViewCharacterPartSubcategories: RecyclerView by lazy { findViewById(R.id.characterPartSubcategories) }
    private val viewPagerSubcategoriesPages: ViewPager2 by lazy { findViewById(R.id.viewPagerSubcategoriesPages) }
    private val characterPartSubcategoriesVisibilityGroup: Group by lazy { findViewById(R.id.characterPartSubcategoriesVisibilityGroup) }

    // Clicking a subcategory switches the pager to its page
    private val adapterCharacterPartSubcategories =
        CharacterPartSubcategoriesAdapter(object : CharacterPartSubcategoriesAdapter.Listener {
            override fun onSubcategoryClick(
                subcategoryId: String,
                subcategoryPosition: Int
            ) {
                // Jumps without smooth scrolling; when the position changes the pager fires
                // onPageSelected, which marks the same position selected in the tab adapter, so
                // the tab highlight comes from that callback.
                viewPagerSubcategoriesPages.setCurrentItem(
                    subcategoryPosition,
                    false
                )
            }
        })

    private val adapterPages: CharacterPartSubcategoriesPagesAdapter =
        CharacterPartSubcategoriesPagesAdapter(object : OnTemplateAndColorClickListener {
            // Page clicks are relayed unchanged, position included, to the outer listener.
            override fun onColorClick(color: CharacterConstructorViewModel.Color, colorPosition: Int) {
                listener.onColorClick(color, colorPosition)
            }

            override fun onTemplateClick(template: CharacterConstructorViewModel.Template, templatePosition: Int) {
                listener.onTemplateClick(template, templatePosition)
            }
        })

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_character_category_page, this, true)

        recyclerViewCharacterPartSubcategories.apply {
            adapter = adapterCharacterPartSubcategories
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(CharacterConstructorSubcategoryItemDecoration(context))
        }

        viewPagerSubcategoriesPages.apply {
            adapter = adapterPages
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Fires for swipes as well as tab clicks, so the tab highlight follows the pager
                // whichever way the page changed.
                override fun onPageSelected(position: Int) {
                    adapterCharacterPartSubcategories.setSelectedSubcategoryPosition(position)
                }
            })
        }
    }

    /**
     * This view only forwards the pools; giving the same pools to several pages lets them reuse
     * item views.
     */
    fun setRecycledViewPools(
        poolColorsSmall: RecyclerView.RecycledViewPool,
        poolColorsBig: RecyclerView.RecycledViewPool,
        poolTemplates: RecyclerView.RecycledViewPool
    ) {
        adapterPages.setRecycledViewPools(poolColorsSmall, poolColorsBig, poolTemplates)
    }

    fun setSubcategories(subcategories: List<CharacterConstructorViewModel.Subcategory>) {
        // The tab row is shown only when there is a choice: 0 or 1 subcategory hides it, 2 or more
        // show it.
        characterPartSubcategoriesVisibilityGroup.visibility =
            if (subcategories.size > 1) View.VISIBLE else View.GONE

        // Both adapters get the same list, so tab position n and page position n mean the same
        // subcategory, which the two-way tab and pager sync relies on.
        adapterCharacterPartSubcategories.setSubcategories(subcategories)
        adapterPages.setAvatarParts(subcategories)
    }

    /**
     * A null value is passed through as is.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        adapterPages.setLoadingItemIndex(loadingItemIndex)
    }

    fun setSelectedTemplates(selectedTemplates: Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>) {
        adapterPages.setSelectedTemplates(selectedTemplates)
    }

    fun setSelectedColors(selectedColors: Map<CharacterConstructor.SubcategoryIndex, CharacterConstructor.SubcategoryItemIndex>) {
        adapterPages.setSelectedColors(selectedColors)
    }

    /**
     * Item offsets for the horizontal subcategory list.
     */
    private class CharacterConstructorSubcategoryItemDecoration(context: Context) :
        RecyclerView.ItemDecoration() {
        private val resources = context.resources
        /**
         * getDimensionPixelSize rounds and keeps a non-zero size at least 1px, while
         * getDimensionPixelOffset below truncates.
         */
        private val marginBorder =
            resources.getDimensionPixelSize(R.dimen.character_constructor_subcategory_border_margin)
        private val margin =
            resources.getDimensionPixelOffset(R.dimen.character_constructor_subcategory_margin)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Without an adapter there is no item count to compare against, so the offsets are
            // left unchanged.
            val adapter = parent.adapter ?: return
            val itemPosition = parent.getChildAdapterPosition(view)
            // With 3 items, positions 0, 1 and 2 get left and right offsets of (border, margin),
            // (margin, margin) and (margin, border). With a single item only the first branch
            // matches, so its right side gets plain margin. A view with no adapter position (-1)
            // falls to the else branch.
            when (itemPosition) {
                0 -> {
                    // First item. Add border margin.
                    outRect.set(marginBorder, 0, margin, 0)
                }
                adapter.itemCount - 1 -> {
                    // Last item. Add border margin.
                    outRect.set(margin, 0, marginBorder, 0)
                }
                else -> {
                    // Other items. Add normal margin.
                    outRect.set(margin, 0, margin, 0)
                }
            }
        }
    }

}
