/*
 * Shows faces as square cells that wrap a FaceView with a shadow beneath it. One chosen position
 * is marked by styling its face as selected and hiding its shadow. setFaces swaps the list through
 * DiffUtil, and setCurrentItemPosition rebinds only the previously and newly chosen cells.
 * onBindViewHolder applies both the face data and the selection state. The listener must be set
 * before any holder is created, since each holder passes it to the inner FaceView.
 */
package com.velralia.feature.facepicker

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

class FacePickerV2RecyclerViewAdapter : RecyclerView.Adapter<FacePickerV2RecyclerViewAdapter.FaceRecyclerViewHolder>() {

    interface Listener : FaceView.Listener

    lateinit var listener: Listener

    private var faces: List<Face> = emptyList()

    /**
     * -1 means no cell is selected.
     */
    private var currentItemPosition: Int = -1

    class FaceRecyclerViewHolder(
        private val faceWithShadowView: FaceWithShadowView,
        listener: Listener
    ) : RecyclerView.ViewHolder(faceWithShadowView) {

        /**
         * Listener, icon and selection calls all go to the inner FaceView; the outer view only
         * handles the shadow.
         */
        private val faceView = faceWithShadowView.viewFace

        init {
            faceView.listener = listener
        }

        fun bind(face: Face) {
            faceView.setFaceIconUrl(face.iconUrl)
            faceView.showBorder(false)

            // The edit icon is hidden on every bind, because this variant marks selection through
            // style and shadow instead.
            faceView.setEditIconVisible(false)
        }

        fun setSelected(isSelected: Boolean) {
            faceView.setSelectedForStyle(isSelected, false)
            // Selected cells lose their shadow and unselected ones show it, so rebinding the
            // previous selection restores its shadow.
            faceWithShadowView.setShadowEnabled(!isSelected)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size_v2)
        val view = FaceWithShadowView(parent.context).apply {
            // Clipping is switched off so the shadow and styled face can draw beyond the cell's
            // bounds.
            clipChildren = false
            clipToPadding = false
            clipToOutline = false
            layoutParams = ViewGroup.LayoutParams(size, size)
        }

        return FaceRecyclerViewHolder(view, listener = listener)
    }

    override fun getItemCount(): Int = faces.size

    override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
        holder.bind(faces[position])
        holder.setSelected(position == currentItemPosition)
    }

    fun setFaces(faces: List<Face>) {
        val diffUtilCallback = FacesAdapterDiffUtilCallback(
            facesOld = this.faces,
            facesNew = faces
        )

        val productsDiffResult = DiffUtil.calculateDiff(diffUtilCallback)

        // Assigned after the diff is computed from the old list but before dispatch, so the
        // notifications see the new contents.
        this.faces = faces

        productsDiffResult.dispatchUpdatesTo(this)
    }

    fun setCurrentItemPosition(position: Int) {
        if (currentItemPosition != position) {
            val oldValue = currentItemPosition
            currentItemPosition = position
            if (oldValue != -1) notifyItemChanged(oldValue)
            // Going from 0 to 3 rebinds cells 0 and 3; passing -1 clears the selection and rebinds
            // only the old cell.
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
            return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val faceOld = facesOld[oldItemPosition]
            val faceNew = facesNew[newItemPosition]

            // Only icon URL and version count as content, so other changes to a face with the same
            // id don't trigger a rebind.
            return faceOld.iconUrl == faceNew.iconUrl &&
                    faceOld.version == faceNew.version
        }
    }

}
