/*
 * Shows a page as one faces row followed, when emotions exist, by a header row and one grid cell
 * per emotion sticker. setData stores the source lists and selections, rebuilds the row list,
 * records where emotion rows begin, and lets DiffUtil send only the changed rows; setFaces and
 * setEmotions reuse it with the stored other half. Selection changes take a lighter path: the
 * faces row is updated with a payload, and emotion selection rebinds just the old and new rows.
 * Emotion clicks are turned from adapter positions back into list indexes using
 * firstEmotionAdapterPosition.
 */
package com.velralia.app.stickerconstructor.presentation

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

/**
 * The listener gets face events through each faces row view and emotion clicks as indexes into the
 * emotions list.
 */
class StickerConstructorFacesPageAdapter(private val listener: Listener) : RecyclerView.Adapter<StickerConstructorFacesPageAdapter.ViewHolder>() {

    /**
     * Extending the faces view's listener lets this same object be handed directly to every faces
     * row view.
     */
    interface Listener : StickerConstructorFacesPageFaceView.Listener {

        fun onEmotionClick(emotionIndex: Int)

    }

    /**
     * Current rows in adapter order; replaced whole in setData and edited in place only for the
     * faces item.
     */
    private var items: MutableList<Item> = mutableListOf()

    /**
     * Equals firstEmotionAdapterPosition plus the selected emotion index, so first position 2 and
     * index 3 give 5.
     */
    private var selectedEmotionAdapterPosition: Int = -1
    /**
     * Stays -1 when there are no emotions; otherwise it is 2, after the faces row at 0 and the
     * header at 1.
     */
    private var firstEmotionAdapterPosition: Int = -1

    /**
     * Kept so setFaces and setEmotions can replay the half they were not given.
     */
    private var faces: List<Face> = emptyList()
    private var selectedFaceIndex: Int = -1

    private var emotions: List<Sticker> = emptyList()
    private var selectedEmotionIndex = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeInt: Int): ViewHolder {
        // View type ints are enum ordinals from getItemViewType, so indexing values() turns them
        // back into the enum.
        return when (ItemViewType.values()[viewTypeInt]) {
            ItemViewType.Faces -> {
                val layoutParams = GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ViewHolder.Faces(StickerConstructorFacesPageFaceView(parent.context).also {
                    it.layoutParams = layoutParams
                    it.listener = listener
                })
            }
            ItemViewType.Header -> {
                val layoutParams = GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ViewHolder.Header(StickerConstructorFacesPageHeaderView(parent.context).also {
                    it.layoutParams = layoutParams
                })
            }
            ItemViewType.Emotion -> {
                // Emotion cells get a fixed square size, unlike the full-width faces and header
                // rows.
                val itemSize = parent.resources.getDimensionPixelSize(R.dimen.fragment_sticker_constructor_face_item_size)

                ViewHolder.Emotion(StickerConstructorFaceView(parent.context).also {
                    it.layoutParams = GridLayoutManager.LayoutParams(itemSize, itemSize)
                }, object : ViewHolder.Emotion.Listener {
                    override fun onEmotionClick(emotionAdapterPosition: Int) {
                        // Convert the adapter position into an index within the emotions list
                        listener.onEmotionClick(emotionAdapterPosition - firstEmotionAdapterPosition)
                    }
                })
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The casts hold because the view type and the item come from the same position in items.
        when (val item = items[position]) {
            is Item.Faces -> (holder as ViewHolder.Faces).bind(item)
            is Item.Header -> (holder as ViewHolder.Header).bind(item)
            is Item.Emotion -> (holder as ViewHolder.Emotion).bind(item, selectedEmotionAdapterPosition)
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // No payloads means a full rebind; otherwise only the parts named by each payload are
        // refreshed.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            payloads.forEach { payload ->
                when (payload) {
                    // This payload carries no data; the new selection is read from the faces item
                    // that setSelectedFaceIndex already replaced.
                    Payload.SelectedFaceIndex -> {
                        (holder as ViewHolder.Faces).bindSelectedFaceIndex(items[position] as Item.Faces)
                    }
                    is Payload.SelectedEmotionIndex -> {
                        (holder as ViewHolder.Emotion).bindSelectedEmotionIndex(payload.selectedEmotionIndex)
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int) = getItemViewTypeEnum(position).ordinal

    fun getItemViewTypeEnum(position: Int) = items[position].itemViewType

    override fun getItemCount() = items.size

    fun setData(faces: List<Face>, selectedFaceIndex: Int, emotions: List<Sticker>, selectedEmotionIndex: Int) {
        this.faces = faces
        this.selectedFaceIndex = selectedFaceIndex
        this.emotions = emotions
        this.selectedEmotionIndex = selectedEmotionIndex

        // Row order is fixed: faces first, then the header, then the emotions in list order.
        val newItems = buildList {
            add(Item.Faces(faces, selectedFaceIndex))

            if (emotions.isNotEmpty()) {
                add(Item.Header(R.string.emotions))

                // size is 2 at this point, so the first emotion lands right after the header.
                firstEmotionAdapterPosition = size
                addAll(emotions.map { emotion ->
                    Item.Emotion(emotion)
                })
            } else {
                firstEmotionAdapterPosition = -1
            }
        }

        // With first position 2, index 1 gives 3; index -1 gives the header's position, which no
        // emotion cell matches, so none is shown selected.
        val selectedEmotionAdapterPositionNew = firstEmotionAdapterPosition + selectedEmotionIndex

        // The old items and old selection are diffed before being replaced, and the selection
        // positions let a row that only gained or lost selection count as changed.
        val diffResult = DiffUtil.calculateDiff(
            DiffUtilCallback(
                items,
                selectedEmotionAdapterPosition,
                newItems,
                selectedEmotionAdapterPositionNew
            )
        )

        // Items and selection must be updated before dispatching, since the rebinds it triggers
        // read both.
        items = newItems.toMutableList()

        selectedEmotionAdapterPosition = selectedEmotionAdapterPositionNew

        diffResult.dispatchUpdatesTo(this)
    }

    fun setFaces(faces: List<Face>, selectedFaceIndex: Int) {
        setData(
            faces,
            selectedFaceIndex,
            this.emotions,
            this.selectedEmotionIndex
        )
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        this.selectedFaceIndex = selectedFaceIndex

        // The lookup returns early when items is still empty, before the first setData.
        val facesItemIndex = items.indexOfFirst { it is Item.Faces }
        val facesItem = items.getOrNull(facesItemIndex) as? Item.Faces ?: return
        // The stored item is replaced so later full rebinds and diffs see the new selection.
        items[facesItemIndex] = facesItem.copy(selectedFaceIndex = selectedFaceIndex)
        notifyItemChanged(facesItemIndex, Payload.SelectedFaceIndex)
    }

    fun setEmotions(emotions: List<Sticker>, selectedEmotionIndex: Int) {
        setData(
            this.faces,
            this.selectedFaceIndex,
            emotions,
            selectedEmotionIndex
        )
    }

    fun setSelectedEmotionIndex(selectedEmotionIndex: Int) {
        // Stored so a later setFaces, which goes through setData, keeps this selection.
        this.selectedEmotionIndex = selectedEmotionIndex

        val selectedEmotionAdapterPositionOld = this.selectedEmotionAdapterPosition
        // For example, first position 2 and index 4 give 6.
        this.selectedEmotionAdapterPosition = firstEmotionAdapterPosition + selectedEmotionIndex

        // A position before the first emotion row means no row was selected, so there is no old
        // row to clear.
        if (firstEmotionAdapterPosition != -1 && selectedEmotionAdapterPositionOld >= firstEmotionAdapterPosition) {
            notifyItemChanged(selectedEmotionAdapterPositionOld)
        }

        // Index -1 clears the selection, so only the old row is rebound.
        if (firstEmotionAdapterPosition != -1 && selectedEmotionIndex != -1) {
            notifyItemChanged(this.selectedEmotionAdapterPosition)
        }
    }

    /**
     * SelectedEmotionIndex's value is compared against the holder's adapter position, so it is an
     * adapter position despite the name.
     */
    private sealed class Payload {
        object SelectedFaceIndex : Payload()
        data class SelectedEmotionIndex(val selectedEmotionIndex: Int) : Payload()
    }

    /**
     * Both selection arguments are adapter positions, as passed by setData.
     */
    private class DiffUtilCallback(
        private val itemsOld: List<Item>,
        private val selectedEmotionIndexOld: Int,
        private val itemsNew: List<Item>,
        private val selectedEmotionIndexNew: Int
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = itemsOld.size

        override fun getNewListSize() = itemsNew.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = itemsOld[oldItemPosition]
            val newItem = itemsNew[newItemPosition]

            // Rows of different kinds are never the same row.
            if (oldItem.itemViewType != newItem.itemViewType) return false

            return when (oldItem.itemViewType) {
                // There is at most one faces row and one header row, so any pair of the same kind
                // matches.
                ItemViewType.Faces, ItemViewType.Header -> true
                // Emotions are matched by emoji id, so a sticker with changed fields is updated in
                // place rather than removed and added.
                ItemViewType.Emotion -> (oldItem as Item.Emotion).emotion.emoji.id == (newItem as Item.Emotion).emotion.emoji.id
            }
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // A row whose selection state differs is reported changed even when its item data is
            // equal.
            val selectedOld = oldItemPosition == selectedEmotionIndexOld
            val selectedNew = newItemPosition == selectedEmotionIndexNew

            return itemsOld[oldItemPosition] == itemsNew[newItemPosition] && selectedOld == selectedNew
        }

    }

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        class Faces(private val view: StickerConstructorFacesPageFaceView) : ViewHolder(view) {

            fun bind(item: Item.Faces) {
                view.setData(item.face, item.selectedFaceIndex)
            }

            fun bindSelectedFaceIndex(item: Item.Faces) {
                view.setSelectedFaceIndex(item.selectedFaceIndex)
            }

        }

        class Header(private val view: StickerConstructorFacesPageHeaderView) : ViewHolder(view) {

            fun bind(item: Item.Header) {
                view.setCaption(item.captionResId)
            }

        }

        class Emotion internal constructor(private val view: StickerConstructorFaceView, private val listener: Listener) : ViewHolder(view) {

            interface Listener {

                fun onEmotionClick(emotionAdapterPosition: Int)

            }

            init {
                view.setOnClickListener {
                    // The position is read at click time so it reflects moves since binding; the
                    // adapter then subtracts the first emotion position.
                    listener.onEmotionClick(absoluteAdapterPosition)
                }
            }

            fun bind(item: Item.Emotion, selectedEmotionAdapterPosition: Int) {
                view.setSticker(item.emotion)
                // Selection is judged by adapter position, the same form
                // selectedEmotionAdapterPosition is stored in.
                view.isSelected = selectedEmotionAdapterPosition == absoluteAdapterPosition
            }

            fun bindSelectedEmotionIndex(selectedEmotionAdapterPosition: Int) {
                view.isSelected = selectedEmotionAdapterPosition == absoluteAdapterPosition
            }

        }

    }

    /**
     * Ordinals of these entries serve as the RecyclerView view type ints.
     */
    enum class ItemViewType {
        Faces,
        Header,
        Emotion
    }

    /**
     * The subclasses are data classes, so the equality check in areContentsTheSame compares their
     * fields.
     */
    sealed class Item(val itemViewType: ItemViewType) {

        data class Faces(val face: List<Face>, val selectedFaceIndex: Int) : Item(ItemViewType.Faces)

        data class Header(val captionResId: Int) : Item(ItemViewType.Header)

        data class Emotion(val emotion: Sticker) : Item(ItemViewType.Emotion)

    }

}
