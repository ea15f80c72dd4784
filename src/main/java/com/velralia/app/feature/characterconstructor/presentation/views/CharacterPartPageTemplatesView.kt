/*
 * Hosts a vertical grid of character-part templates and forwards taps on them to an outside
 * listener. The grid's RecyclerView comes from the inflated layout, and its column count is
 * computed once by ConstructorItemsSizeUtils during construction. Callers push the template list,
 * the selected item and the loading marker into the adapter. setTemplates and setSelectedTemplate
 * then wait for the next layout pass and scroll the selected cell into view if it is not fully
 * visible.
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
import com.velralia.app.feature.characterconstructor.presentation.OnTemplateClickListener
import com.velralia.app.feature.characterconstructor.presentation.adapters.CharacterPartTemplatesAdapter
import com.velralia.app.feature.characterconstructor.presentation.viewmodels.CharacterConstructorViewModel

class CharacterPartPageTemplatesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Must be assigned before the first tap is forwarded, because reading this lateinit property
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var listener: OnTemplateClickListener

    /**
     * This indirection lets the adapter be built during construction, before the public listener
     * exists, since the listener is read only when a tap arrives.
     */
    private val recyclerViewTemplatesAdapterListener = object : OnTemplateClickListener {
        override fun onTemplateClick(template: CharacterConstructorViewModel.Template, templatePosition: Int) {
            listener.onTemplateClick(template, templatePosition)
        }
    }
    private val recyclerViewTemplatesAdapter = CharacterPartTemplatesAdapter(recyclerViewTemplatesAdapterListener)
    private val layoutManager: GridLayoutManager
    private val recyclerViewTemplates: RecyclerView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_character_part_page_templates, this, true)

        // The span count is fixed for the life of this view, so a later change in the available
        // width does not change the number of columns.
        val spanCount = ConstructorItemsSizeUtils.calculateTemplateSpanCount(context)
        layoutManager = GridLayoutManager(context, spanCount, RecyclerView.VERTICAL, false)

        recyclerViewTemplates = findViewById(R.id.recyclerViewTemplates)
        recyclerViewTemplates.layoutManager = layoutManager
        recyclerViewTemplates.adapter = recyclerViewTemplatesAdapter
    }

    /**
     * Sharing one pool lets several instances of this view reuse each other's template cells
     * instead of creating new ones.
     */
    fun setRecycledViewPool(pool: RecyclerView.RecycledViewPool) {
        recyclerViewTemplates.setRecycledViewPool(pool)
    }

    fun setTemplates(
        templates: List<CharacterConstructorViewModel.Template>,
        selectedTemplate: CharacterConstructor.SubcategoryItemIndex?,
        loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?
    ) {
        // Only a Template loading marker is passed on, and any other LoadingItemIndex subtype
        // reaches the adapter as null through the safe cast.
        recyclerViewTemplatesAdapter.setTemplates(
            templates,
            selectedTemplate,
            loadingItemIndex as? CharacterConstructorViewModel.LoadingItemIndex.Template
        )

        scrollToSelectedPosition()
    }

    /**
     * Unlike setTemplates, this passes the loading index to the adapter without narrowing it, and
     * it does not trigger a scroll.
     */
    fun setLoadingItemIndex(loadingItemIndex: CharacterConstructorViewModel.LoadingItemIndex?) {
        recyclerViewTemplatesAdapter.setLoadingItemIndex(loadingItemIndex)
    }

    fun setSelectedTemplate(selectedTemplate: CharacterConstructor.SubcategoryItemIndex?) {
        recyclerViewTemplatesAdapter.setSelectedTemplate(selectedTemplate)

        scrollToSelectedPosition()
    }

    /**
     * The check is deferred to the next global layout because the completely-visible positions
     * still describe the old items until the RecyclerView has laid out the new ones. The listener
     * removes itself on its first call, so it runs once for each request.
     */
    private fun scrollToSelectedPosition() {
        recyclerViewTemplates.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerViewTemplates.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                val selectedItem = recyclerViewTemplatesAdapter.getSelectedItemPosition()

                // Scrolls only when the selection lies outside the fully visible range. For
                // example, with items 0 to 7 fully shown, a selection at 3 leaves the list still,
                // while one at 12 scrolls it into view. A partly visible selected cell counts as
                // outside.
                if (selectedItem < firstVisibleItem || selectedItem > lastVisibleItem) {
                    layoutManager.scrollToPosition(selectedItem)
                }
            }
        })
    }
}
