/*
 * Backs a list of fixed-size FaceView cells, one per Face, and marks at most one of them as
 * current by showing its edit icon. Callers replace the whole list through setFaces, which diffs
 * it against the previous one so only changed cells rebind. They move the highlight with
 * setCurrentItemPosition, which rebinds just the old and new cells. The listener must be assigned
 * before the first cell is created, because each holder hands it to its FaceView.
 */
package com.velralia.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.views.constructor.FaceView
import com.velralia.core.data.Face

class FacePickerRecyclerViewAdapter : RecyclerView.Adapter<FacePickerRecyclerViewAdapter.FaceRecyclerViewHolder>() {

    lateinit var listener: Listener

    private var faces: List<Face> = emptyList()

    /**
     * -1 means no cell is current; any other value is an adapter position that onBindViewHolder
     * compares against.
     */
    private var currentItemPosition = -1

    fun setFaces(faces: List<Face>) {
        // The diff must be taken against the old list before it is replaced, and the updates
        // dispatched only after the swap so the rebinds read the new list.
        val diff = FacesAdapterDiffUtilCallback(this.faces, faces)

        val diffResult = DiffUtil.calculateDiff(diff)

        this.faces = faces

        diffResult.dispatchUpdatesTo(this)
    }
    
    fun setCurrentItemPosition(currentItemPosition: Int) {
        // Selecting the same position again does nothing. Moving from 2 to 5 rebinds position 2,
        // which hides its icon, and position 5, which shows it; a -1 on either side skips that
        // notification.
        if (this.currentItemPosition == currentItemPosition) return

        val oldCurrentItemPosition = this.currentItemPosition
        this.currentItemPosition = currentItemPosition
        
        if (oldCurrentItemPosition != -1) {
            notifyItemChanged(oldCurrentItemPosition)
        }
        
        if (currentItemPosition != -1) {
            notifyItemChanged(currentItemPosition)
        }
    }

    override fun getItemCount() = faces.size

    override fun onBindViewHolder(holder: FaceRecyclerViewHolder, position: Int) {
        holder.bind(faces[position])
        holder.setEditIconVisible(position == currentItemPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceRecyclerViewHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.view_face_picker_item_size)
        val faceView = FaceView(parent.context)

        faceView.layoutParams = ViewGroup.LayoutParams(size, size)

        return FaceRecyclerViewHolder(faceView, listener)
    }

    /**
     * Faces match by id, and a matched face is rebound only when its iconUrl or version differs.
     */
    private class FacesAdapterDiffUtilCallback(
            private val facesOld: List<Face>,
            private val facesNew: List<Face>) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val snapshotOld = facesOld[oldItemPosition]
            val snapshotNew = facesNew[newItemPosition]

            return snapshotOld.id == snapshotNew.id
        }

        override fun getOldListSize() = facesOld.size

        override fun getNewListSize() = facesNew.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val snapshotOld = facesOld[oldItemPosition]
            val snapshotNew = facesNew[newItemPosition]

            return snapshotOld.iconUrl == snapshotNew.iconUrl && snapshotOld.version == snapshotNew.version
        }
    }

    class FaceRecyclerViewHolder(private val faceView: FaceView, private val listener: Listener): RecyclerView.ViewHolder(faceView) {

        init {
            faceView.listener = listener
        }

        fun bind(face: Face) {
            faceView.setFace(face)
            faceView.setFaceIconUrl(face.iconUrl)
            faceView.showBorder(false)
        }

        fun setEditIconVisible(editIconVisible: Boolean) {
            faceView.setEditIconVisible(editIconVisible)
        }
    }

    interface Listener : FaceView.Listener
}
