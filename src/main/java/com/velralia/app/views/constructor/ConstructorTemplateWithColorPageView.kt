/*
 * Shows a horizontal list of colors and a grid of templates, both filled from one
 * ConstructorPartImageWithColor. Each constructor calls init, which inflates the layout and
 * attaches a layout manager, a spacing decoration and an adapter to each list. setData hands the
 * color part and the image part to their adapters and scrolls each list to its stored selected
 * index. The loading setters are posted to the view's message queue, and the two listener
 * properties keep no state of their own: every read and write goes to an adapter.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.adapters.constructor.ConstructorColorImageTemplateAdapter
import com.velralia.app.adapters.constructor.ConstructorImageTemplateAdapter
import com.velralia.app.utils.ConstructorItemsSizeUtils
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPartImageWithColor

import kotlin.Unit

class ConstructorTemplateWithColorPageView : FrameLayout {

    /**
     * Field initializers run after the FrameLayout super constructor, so context is already
     * available here, and both adapters exist before init attaches them.
     */
    private val adapterColors = ConstructorColorImageTemplateAdapter(context)
    private val adapterTemplates = ConstructorImageTemplateAdapter()

    /**
     * Assigned in init, which every constructor calls, so they are set before any public method
     * can run.
     */
    private lateinit var recyclerViewColors: RecyclerView
    private lateinit var recyclerViewTemplates: RecyclerView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.view_constructor_template_with_color_page, this)

        // The span count is read once, when the view is inflated, and is fixed for this view's
        // grid.
        val templateSpanCount = ConstructorItemsSizeUtils.calculateTemplateSpanCount(context)

        recyclerViewColors = findViewById(R.id.view_constructor_page_with_color_colors)
        recyclerViewColors.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewColors.addItemDecoration(ColorViewItemDecoration(context))
        recyclerViewColors.adapter = adapterColors

        recyclerViewTemplates = findViewById(R.id.view_constructor_page_with_color_templates)
        recyclerViewTemplates.layoutManager = GridLayoutManager(context, templateSpanCount)
        recyclerViewTemplates.addItemDecoration(ConstructorTemplateView.TemplateViewItemDecoration(context))
        recyclerViewTemplates.adapter = adapterTemplates
    }

    fun setData(constructorPart: ConstructorPartImageWithColor) {
        adapterColors.setData(constructorPart.partColor)
        // The scroll comes after the adapter receives its data, so the selected index refers to
        // items the list already holds.
        recyclerViewColors.scrollToPosition(constructorPart.partColor.selectedColorIndex)

        adapterTemplates.setData(constructorPart.partImage)
        recyclerViewTemplates.scrollToPosition(constructorPart.partImage.selectedTemplateIndex)
    }

    fun setLoadingColor(loadingColor: Int?) {
        // Runs the adapter update later on the UI thread, after anything already queued there,
        // rather than inside the caller's frame.
        post {
            adapterColors.setLoadingColor(loadingColor)
        }
    }

    fun setLoadingTemplate(template: Template?) {
        post {
            adapterTemplates.setLoadingTemplate(template)
        }
    }

    /**
     * Only forwards to the color adapter's listener; assigning null passes null straight to the
     * adapter.
     */
    var listenerOnColorSelected: ((color: Int, index: Int) -> Unit)?
        get() = adapterColors.listenerOnColorSelected
        set(value) {
            adapterColors.listenerOnColorSelected = value
        }

    /**
     * Although named "changed", this wraps the template adapter's listenerOnTemplateSelected.
     */
    var listenerOnTemplateChanged: ((template: Template, index: Int) -> Unit)?
        get() = adapterTemplates.listenerOnTemplateSelected
        set(value) {
            adapterTemplates.listenerOnTemplateSelected = value
        }

    class ColorViewItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val hPadding = context.resources.getDimensionPixelSize(R.dimen.view_constructor_tabs_part_color_padding_between_items)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Each item gets hPadding on both sides and none vertically, so neighbours are
            // 2·hPadding apart. For example, hPadding of 8px gives a 16px gap between colors and
            // 8px at the list ends.
            outRect.set(hPadding, 0, hPadding, 0)
        }
    }
}
