/*
 * Shows faces in a RecyclerView where each item pairs a face with the user's own face and
 * highlights the active one. setFaces diffs the old and new lists so only changed rows rebind, and
 * setActiveFace rebinds just the previous and new active rows. Each holder keeps the face it was
 * last bound to and passes that face to the click callback. The callback is lateinit and is only
 * read on a tap, so setOnClickListener must be called before the first tap.
 */
package com.velralia.app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.velralia.app.R
import com.velralia.app.views.MaskableFrameLayout
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView

import java.util.NoSuchElementException

import timber.log.Timber

class FabFriendFacesRecyclerViewAdapter : FabFacesRecyclerViewAdapter() {

    private var faces: List<Face> = emptyList()
    private var faceActive: Face? = null

    private lateinit var listenerOnClick: (Face) -> Unit

    override fun getItemCount() = faces.size

    /**
     * The view is inflated without a parent, so its layout params are set here: width comes from
     * the friend-specific dimension and height from the shared item height.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_fab_face_selector_friend_item,
            null
        ) as FrameLayout

        val width = parent.context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_friend_item_width)
        val height = parent.context.resources.getDimensionPixelSize(R.dimen.view_fab_face_selector_item_height)

        view.layoutParams = RecyclerView.LayoutParams(width, height)

        // Registered once per holder. Rebinding only changes the face that the holder reports.
        return FriendFaceViewHolder(view).apply {
            setOnClickListener {
                this@FabFriendFacesRecyclerViewAdapter.listenerOnClick(it)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val face = faces[position]
        // Compares ids, so a different Face instance with the same id still counts as active.
        val isActive = faceActive?.id == face.id
        val viewHolder = holder as FriendFaceViewHolder

        // getMyFace scans the whole list on every bind.
        viewHolder.bind(face, getMyFace(), isActive)
    }

    override fun setFaces(faces: List<Face>) {
        // The diff is computed against the old list, then the field is swapped before dispatching,
        // so rows rebound by the dispatch read the new list.
        val result = DiffUtil.calculateDiff(FabFacesAdapterDiffUtilCallback(this.faces, faces))
        this.faces = faces
        result.dispatchUpdatesTo(this)
    }

    /**
     * Returns the first face marked isFaceMyself. If there is none, it logs the exception and
     * returns null, and bind then skips loading the own-face image.
     */
    private fun getMyFace(): Face? {
        return try {
            faces.first { it.isFaceMyself }
        } catch (e: NoSuchElementException) {
            Timber.e(e)
            null
        }
    }

    override fun setActiveFace(faceActive: Face) {
        // Example: ids [a,b,c] with b active; setActiveFace(c) gives previousIndex 1 and
        // updateIndex 2, so both rows rebind. Setting b again rebinds only row 1. An id not in the
        // list rebinds only the previous row.
        val previousIndex = this.faceActive?.let { previous -> faces.indexOfFirst { it.id == previous.id } } ?: -1
        this.faceActive = faceActive
        val updateIndex = faces.indexOfFirst { it.id == faceActive.id }

        if (previousIndex > -1 && previousIndex != updateIndex) {
            notifyItemChanged(previousIndex)
        }

        if (updateIndex > -1) {
            notifyItemChanged(updateIndex)
        }
    }

    override fun setOnClickListener(listenerOnClick: (Face) -> Unit) {
        this.listenerOnClick = listenerOnClick
    }

    /**
     * Rows match by id and count as unchanged only when Face.equals holds, so a changed face with
     * the same id is rebound in place.
     */
    private class FabFacesAdapterDiffUtilCallback(private val facesOld: List<Face>, private val facesNew: List<Face>): DiffUtil.Callback() {
        override fun getOldListSize() = facesOld.size
        override fun getNewListSize() = facesNew.size
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return facesOld[oldItemPosition].id == facesNew[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return facesOld[oldItemPosition] == facesNew[newItemPosition]
        }
    }

    private class FriendFaceViewHolder(private val view: FrameLayout): RecyclerView.ViewHolder(view) {

        private val viewContainer = view.findViewById<MaskableFrameLayout>(R.id.view_face_selector_item_container)
        private val imageView = view.findViewById<MirrorCircleImageView>(R.id.view_face_selector_item_image_view)
        private val friendImageView = view.findViewById<MirrorCircleImageView>(R.id.view_face_selector_item_friend_image_view)

        /**
         * Set by setFace and read when the container is clicked.
         */
        private lateinit var face: Face

        fun bind(face: Face, faceMy: Face?, isActive: Boolean) {
            setFace(face)
            faceMy?.let { setMyFace(it) }
            setIsActive(isActive)
        }

        fun setMyFace(face: Face) {
            // Glide ties the request to this view and replaces any earlier load into it, so a
            // recycled holder does not keep an older request running.
            GlideApp.with(imageView)
                .load(face.iconUrl + "?nwm=1")
                .dontAnimate()
                .into(imageView)
        }

        fun setFace(face: Face) {
            this.face = face

            GlideApp.with(friendImageView)
                .load(face.iconUrl + "?nwm=1")
                .dontAnimate()
                .into(friendImageView)
        }

        fun setIsActive(isActive: Boolean) {
            viewContainer.isActivated = isActive
        }

        fun setOnClickListener(listener: (Face) -> Unit) {
            // The face is read at click time, so a recycled holder reports the face it currently
            // shows.
            viewContainer.setOnClickListener {
                listener(face)
            }
        }
    }
}
