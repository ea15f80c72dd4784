/*
 * A horizontal face strip: the view inflates its layout into itself, gives the RecyclerView a
 * horizontal LinearLayoutManager, an item decoration and a StickerConstructorFaceAdapter, and
 * passes setData and setSelectedFaceIndex straight to that adapter. Face clicks go from the
 * adapter through an internal relay to the public listener.
 */
package com.velralia.app.stickerconstructor.presentation

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face

class StickerConstructorFacesPageFaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val view = inflate(context, R.layout.view_sticker_constructor_faces_page_faces, this)
    private val recyclerView: RecyclerView = view.findViewById(R.id.recyclerViewFaces)

    /**
     * The listener is read at click time, so it can be set after construction; if it is null, the
     * click is dropped.
     */
    private val recyclerViewAdapterListener = object : StickerConstructorFaceAdapter.Listener {
        override fun onFaceClick(faceIndex: Int) {
            listener?.onFaceClick(faceIndex)
        }
    }

    private val recyclerViewAdapter = StickerConstructorFaceAdapter(recyclerViewAdapterListener)

    var listener: Listener? = null

    init {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(StickerConstructorFaceAdapter.FaceViewItemDecoration(context))

        recyclerView.adapter = recyclerViewAdapter
    }

    fun setData(faces: List<Face>, selectedFaceIndex: Int) {
        recyclerViewAdapter.setData(faces, selectedFaceIndex)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        recyclerViewAdapter.setSelectedFaceIndex(selectedFaceIndex)
    }

    /**
     * This extends the adapter's Listener, so callers implement the same onFaceClick(faceIndex)
     * that the relay forwards.
     */
    interface Listener : StickerConstructorFaceAdapter.Listener
}
