/*
 * Base type for face-selector adapters, letting callers supply faces, mark one active and receive
 * taps on a face.
 */
package com.velralia.app.adapters

import androidx.recyclerview.widget.RecyclerView

import com.velralia.core.data.Face

abstract class FabFacesRecyclerViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    abstract fun setFaces(faces: List<Face>)
    abstract fun setActiveFace(faceActive: Face)
    abstract fun setOnClickListener(listenerOnClick: (Face) -> Unit)
}
