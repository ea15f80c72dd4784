/*
 * Lists the add-friend button at adapter position 0, followed by one row per face, so face indices
 * are shifted by one. Taps go to the listener given by setListener and are dropped until one is
 * set. Changing the faces or the selection rebinds every row.
 */
package com.velralia.app.feature.friendmoji

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.core.data.Face

/**
 * The row of friend faces: an "add friend" button first, then the faces; the selected face is
 * marked as selected.
 */
class FriendFaceRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onFaceClicked(face: Face)
        fun onAddNewFriendClicked()
        fun onAddNewFriendBannerClicked()
    }

    private var listener: Listener? = null
    private var faces: List<Face> = emptyList()
    private var selectedFaceIndex: Int = -1

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setFaces(faces: List<Face>) {
        this.faces = faces
        notifyDataSetChanged()
    }

    /**
     * An index into the faces, not an adapter position; -1 selects none.
     */
    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        this.selectedFaceIndex = selectedFaceIndex
        notifyDataSetChanged()
    }

    // The first item is the "add friend" button, followed by the faces
    override fun getItemCount() = faces.size + 1

    /**
     * View type depends only on position: 0 is the button, and every other position is a face.
     */
    override fun getItemViewType(position: Int) = if (position == 0) ITEM_VIEW_TYPE_ADD_FRIEND else ITEM_VIEW_TYPE_FACE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == ITEM_VIEW_TYPE_ADD_FRIEND) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.view_add_friend_button, parent, false)) {}
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.view_friend_face_item, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The button's listener is set on each bind and reads the listener at tap time, so a later
        // setListener still applies.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.view_add_friend_button).setOnClickListener { listener?.onAddNewFriendClicked() }
        } else {
            // Adapter position p shows faces[p - 1].
            val face = faces[position - 1]
            val imageView = holder.itemView.findViewById<android.widget.ImageView>(R.id.view_friend_face_item_image)
            imageView.setOnClickListener { listener?.onFaceClicked(face) }
            // With selectedFaceIndex 0, the face at adapter position 1 is selected; -1, or an
            // index past the faces, selects none.
            holder.itemView.isSelected = position - 1 == selectedFaceIndex
            // Glide ties the load to the image view, so a recycled row's pending load gives way to
            // the new face's icon.
            Glide.with(imageView).load(face.iconUrl).into(imageView)
        }
    }

    companion object {
        private const val ITEM_VIEW_TYPE_ADD_FRIEND = 0
        private const val ITEM_VIEW_TYPE_FACE = 1
    }
}
