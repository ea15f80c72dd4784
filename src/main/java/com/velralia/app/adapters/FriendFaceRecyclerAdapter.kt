/*
 * Shows an add-friend button followed by one round image per friend Face, so adapter positions are
 * shifted by one relative to the faces list. Each holder wires its clicks to the shared listener
 * at bind time, and face images are loaded asynchronously through Glide. setItems swaps the list
 * and redraws every row, and the listener must be assigned before the first bind.
 */
package com.velralia.app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView

class FriendFaceRecyclerAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * onCreateViewHolder and onBindViewHolder throw for any view type other than these two.
         */
        private const val ITEM_VIEW_TYPE_ADD_FRIEND = 0
        private var ITEM_VIEW_TYPE_ITEM = 1
    }

    lateinit var listener: Listener

    /**
     * Resolved once when the adapter is built and passed to every face bind.
     */
    private val backgroundColor = ContextCompat.getColor(context, R.color.friendmoji_face_bg_color)

    private var faces: List<Face> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_VIEW_TYPE_ADD_FRIEND) {
            val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_add_friend_item_height)
            // Inflated without a parent, so the XML root's layout params are dropped and replaced
            // below by a square of the item-height dimension.
            val addFriendView = LayoutInflater.from(parent.context).inflate(R.layout.view_add_friend_button, null) as FrameLayout

            addFriendView.layoutParams = ViewGroup.LayoutParams(size, size)

            return AddFriendViewHolder(addFriendView)
        } else if (viewType == ITEM_VIEW_TYPE_ITEM) {
            val size = parent.resources.getDimensionPixelSize(R.dimen.fragment_friendmoji_face_size)
            val faceView = LayoutInflater.from(parent.context).inflate(R.layout.view_friend_face_item, null) as FrameLayout

            faceView.layoutParams = ViewGroup.LayoutParams(size, size)

            return FaceViewHolder(faceView)
        } else {
            throw IllegalArgumentException("Wrong view type.")
        }
    }

    // The first item is the "add friend" button, followed by the faces
    override fun getItemCount() = faces.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)

        if (viewType == ITEM_VIEW_TYPE_ADD_FRIEND) {
            holder as AddFriendViewHolder

            holder.bind(listener)
        } else if (viewType == ITEM_VIEW_TYPE_ITEM) {
            holder as FaceViewHolder

            // Position 0 is the button, so position 3 shows faces[2].
            holder.bind(listener, faces[position - 1], backgroundColor)
        } else {
            throw IllegalArgumentException("Wrong view type.")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            ITEM_VIEW_TYPE_ADD_FRIEND
        } else {
            ITEM_VIEW_TYPE_ITEM
        }
    }

    /**
     * Takes an index into the faces list itself; an adapter position p corresponds to index p - 1.
     */
    fun getFaceId(position: Int) : String {
        return faces[position].id
    }

    fun setItems(faces: List<Face>) {
        this.faces = faces

        // Without a diff, every row is rebound after the swap, the button included.
        notifyDataSetChanged()
    }

    interface Listener : AddFriendViewHolder.Listener, FriendFaceRecyclerAdapter.FaceViewHolder.Listener

    class FaceViewHolder(faceView: FrameLayout) : RecyclerView.ViewHolder(faceView) {

        interface Listener {
            fun onFaceClicked(face: Face)
        }

        private val imageView = faceView.findViewById<MirrorCircleImageView>(R.id.view_friend_face_item_image)

        fun bind(listener: Listener, face: Face, backgroundColor: Int) {
            // The click listener is replaced on each bind so it captures the face now shown in
            // this recycled holder.
            imageView.setOnClickListener {
                listener.onFaceClicked(face)
            }

            // A fixed query parameter is appended to the icon URL, and dontAnimate makes the image
            // appear without a transition.
            GlideApp.with(imageView)
                    .load(face.iconUrl + "?nwm=1")
                    .dontAnimate()
                    .into(imageView)
        }
    }

    class AddFriendViewHolder(addFriendView: FrameLayout) : RecyclerView.ViewHolder(addFriendView) {
        interface Listener {
            fun onAddNewFriendClicked()
        }

        private val addFriendBtn = addFriendView.findViewById<ImageView>(R.id.view_add_friend_button)

        fun bind(listener: Listener) {
            // Rebinding replaces the previous click listener rather than adding another.
            addFriendBtn.setOnClickListener {
                listener.onAddNewFriendClicked()
            }
        }
    }
}
