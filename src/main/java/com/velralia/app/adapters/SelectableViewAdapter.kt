/*
 * Keeps one selected position for a RecyclerView adapter. Binding marks the item view as selected
 * and installs a click handler that passes the clicked position to setSelectedPosition. That
 * method rebinds the old and new rows and can report the change to a single listener. Subclasses
 * must call super.onBindViewHolder so the selected state and click handling are applied.
 */
package com.velralia.app.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class SelectableViewAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    interface OnSelectionChangedListener {
        fun onSelectionChanged(selectedPositionOld: Int, selectedPositionNew: Int)
    }

    /**
     * -1 means nothing is selected; it equals RecyclerView.NO_POSITION, which setSelectedPosition
     * checks.
     */
    private var selectedPosition = -1
    private var listenerOnSelectionChanged: OnSelectionChangedListener? = null

    fun setOnSelectionChangedListener(listener: OnSelectionChangedListener) {
        this.listenerOnSelectionChanged = listener
    }

    fun setOnSelectionChangedListener(block: (Int, Int) -> Unit) {
        this.setOnSelectionChangedListener(object : OnSelectionChangedListener {
            override fun onSelectionChanged(selectedPositionOld: Int, selectedPositionNew: Int) {
                block(selectedPositionOld, selectedPositionNew)
            }
        })
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.isSelected = selectedPosition == position
        holder.itemView.setOnClickListener {
            // The position is read when the click happens rather than captured at bind time,
            // because the row may have moved since; NO_POSITION means the holder no longer maps to
            // an item.
            val clickPosition = holder.adapterPosition
            if (clickPosition != RecyclerView.NO_POSITION) {
                setSelectedPosition(clickPosition, true)
            }
        }
    }

    fun setSelectedPosition(selectedPosition: Int, shouldTriggerListener: Boolean) {
        val oldPosition = this.selectedPosition
        // Selecting the current position again does nothing, so no rows rebind and the listener
        // does not fire.
        if (selectedPosition == oldPosition) return

        this.selectedPosition = selectedPosition

        if (oldPosition != RecyclerView.NO_POSITION) {
            notifyItemChanged(oldPosition)
        }
        notifyItemChanged(selectedPosition)

        if (shouldTriggerListener) {
            listenerOnSelectionChanged?.onSelectionChanged(oldPosition, selectedPosition)
        }
    }
}
