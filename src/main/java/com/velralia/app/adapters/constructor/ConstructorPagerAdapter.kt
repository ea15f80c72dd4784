/*
 * Builds the constructor's pager pages, one for each ConstructorPart, choosing the page view by
 * the part's type and wiring its callbacks to the shared colour and template listeners. Two maps
 * link each live page view and its tab id in both directions. instantiateItem fills both maps,
 * destroyItem clears the entries for the removed page, and setLoadingColor and setLoadingTemplate
 * use them to reach a page that currently exists. setConstructorParts swaps the list and, because
 * getItemPosition always answers POSITION_NONE, makes the pager rebuild all of its pages.
 */
package com.velralia.app.adapters.constructor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.velralia.app.views.constructor.ConstructorColorPageView
import com.velralia.app.views.constructor.ConstructorTabsView
import com.velralia.app.views.constructor.ConstructorTemplatePageView
import com.velralia.app.views.constructor.ConstructorTemplateWithColorPageView
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import com.velralia.core.data.constructor.ConstructorPartColor
import com.velralia.core.data.constructor.ConstructorPartImage
import com.velralia.core.data.constructor.ConstructorPartImageWithColor

/**
 * One page per face part: colours, templates, or templates with colours. Pages report changes
 * with the id of their part (the tab id).
 */
class ConstructorPagerAdapter : PagerAdapter() {

    private var constructorParts: List<ConstructorPart> = ArrayList()
    /**
     * Holds entries only for pages the ViewPager currently has built, so a loading update for a
     * part whose page is not built finds nothing and is dropped.
     */
    private val tabIdToView = HashMap<String, View>()
    private val viewToTabId = HashMap<View, String>()

    private var listenerColorChanged: ConstructorTabsView.OnColorChangedListener? = null
    /**
     * The page callbacks read these fields when they fire, not when the page is built, so
     * listeners set after the pages exist still take effect.
     */
    private var listenerTemplateChanged: ConstructorTabsView.OnTemplateChangedListener? = null

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val constructorPart = constructorParts[position]
        // Two parts with the same id would share one tabIdToView entry, so only the later page
        // would be reachable by that tab id.
        val tabId = constructorPart.id

        val view: View = when (constructorPart) {
            is ConstructorPartColor -> ConstructorColorPageView(context).apply {
                setData(constructorPart)
                listenerOnColorSelected = { color, _ -> listenerColorChanged?.onColorChanged(tabId, color) }
            }
            is ConstructorPartImage -> ConstructorTemplatePageView(context).apply {
                setData(constructorPart)
                listenerOnTemplateChanged = { template, _ -> listenerTemplateChanged?.onTemplateChanged(tabId, template) }
            }
            is ConstructorPartImageWithColor -> ConstructorTemplateWithColorPageView(context).apply {
                setData(constructorPart)
                listenerOnColorSelected = { color, _ -> listenerColorChanged?.onColorChanged(tabId, color) }
                listenerOnTemplateChanged = { template, _ -> listenerTemplateChanged?.onTemplateChanged(tabId, template) }
            }
            // Only the three face part types have a page
            else -> throw IllegalStateException()
        }

        tabIdToView[tabId] = view
        viewToTabId[view] = tabId
        container.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val view = obj as View
        // Removing by view yields the tab id, so the reverse entry goes too. A view not in the map
        // leaves tabIdToView unchanged.
        viewToTabId.remove(view)?.let { tabIdToView.remove(it) }
        container.removeView(view)
    }

    // Pages are rebuilt whenever the parts change
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun getCount(): Int = constructorParts.size

    /**
     * The part id also serves as the page title.
     */
    override fun getPageTitle(position: Int): CharSequence = constructorParts[position].id

    fun setConstructorParts(context: Context, constructorParts: List<ConstructorPart>) {
        this.constructorParts = constructorParts
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager destroy every
        // current page and instantiate it again from the new list.
        notifyDataSetChanged()
    }

    fun setListenerColorChanged(listener: ConstructorTabsView.OnColorChangedListener) {
        this.listenerColorChanged = listener
    }

    fun setListenerTemplateChanged(listener: ConstructorTabsView.OnTemplateChangedListener) {
        this.listenerTemplateChanged = listener
    }

    fun setLoadingColor(tabId: String, color: Int?) {
        // When no page exists for the tab, or the page has no colour picker, the call does
        // nothing. A null colour is passed on to the view unchanged.
        when (val view = tabIdToView[tabId]) {
            is ConstructorColorPageView -> view.setLoadingColor(color)
            is ConstructorTemplateWithColorPageView -> view.setLoadingColor(color)
        }
    }

    fun setLoadingTemplate(tabId: String, template: Template?) {
        // Only template pages and template-with-colour pages accept this call, and any other page,
        // or none, ignores it.
        when (val view = tabIdToView[tabId]) {
            is ConstructorTemplatePageView -> view.setLoadingTemplate(template)
            is ConstructorTemplateWithColorPageView -> view.setLoadingTemplate(template)
        }
    }
}
