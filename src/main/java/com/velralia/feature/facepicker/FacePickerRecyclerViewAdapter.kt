/*
 * Shows a list of faces as fixed-size square FaceView cells and marks one chosen position by
 * showing that cell's edit icon. setFaces swaps in a new list and lets DiffUtil send only the
 * item-level changes. setCurrentItemPosition rebinds just the cells whose marking changed, and
 * onBindViewHolder applies both states to a cell. The listener must be assigned before the first
 * holder is created, because every holder hands it to its FaceView.
 */
package com.velralia.feature.facepicker

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

class FacePickerRecyclerViewAdapter : RecyclerView.Adapter<FacePickerRecyclerViewAdapter.FaceRecyclerViewHolder>() {

    interface Listener : FaceView.Listener

    lateinit var listener: Listener

    private var faces: List<Face> = emptyList()

    /**
     * Position whose edit icon is shown; -1 means no cell is marked.
     */
    private var currentItemPosition: Int = -1

    class FaceRecyclerViewHolder(private val faceView: FaceView, listener: Listener) :
        RecyclerView.ViewHolder(faceView) {

        init {
            faceView.listener = listener
        }

        fun bind(face: Face) {
            faceView.setFaceIconUrl(face.iconUrl)
            faceView.showBorder(false)
        }

        fun setEditIconVisible(visible: Boolean) {
            faceView.setEditIconVisible(visible)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size)
        val view = FaceView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(size, size)
        }

        return FaceRecyclerViewHolder(view, listener = listener)
    }

    override fun getItemCount(): Int = faces.size

    override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
        holder.bind(faces[position])
        // The icon state is set on every bind, whether shown or hidden, so a recycled view never
        // keeps the previous cell's icon.
        holder.setEditIconVisible(position == currentItemPosition)
    }

    fun setFaces(faces: List<Face>) {
        val diffUtilCallback = FacesAdapterDiffUtilCallback(
            facesOld = this.faces,
            facesNew = faces
        )

        // The diff is computed while this.faces still holds the old list. The list is replaced
        // before dispatching so that the resulting notify calls see the new size and items.
        val productsDiffResult = DiffUtil.calculateDiff(diffUtilCallback)

        this.faces = faces

        productsDiffResult.dispatchUpdatesTo(this)
    }

    fun setCurrentItemPosition(position: Int) {
        if (currentItemPosition != position) {
            val oldValue = currentItemPosition
            currentItemPosition = position
            // For example, moving from 2 to 5 rebinds only cells 2 and 5; a -1 on either side
            // skips that notify.
            if (oldValue != -1) notifyItemChanged(oldValue)
            if (position != -1) notifyItemChanged(position)
        }
    }

    private class FacesAdapterDiffUtilCallback(
        private val facesOld: List<Face>,
        private val facesNew: List<Face>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = facesOld.size

        override fun getNewListSize(): Int = facesNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A matching id marks the same face, so DiffUtil reports a move or change instead of a
            // removal plus an insertion.
            return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val faceOld = facesOld[oldItemPosition]
            val faceNew = facesNew[newItemPosition]

            // A face with the same id but a different icon URL or version is reported as changed
            // and rebound.
            return faceOld.iconUrl == faceNew.iconUrl &&
                    faceOld.version == faceNew.version
        }
    }

}
