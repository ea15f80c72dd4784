/*
 * Shows a constructor part's template images as a list of ConstructorTemplateView rows, with at
 * most one row marked as loading. setData replaces the list and restores the part's stored
 * selection. A selection change from the base class is then passed to listenerOnTemplateSelected
 * with the chosen template and its index. setLoadingTemplate redraws only the rows whose loading
 * mark changes.
 */
package com.velralia.app.adapters.constructor

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.views.constructor.ConstructorTemplateView
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPartImage
import java.lang.ref.WeakReference

/**
 * Grid of a part's template images; the template twin of [ConstructorColorTemplateAdapter].
 */
class ConstructorImageTemplateAdapter :
    SelectableViewAdapter<ConstructorImageTemplateAdapter.TemplateViewHolder>() {

    class TemplateViewHolder(val itemViewTemplate: ConstructorTemplateView) :
        RecyclerView.ViewHolder(itemViewTemplate)

    private var items: List<Template> = listOf()

    private val weakThis = WeakReference(this)

    var listenerOnTemplateSelected: ((template: Template, position: Int) -> Unit)? = null

    private var loadingTemplate: Template? = null

    init {
        setOnSelectionChangedListener { _, newPosition ->
            weakThis.get()?.run {
                // items is read when the callback runs, so newPosition must be an index into the
                // list most recently given to setData.
                listenerOnTemplateSelected?.invoke(items[newPosition], newPosition)
            }
        }
    }

    fun setData(constructorPart: ConstructorPartImage) {
        items = constructorPart.templates

        notifyDataSetChanged()

        // Runs after items has been replaced, so the stored index refers to the new list and not
        // the old one.
        setSelectedPosition(constructorPart.selectedTemplateIndex, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        return TemplateViewHolder(
            ConstructorTemplateView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        with(holder.itemViewTemplate) {
            setImageBitmapUrl(items[position].url)
            // The == comparison uses Template.equals, so an equal template at another position
            // would also show as loading.
            setLoading(loadingTemplate == items[position])
        }
    }

    fun setLoadingTemplate(loadingTemplate: Template?) {
        // indexOf returns -1 for null or for a template not in the list, and the checks below skip
        // that value. For example, moving the mark from index 2 to index 5 redraws exactly rows 2
        // and 5.
        val oldIndex = items.indexOf(this.loadingTemplate)
        val newIndex = items.indexOf(loadingTemplate)

        this.loadingTemplate = loadingTemplate

        if (oldIndex > -1) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex > -1) {
            notifyItemChanged(newIndex)
        }
    }
}
