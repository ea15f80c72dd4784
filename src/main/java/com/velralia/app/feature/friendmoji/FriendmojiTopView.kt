/*
 * A FrameLayout that inflates a layout holding a horizontal RecyclerView of faces and passes the
 * listener, face list and selected index straight through to a FriendFaceRecyclerAdapter, which
 * renders them.
 */
package com.velralia.app.feature.friendmoji

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.views.main.friendmoji.FaceViewItemDecoration
import com.velralia.core.data.Face

class FriendmojiTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Extends the adapter's listener so whatever callers pass to setListener can be handed to the
     * adapter unchanged.
     */
    interface Listener : FriendFaceRecyclerAdapter.Listener

    private val recyclerViewFacesAdapter = FriendFaceRecyclerAdapter()
    private val recyclerViewFaces: RecyclerView

    init {
        // Inflation must happen first so that findViewById below can find recyclerViewFaces.
        inflate(context, R.layout.view_friendmoji_top, this)
        recyclerViewFaces = findViewById(R.id.recyclerViewFaces)
        // Horizontal and not reversed, so faces run in list order from the start edge.
        recyclerViewFaces.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewFaces.addItemDecoration(FaceViewItemDecoration(context))
        recyclerViewFaces.adapter = recyclerViewFacesAdapter
    }

    fun setListener(listener: Listener) {
        recyclerViewFacesAdapter.setListener(listener)
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewFacesAdapter.setFaces(faces)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        recyclerViewFacesAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }
}
