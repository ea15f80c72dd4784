/*
 * A grid page of image templates, the counterpart of the color page. It inflates
 * view_constructor_template_page and sets a GridLayoutManager with a span count from
 * ConstructorItemsSizeUtils, plus TemplateViewItemDecoration. Items are delegated to
 * ConstructorImageTemplateAdapter. setData hands the part to the adapter and scrolls to its
 * selected template. listenerOnTemplateChanged and setLoadingTemplate forward to the adapter.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.constructor.ConstructorImageTemplateAdapter
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPartImage

/**
 * View part with Template tabs. Shows templates.
 */
class ConstructorTemplatePageView : FrameLayout {

    private lateinit var recyclerViewTemplates: RecyclerView

    private val adapter = ConstructorImageTemplateAdapter()

    private var constructorPart: ConstructorPartImage? = null

    var listenerOnTemplateChanged
        get() = adapter.listenerOnTemplateSelected
        set(value) {
            adapter.listenerOnTemplateSelected = value
        }

    /**
     * View part with template selection
     */
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * View part with template selection
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * View part with template selection
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        FrameLayout.inflate(context, R.layout.view_constructor_template_page, this)

        val spanCount = ConstructorItemsSizeUtils.calculateTemplateSpanCount(context)

        recyclerViewTemplates = findViewById(R.id.view_constructor_page_templates)
        // The decoration casts the layout manager to GridLayoutManager when it computes offsets,
        // so the manager set here must stay a grid.
        recyclerViewTemplates.layoutManager = GridLayoutManager(context, spanCount)
        recyclerViewTemplates.addItemDecoration(ConstructorTemplateView.TemplateViewItemDecoration(context))
        recyclerViewTemplates.adapter = adapter
    }

    fun setData(constructorPart: ConstructorPartImage) {
        this.constructorPart = constructorPart
        adapter.setData(constructorPart)
        // Uses selectedTemplateIndex directly as the adapter position, so the selected template
        // comes into view.
        recyclerViewTemplates.scrollToPosition(constructorPart.selectedTemplateIndex)
    }

    fun setLoadingTemplate(template: Template?) {
        // Posted to the view's message queue, so the adapter update runs later on the UI thread
        // instead of inside the caller's frame. If the view is not yet attached, it runs once the
        // view is attached.
        post {
            adapter.setLoadingTemplate(template)
        }
    }
}
