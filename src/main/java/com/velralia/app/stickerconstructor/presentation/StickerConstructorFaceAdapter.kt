/*
 * Shows face icons in a RecyclerView and marks one as selected by index, where -1 means none.
 * setData diffs the old and new lists by face id and selection state. setSelectedFaceIndex rebinds
 * only the two affected rows with a payload, so selection changes update isSelected without
 * reloading images. Each holder reports clicks to the listener as an adapter position.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face

class StickerConstructorFaceAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<StickerConstructorFaceAdapter.FaceViewHolder>() {

    interface Listener : FaceViewHolder.Listener

    private var items = emptyList<Face>()
    /**
     * Position in items of the selected face, or -1 when none is selected.
     */
    private var selectedFaceIndex = -1

    /**
     * Partial-rebind payload that carries the new selected index; each holder compares it with its
     * own position.
     */
    private sealed class Payload {
        data class SelectedFaceIndex(val selectedFaceIndex: Int) : Payload()
    }

    /**
     * The old list and index go into the diff before the fields are replaced, and updates are
     * dispatched only afterwards, so binds triggered by the dispatch read the new data.
     */
    fun setData(faces: List<Face>, selectedFaceIndex: Int) {
        // Store as local val
        val items = this.items

        // Calculate DiffUtil
        val result =
            DiffUtil.calculateDiff(
                DiffUtilCallback(
                    items, this.selectedFaceIndex,
                    faces, selectedFaceIndex
                )
            )

        // Update items
        this.items = faces

        // Update selected face index
        this.selectedFaceIndex = selectedFaceIndex

        // Dispatch updates
        result.dispatchUpdatesTo(this)
    }

    /**
     * Example: a change from 2 to 5 notifies rows 2 and 5, so row 2 deselects and row 5 selects.
     * When either index is -1, that side is skipped.
     */
    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        val oldSelectedFaceIndex = this.selectedFaceIndex

        this.selectedFaceIndex = selectedFaceIndex

        if (oldSelectedFaceIndex != -1) {
            notifyItemChanged(oldSelectedFaceIndex, Payload.SelectedFaceIndex(selectedFaceIndex))
        }

        if (selectedFaceIndex != -1) {
            notifyItemChanged(selectedFaceIndex, Payload.SelectedFaceIndex(selectedFaceIndex))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
        val faceSize = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

        return FaceViewHolder(
            StickerConstructorFaceView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(faceSize, faceSize)
            },
            listener
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
        holder.bind(items[position], selectedFaceIndex)
    }

    /**
     * An empty payload list means a full rebind; otherwise only the selection state is refreshed
     * and the image is left alone.
     */
    override fun onBindViewHolder(holder: FaceViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        payloads.forEach { payload ->
            when (payload) {
                is Payload.SelectedFaceIndex -> {
                    holder.bindSelectedFaceIndex(payload.selectedFaceIndex)
                }
            }
        }
    }

    /**
     * Adds the same padding on both sides of every item, so neighbours end up twice that value
     * apart.
     */
    class FaceViewItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        private val hPadding = context.resources.getDimensionPixelSize(R.dimen.view_sticker_constructor_tabs_part_color_horizontal_padding)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.set(hPadding, 0, hPadding, 0)
        }
    }

    class FaceViewHolder internal constructor(
        private val view: StickerConstructorFaceView,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {

        interface Listener {
            fun onFaceClick(faceIndex: Int)
        }

        /**
         * The position is read at click time, so it stays current after items move without the
         * listener being set again.
         */
        init {
            view.setOnClickListener {
                listener.onFaceClick(absoluteAdapterPosition)
            }
        }

        /**
         * Appends a fixed query parameter to the icon URL; the view is selected when this position
         * equals the selected index.
         */
        fun bind(item: Face, selectedFaceIndex: Int) {
            view.setFaceImageUrl(item.iconUrl + "?nwm=1")
            view.isSelected = absoluteAdapterPosition == selectedFaceIndex
        }

        fun bindSelectedFaceIndex(selectedFaceIndex: Int) {
            view.isSelected = absoluteAdapterPosition == selectedFaceIndex
        }
    }

    private class DiffUtilCallback(
        private val itemsOld: List<Face>,
        private val selectedFaceIndexOld: Int,
        private val itemsNew: List<Face>,
        private val selectedFaceIndexNew: Int
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = itemsOld.size

        override fun getNewListSize(): Int = itemsNew.size

        /**
         * Faces match by id, so a face whose other fields changed is updated in place, not removed
         * and re-added.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return itemsOld[oldItemPosition].id == itemsNew[newItemPosition].id
        }

        /**
         * A row also counts as changed when its selection flips: if the old selection is 1 and the
         * new one is 3, rows 1 and 3 both differ even when the faces are equal.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val isSelectedOld = oldItemPosition == selectedFaceIndexOld
            val isSelectedNew = newItemPosition == selectedFaceIndexNew

            return itemsOld[oldItemPosition] == itemsNew[newItemPosition] && isSelectedOld == isSelectedNew
        }
    }
}
