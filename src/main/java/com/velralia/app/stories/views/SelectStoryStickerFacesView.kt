/*
 * Shows a horizontal, scrollable row of face icons and highlights one of them as active. Callers
 * pass the face list through setFaces and the highlighted face through setActiveFace. The inner
 * adapter builds a new item list from both values, uses DiffUtil to compare it with the previous
 * list, and applies only the rows that changed. A tap on a face goes from FaceView to its view
 * holder, then to a forwarding listener, then to the listener given to setOnFaceClickListener. An
 * item decoration adds equal horizontal gaps and centres each item vertically.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stories.R
import com.velralia.app.widgets.FaceView
import com.velralia.core.data.Face

class SelectStoryStickerFacesView constructor (context: Context) : RecyclerView(context) {

    interface OnFaceClickListener {
        fun onFaceClick(face: Face)
    }

    /**
     * This is lateinit, so setOnFaceClickListener must run before the first tap; otherwise the
     * forwarding listener throws UninitializedPropertyAccessException.
     */
    private lateinit var listenerOnFaceClick: OnFaceClickListener
    /**
     * The adapter needs a listener when the view is constructed, which is before any caller can
     * supply one. This object reads listenerOnFaceClick only at click time, so the real listener
     * can be set or replaced later.
     */
    private val listenerRecyclerViewAdapterOnFaceClick = object : OnFaceClickListener {
        override fun onFaceClick(face: Face) {
            listenerOnFaceClick.onFaceClick(face)
        }
    }

    private val recyclerViewAdapter = RecyclerViewAdapter(listenerRecyclerViewAdapterOnFaceClick)

    init {
        addItemDecoration(
            FaceItemDecoration(
                horizontalMargin = resources.getDimensionPixelSize(R.dimen.view_select_story_sticker_faces_horizontal_margin)
            )
        )


        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        adapter = recyclerViewAdapter
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    fun setActiveFace(activeFace: Face?) {
        // The position is read before the update so the view scrolls only when no listed face was
        // active before and a listed face is active now. For example, going from NO_POSITION to 3
        // scrolls to position 3, but going from 2 to 5 does not scroll.
        val oldActiveFacePosition = recyclerViewAdapter.getActiveFacePosition()

        recyclerViewAdapter.setActiveFace(activeFace)

        val newActiveFacePosition = recyclerViewAdapter.getActiveFacePosition()
        if (oldActiveFacePosition == NO_POSITION && newActiveFacePosition != NO_POSITION) {
            scrollToPosition(newActiveFacePosition)
        }
    }

    fun setOnFaceClickListener(listener: OnFaceClickListener) {
        listenerOnFaceClick = listener
    }

    private class FaceItemDecoration (private val horizontalMargin: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: State
        ) {
            // This centres the item within the list's height. With a parent 120px tall and an item
            // 80px tall, the top offset is 20px. The bottom offset stays 0.
            val verticalMargin = (parent.height - view.layoutParams.height) / 2
            outRect.set(horizontalMargin, verticalMargin, horizontalMargin, 0)
        }
    }

    private class RecyclerViewAdapter(private val listener: OnFaceClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private enum class ItemViewType{
            NEW_FACE,
            FACE
        }

        /**
         * Only the view type is shared. Face rows also carry the active flag, so a change in
         * highlight shows up as a content change for that row.
         */
        private abstract class Item(val viewType: ItemViewType) {
            class NewFaceItem : Item(ItemViewType.NEW_FACE)
            data class FaceItem(val isActive: Boolean, val face: Face) : Item(ItemViewType.FACE)
        }

        private class DiffUtilCallback (
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ) : DiffUtil.Callback() {

            override fun getOldListSize() = itemsOld.size
            override fun getNewListSize() = itemsNew.size

            /**
             * Any two NEW_FACE items count as the same item. Face items match by face id, so a new
             * Face instance with the same id is treated as a moved or updated row, not a new one.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.viewType != itemNew.viewType) {
                    return false
                }

                return when (itemOld.viewType) {
                    ItemViewType.NEW_FACE -> true
                    else -> {
                        (itemOld as Item.FaceItem).face.id == (itemNew as Item.FaceItem).face.id
                    }
                }
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) : Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.viewType != itemNew.viewType) {
                    return false
                }

                return when (itemOld.viewType) {
                    ItemViewType.NEW_FACE -> true
                    else -> {
                        // FaceItem is a data class, so this compares both isActive and face.
                        // Changing the active face therefore updates only the old and new
                        // highlighted rows.
                        itemOld == itemNew
                    }
                }
            }


        }

        private abstract class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            class NewFaceViewHolder(view: View) : ViewHolder(view)
            /**
             * The click listener is set once per holder and reads item when the click happens, so
             * a recycled holder always reports the face it was bound to last.
             */
            class FaceViewHolder(private val view: FaceView, private val listenerOnFaceClick: OnFaceClickListener) : ViewHolder(view) {

                lateinit var item: Item.FaceItem

                init {
                    view.listener = object : FaceView.Listener {
                        override fun onFaceClicked() {
                            listenerOnFaceClick.onFaceClick(item.face)
                        }

                        override fun onEditIconClicked() {
                        }
                    }
                }

                fun bind (item: Item.FaceItem) {
                    this.item = item
                    view.setFaceIconUrl(item.face.iconUrl)
                    view.setSelectedForStyle(item.isActive, false)
                }
            }
        }

        /**
         * faces holds the caller's list. items is derived from faces and activeFace, and is
         * rebuilt whenever either of them changes.
         */
        private var faces: List<Face> = emptyList()
        private var items: List<Item> = emptyList()

        private var activeFace: Face? = null

        override fun onCreateViewHolder(pParent: ViewGroup, pViewType: Int): RecyclerView.ViewHolder {
            // getItemViewType returns the enum ordinal, so indexing values() with it gives back
            // the same enum constant.
            val viewType = ItemViewType.values()[pViewType]
            return when (viewType) {
                ItemViewType.NEW_FACE -> {
                    ViewHolder.NewFaceViewHolder(View(pParent.context))
                }
                ItemViewType.FACE -> {
                    val w = pParent.resources.getDimensionPixelSize(R.dimen.view_select_story_sticker_faces_face_size)
                    val view = FaceView(pParent.context).apply {
                        layoutParams = LayoutParams(w, w)
                    }

                    ViewHolder.FaceViewHolder(view, listener)
                }
            }
        }

        override fun onBindViewHolder(pViewHolder: RecyclerView.ViewHolder, pPosition: Int) {
            when (pViewHolder) {
                is ViewHolder.FaceViewHolder -> {
                    pViewHolder.bind(items[pPosition] as Item.FaceItem)
                }
                else -> { /* no-op */ }
            }
        }

        override fun getItemCount() = items.size

        override fun getItemViewType(position: Int): Int {
            return items[position].viewType.ordinal
        }

        fun setFaces(faces: List<Face>) {
            this.faces = faces
            rebuildItems()
        }

        private fun rebuildItems() {
            // Faces are matched by id. When activeFace is null, every item is inactive.
            val newItems = faces.map {
                Item.FaceItem(
                    isActive = it.id == activeFace?.id,
                    face = it
                )
            }

            // The diff must be calculated against the old items before they are replaced. items is
            // then assigned before the updates are dispatched, so any rebind triggered by those
            // notifications reads the new list.
            val result = DiffUtil.calculateDiff(DiffUtilCallback(items, newItems))
            items = newItems

            result.dispatchUpdatesTo(this)
        }

        fun setActiveFace(activeFace: Face?) {
            this.activeFace = activeFace
            rebuildItems()
        }

        /**
         * Each face maps to exactly one item, so the index in faces is also the adapter position.
         * The method returns NO_POSITION when there is no active face or its id is not in the
         * list.
         */
        fun getActiveFacePosition(): Int {
            if (activeFace == null) {
                return NO_POSITION
            }

            for (i in 0 until faces.size) {
                if (activeFace!!.id == faces[i].id) {
                    return i
                }
            }

            return NO_POSITION
        }

    }

}
