/*
 * A white panel hosting a ViewPager whose pages come from ConstructorPagerAdapter. Every public
 * method only forwards to that adapter. setConstructorParts supplies the parts, and the two
 * listener setters route color and template picks back out. The loading setters mark a color or
 * template as loading on the page identified by tabId. The adapter is created with the view, so
 * these calls work any time after construction.
 */
package com.velralia.app.views.constructor

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.velralia.app.R
import com.velralia.app.adapters.constructor.ConstructorPagerAdapter
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart

class ConstructorTabsView : FrameLayout {

    private val viewPagerAdapter = ConstructorPagerAdapter()

    /**
     * View with tabs for constructor
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * View with tabs for constructor
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * View with tabs for constructor
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        FrameLayout.inflate(context, R.layout.view_tabs_constructor, this)

        val viewPager = findViewById<ViewPager>(R.id.view_tabs_constructor_view_pager)
        viewPager.adapter = viewPagerAdapter

        // Set in code after inflation and after the super constructor, so it replaces any
        // background given through XML attributes.
        setBackgroundColor(Color.WHITE)
    }

    fun setConstructorParts(constructorParts: List<ConstructorPart>) {
        viewPagerAdapter.setConstructorParts(context, constructorParts)
    }

    fun setListenerColorChanged(listenerColorChanged: OnColorChangedListener) {
        viewPagerAdapter.setListenerColorChanged(listenerColorChanged)
    }

    /**
     * A null color is passed through unchanged, and the adapter decides what it means.
     */
    fun setLoadingColor(tabId: String, color: Int?) {
        viewPagerAdapter.setLoadingColor(tabId, color)
    }

    fun setListenerTemplateChanged(listenerTemplateChanged: OnTemplateChangedListener) {
        viewPagerAdapter.setListenerTemplateChanged(listenerTemplateChanged)
    }

    fun setLoadingTemplate(tabId: String, template: Template?) {
        viewPagerAdapter.setLoadingTemplate(tabId, template)
    }

    /**
     * Listens for color changed on part with [tabId]
     */
    interface OnColorChangedListener {
        fun onColorChanged(tabId: String, color: Int)
    }

    /**
     * Listen for template changed on part with [tabId]
     */
    interface OnTemplateChangedListener {
        fun onTemplateChanged(tabId: String, template: Template)
    }
}
