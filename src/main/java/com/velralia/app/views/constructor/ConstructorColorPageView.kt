/*
 * A grid page of color choices. It inflates the shared template-page layout and lays its
 * RecyclerView out as a grid whose column count comes from ConstructorItemsSizeUtils. Items are
 * drawn by ConstructorColorTemplateAdapter. Callers push a ConstructorPartColor through setData
 * and mark a color as loading through setLoadingColor. Picks come back through
 * listenerOnColorSelected, which is stored on the adapter rather than in this view.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.constructor.ConstructorColorTemplateAdapter
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.core.data.constructor.ConstructorPartColor

class ConstructorColorPageView : FrameLayout{

    private lateinit var recyclerViewTemplates: RecyclerView

    /**
     * Built in the property initializer, which runs after the super constructor and before any
     * constructor body, so the adapter already exists when init attaches it.
     */
    private val adapter = ConstructorColorTemplateAdapter(context)

    var listenerOnColorSelected
        get() = adapter.listenerOnColorSelected
        set(value) {
            adapter.listenerOnColorSelected = value
        }

    /**
     * View part with color selection
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * View part with color selection
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * View part with color selection
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        FrameLayout.inflate(context, R.layout.view_constructor_template_page, this)

        val spanCount = ConstructorItemsSizeUtils.calculateTemplateSpanCount(context)

        recyclerViewTemplates = findViewById(R.id.view_constructor_page_templates)
        recyclerViewTemplates.addItemDecoration(ConstructorTemplateView.TemplateViewItemDecoration(context))
        recyclerViewTemplates.layoutManager = GridLayoutManager(context, spanCount)
        recyclerViewTemplates.adapter = adapter
    }

    fun setData(constructorPart: ConstructorPartColor) {
        adapter.setData(constructorPart)
        // Brings the selected color into view, using its index as the adapter position.
        recyclerViewTemplates.scrollToPosition(constructorPart.selectedColorIndex)
    }

    fun setLoadingColor(loadingColor: Int?) {
        post {
            adapter.setLoadingColor(loadingColor)
        }
    }
}
