/*
 * Lists palette colors for a constructor part as full-width, selectable template rows. Each row
 * shows a bitmap fetched from a URL built from the part's icon URL, material, style, palette id
 * and the template size. setData fills the lateinit URL fields, refreshes everything and then
 * restores selectedColorIndex silently, so it must come before binding. User taps reach
 * listenerOnColorSelected through SelectableViewAdapter, and setLoadingColor toggles a loading
 * state on the rows whose color matches.
 */
package com.velralia.app.adapters.constructor

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.views.constructor.ConstructorTemplateView
import com.velralia.core.data.constructor.ConstructorPartColor
import java.lang.ref.WeakReference

class ConstructorColorTemplateAdapter(context: Context) :
    SelectableViewAdapter<ConstructorColorTemplateAdapter.ColorViewHolder>() {

    class ColorViewHolder(val itemViewColor: ConstructorTemplateView) :
        RecyclerView.ViewHolder(itemViewColor)

    private var items: List<Int> = listOf()
    private lateinit var colorIconUrl: String
    private lateinit var material: String
    private lateinit var style: String

    /**
     * The lambda registered in init reaches items through this weak reference rather than
     * directly.
     */
    private val weakThis = WeakReference(this)

    var listenerOnColorSelected: ((paletteColor: Int, position: Int) -> Unit)? = null

    private val iconSize: Int = context.resources.getDimensionPixelSize(R.dimen.view_constructor_template_size)

    private var loadingColor: Int? = null

    init {
        setOnSelectionChangedListener { _, newPosition ->
            weakThis.get()?.run {
                // Reports the palette value at the new index together with that index; the old
                // position is ignored.
                listenerOnColorSelected?.invoke(items[newPosition], newPosition)
            }
        }
    }

    fun setData(constructorPart: ConstructorPartColor) {
        items = constructorPart.colors
        colorIconUrl = constructorPart.colorIconUrl
        material = constructorPart.material
        style = constructorPart.style

        notifyDataSetChanged()

        // Passing false means a restored selection only rebinds rows and never calls
        // listenerOnColorSelected.
        setSelectedPosition(constructorPart.selectedColorIndex, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(
            ConstructorTemplateView(parent.context).apply {
                // Rows span the parent's width, with height taken from the template view.
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        with(holder.itemViewColor) {
            // Example: url u, material m, palette id 4, size 96 and style s give
            // u?material=m&palette_id=4&square=96&style=s.
            setImageBitmapUrl("$colorIconUrl?material=$material&palette_id=${items[position]}&square=${iconSize}&style=$style")
            setLoading(loadingColor == items[position])
        }
    }

    fun setLoadingColor(loadingColor: Int?) {
        // Both indexes are found before the field changes, so the previously flagged row can still
        // be cleared.
        val oldIndex = items.indexOf(this.loadingColor)
        val newIndex = items.indexOf(loadingColor)

        this.loadingColor = loadingColor

        // A -1 index, from a null or missing color, skips its rebind; for example, clearing with
        // null rebinds only the old row.
        if (oldIndex > -1) {
            notifyItemChanged(oldIndex)
        }
        if (newIndex > -1) {
            notifyItemChanged(newIndex)
        }
    }

}
