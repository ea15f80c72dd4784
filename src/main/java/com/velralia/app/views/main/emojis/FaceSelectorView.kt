/*
 * A white frame holds a horizontal RecyclerView that shows face icons and highlights one active
 * face. setFaces replaces the adapter's list and rebinds every row. setActiveFace stores the
 * chosen face and redraws the row whose id matches. A tap on any icon goes from its holder through
 * the adapter to the stored listener, which is lateinit, so setOnClickListener must be called
 * before any item is tapped.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView

// it's list view for faces
class FaceSelectorView(context: Context) : FrameLayout(context) {

    /**
     * The adapter is created when the field is initialised, so it already exists when init
     * attaches it to the list.
     */
    private val recyclerViewAdapter = FacesRecyclerViewAdapter()
    private val recyclerView: RecyclerView

    init {
        setBackgroundColor(Color.WHITE)

        // construct recycler view

        recyclerView = RecyclerView(context)
        // The false flag keeps the normal item order, so items are laid out from left to right.
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = recyclerViewAdapter

        // add it
        addView(recyclerView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        ))
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    fun setActiveFace(face: Face) {
        recyclerViewAdapter.setActiveFace(face)
    }

    fun setOnClickListener(l: (Face) -> Unit) {
        recyclerViewAdapter.setOnClickListener(l)
    }

    /**
     * This is the total scroll range of all items, not the width of this view, so it can be wider
     * than the screen.
     */
    val contentWidth: Int
        get() = recyclerView.computeHorizontalScrollRange()

    private class FaceViewHolder(private val view: FrameLayout) : RecyclerView.ViewHolder(view) {

        private val imageView: MirrorCircleImageView = view.findViewById(R.id.view_face_selector_item_image_view)

        // pre-load colors

        private val colorUnselected = view.resources.getColor(R.color.view_emoji_users_bar_fill_color)
        private val colorSelected = view.resources.getColor(R.color.view_emoji_users_bar_selected_color)

        // stored info

        private lateinit var face: Face

        // load icon to image view
        fun setFace(face: Face) {
            // The face is kept on the holder because holders are reused; the click lambda reads it
            // at tap time and reports the face that was bound last.
            this.face = face

            GlideApp
                    .with(imageView)
                    .load("${face.iconUrl}?nwm=1")
                    .dontAnimate()
                    .into(imageView)
        }

        // set if it should be set as active
        fun setIsActive(isActive: Boolean) {
            // The active state changes only the circle's fill colour and leaves the icon as it is.
            imageView.setCircleBackgroundColor(if (isActive) colorSelected else colorUnselected)
        }

        fun setOnClickListener(listener: (Face) -> Unit) {
            imageView.setOnClickListener { listener(face) }
        }
    }

    private class FacesRecyclerViewAdapter : RecyclerView.Adapter<FaceViewHolder>() {

        // store here all faces
        private val faces = ArrayList<Face>()

        // store here active face it will be used
        private var faceActive: Face? = null

        // should be notified about click on face
        private lateinit var listenerOnClick: (Face) -> Unit

        // compose adapter

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            // inflate layout file
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_face_selector_item, null) as FrameLayout

            // calculate sizes in pixels
            val context = parent.context
            // Every row gets the same fixed pixel size from the dimension resources, whatever size
            // the inflated layout has.
            val width = context.resources.getDimensionPixelSize(R.dimen.faces_selector_list_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.faces_selector_list_height)

            // set layout params
            view.layoutParams = RecyclerView.LayoutParams(width, height)

            // split into holder
            val holder = FaceViewHolder(view)

            // The lambda reads listenerOnClick when a tap happens, so a listener set after the
            // holders were created is still used.
            holder.setOnClickListener { listenerOnClick(it) }

            return holder
        }

        override fun getItemCount() = faces.size

        // update every holder by data
        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
            val face = faces[position]

            holder.setFace(face)
            // Faces are matched by id, so an equal id on another instance still counts as active;
            // while faceActive is null, no row is active.
            holder.setIsActive(faceActive?.id == face.id)
        }

        fun setFaces(faces: List<Face>) {
            // The adapter keeps its own copy of the entries, so later changes to the caller's list
            // are not shown.
            this.faces.clear()
            this.faces.addAll(faces)

            notifyDataSetChanged()
        }

        fun setActiveFace(face: Face) {
            faceActive = face

            // indexOfFirst gives -1 when no face in the list has this id, so no row is notified.
            val indexFace = faces.indexOfFirst { it.id == face.id }

            // redraw holder

            if (indexFace > -1) {
                notifyItemChanged(indexFace)
            }
        }

        fun setOnClickListener(listener: (Face) -> Unit) {
            listenerOnClick = listener
        }
    }
}
