/*
 * Shows the faces of an emotion part as selectable square items. setData takes the faces and
 * selectedFaceIndex from a StickerConstructorPartEmotion, the same type the emotion adapter uses,
 * then refreshes and restores the selection. Selection changes are forwarded to
 * listenerOnFaceSelected with the face at that position. Unlike the other two adapters it keeps no
 * part, since each face supplies its own icon URL.
 */
package com.velralia.app.adapters.sticker.constructor

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.adapters.SelectableViewAdapter
import com.velralia.app.views.constructor.StickerConstructorFaceView
import com.velralia.core.data.Face
import com.velralia.core.data.constructor.StickerConstructorPartEmotion
import java.lang.ref.WeakReference

class StickerConstructorFaceAdapter constructor() :
    SelectableViewAdapter<StickerConstructorFaceAdapter.FaceViewHolder>() {

    class FaceViewHolder(val itemFaceView: StickerConstructorFaceView)
        : RecyclerView.ViewHolder(itemFaceView) {
        /**
         * Loads the face's icon URL with a fixed query parameter appended.
         */
        fun setFace(face: Face) = itemFaceView.setFaceImageUrl("${face.iconUrl}?nwm=1")
    }

    class FaceViewItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        private val hPadding = context.resources.getDimensionPixelSize(
            R.dimen.view_constructor_tabs_part_color_padding_between_items
        )

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // Equal padding on both sides and none vertically, so neighbours end up 2 × hPadding
            // apart and the outer items hPadding from the edges.
            outRect.set(hPadding, 0, hPadding, 0)
        }
    }

    private var items: List<Face> = listOf()
    /**
     * The selection callback reaches the adapter only through this weak reference and does nothing
     * once it is cleared.
     */
    private val weakThis = WeakReference(this)

    init {
        setOnSelectionChangedListener { _, position ->
            val thisAdapter = weakThis.get()
            if (thisAdapter != null) {
                // The position must lie within items, since an out-of-range index throws here.
                thisAdapter.listenerOnFaceSelected?.invoke(thisAdapter.items[position], position)
            }
        }
    }

    /**
     * Only faces and selectedFaceIndex are read, and the list is refreshed before the selection is
     * restored.
     */
    fun setData(constructorPart: StickerConstructorPartEmotion) {
        items = constructorPart.faces

        notifyDataSetChanged()

        setSelectedPosition(constructorPart.selectedFaceIndex, false)
    }

    var listenerOnFaceSelected: ((face: Face, index: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
        // Square cells of the same size as the emotion adapter's cells.
        val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)
        val itemFaceView = StickerConstructorFaceView(parent.context)

        val itemFaceViewLayoutParams = ViewGroup.LayoutParams(size, size)

        itemFaceView.layoutParams = itemFaceViewLayoutParams

        return FaceViewHolder(itemFaceView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        holder.setFace(items[position])
    }
}
