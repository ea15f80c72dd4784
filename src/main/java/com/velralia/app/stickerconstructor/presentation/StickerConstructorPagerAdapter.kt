/*
 * Drives a three-page pager of sticker, face/emotion and text pages, whose order is fixed once in
 * the items list. Callers push data through the set methods. Each set method replaces that page's
 * immutable Item with a copy and notifies only its position, attaching a Payload when just part of
 * the page changed. The payload-aware onBindViewHolder sends each payload to a narrow bind method
 * on the matching holder, so the page view updates in place. A full bind happens only when no
 * payload arrives.
 */
package com.velralia.app.stickerconstructor.presentation

import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stickerconstructor.R
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker

internal class StickerConstructorPagerAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<StickerConstructorPagerAdapter.ViewHolder>() {

    /**
     * id doubles as the stable item id from getItemId, while the ordinal serves as the
     * RecyclerView view type that onCreateViewHolder maps back through values(), so ordinals must
     * stay in step with view types.
     */
    enum class ItemViewType(val id: Long) {
        STICKERS(0),
        FACES(1),
        TEXT(2)
    }

    /**
     * id comes from the view type, so each page kind has one fixed id, and two items of the same
     * type would share an id under stable ids.
     */
    sealed class Item(val itemViewType: ItemViewType) {
        val id = itemViewType.id

        data class Stickers(
            val stickers: List<Sticker>,
            val selectedStickerIndex: Int
        ) : Item(ItemViewType.STICKERS) {
            companion object {
                /**
                 * -1 marks no selection while the list is empty, until setStickers supplies data.
                 */
                val empty = Stickers(
                    stickers = listOf(),
                    selectedStickerIndex = -1
                )
            }
        }

        data class Faces(
            val faces: List<Face>,
            val selectedFaceIndex: Int,
            val emotions: List<Sticker>,
            val selectedEmotionIndex: Int
        ) : Item(ItemViewType.FACES) {
            companion object {
                /**
                 * Both indices start at -1 for the same reason; faces and emotions are later
                 * filled by separate calls.
                 */
                val empty = Faces(
                    faces = listOf(),
                    selectedFaceIndex = -1,
                    emotions = listOf(),
                    selectedEmotionIndex = -1
                )
            }
        }

        object Text : Item(ItemViewType.TEXT)
    }

    /**
     * Singleton markers passed to notifyItemChanged; RecyclerView hands them back in the payloads
     * list, where the when matches them by equality.
     */
    private sealed class Payload {
        object SelectedStickerIndex : Payload()
        object Faces : Payload()
        object SelectedFaceIndex : Payload()
        object Emotions : Payload()
        object SelectedEmotionIndex : Payload()
    }

    /**
     * Merges both page views' listener interfaces so one object can be handed to every page view
     * in onCreateViewHolder, plus the text page click.
     */
    interface Listener : StickerConstructorStickersPageView.Listener,
        StickerConstructorFacesPageView.Listener {
        fun onEditTextClick()
    }

    /**
     * Order fixes page positions: stickers 0, faces 1, text 2; entries are only replaced, never
     * added, removed or reordered.
     */
    private val items = mutableListOf<Item>(
        Item.Stickers.empty,
        Item.Faces.empty,
        Item.Text
    )

    /**
     * Built once from the initial order and valid because set methods replace entries in place;
     * for example FACES maps to 1.
     */
    private val itemViewTypeToItemIndex = items
        .mapIndexed { index, item -> item.itemViewType to index }
        .toMap()

    init {
        // Stable ids let RecyclerView keep a page's view across notifications, taking ids from
        // getItemId.
        setHasStableIds(true)
    }

    /**
     * Stickers and Faces holders offer a full bind plus one partial bind per payload kind; Text
     * carries no data and is never bound.
     */
    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        class Stickers(
            private val view: StickerConstructorStickersPageView
        ) : ViewHolder(view) {
            fun bind(item: Item.Stickers) {
                view.setData(
                    stickers = item.stickers,
                    selectedStickerIndex = item.selectedStickerIndex
                )
            }

            fun bindSelectedStickerIndex(item: Item.Stickers) {
                view.setSelectedStickerIndex(selectedStickerIndex = item.selectedStickerIndex)
            }
        }

        class Faces(
            private val view: StickerConstructorFacesPageView
        ) : ViewHolder(view) {
            fun bind(item: Item.Faces) {
                view.setData(
                    faces = item.faces,
                    selectedFaceIndex = item.selectedFaceIndex,
                    emotions = item.emotions,
                    selectedEmotionIndex = item.selectedEmotionIndex
                )
            }

            fun bindSelectedFaceIndex(item: Item.Faces) {
                view.setSelectedFaceIndex(selectedFaceIndex = item.selectedFaceIndex)
            }

            fun bindFaces(item: Item.Faces) {
                view.setFaces(
                    faces = item.faces,
                    selectedFaceIndex = item.selectedFaceIndex
                )
            }

            fun bindSelectedEmotionIndex(item: Item.Faces) {
                view.setSelectedEmotionIndex(selectedEmotionIndex = item.selectedEmotionIndex)
            }

            fun bindEmotions(item: Item.Faces) {
                view.setEmotions(
                    emotions = item.emotions,
                    selectedEmotionIndex = item.selectedEmotionIndex
                )
            }
        }

        class Text(view: StickerConstructorBubbleTextView) : ViewHolder(view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        when (ItemViewType.values()[viewType]) {
            ItemViewType.STICKERS -> ViewHolder.Stickers(
                StickerConstructorStickersPageView(parent.context)
                    .apply {
                        // MATCH_PARENT both ways makes each page fill the pager.
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setListener(listener)
                    }
            )
            ItemViewType.FACES -> ViewHolder.Faces(
                StickerConstructorFacesPageView(parent.context)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setListener(listener)
                    }
            )
            ItemViewType.TEXT -> ViewHolder.Text(
                StickerConstructorBubbleTextView(parent.context)
                    .apply {
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        setOnClickListener {
                            listener.onEditTextClick()
                        }
                    }
            )
        }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (items[position].itemViewType) {
            // The casts hold because the holder was created from the view type of the same
            // position's item.
            ItemViewType.STICKERS -> (holder as ViewHolder.Stickers).bind(items[position] as Item.Stickers)
            ItemViewType.FACES -> (holder as ViewHolder.Faces).bind(items[position] as Item.Faces)
            // Text page has nothing to bind; its click listener was set when the view was created.
            ItemViewType.TEXT -> Unit
        }
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // An empty list means a full rebind, as requested by setStickers, which notifies without a
        // payload, or by RecyclerView itself.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)

            return
        }

        // RecyclerView may merge several notifications for one position before binding, so several
        // payloads can arrive; each reads the current item, which already holds every latest
        // value. Example: setFaces then setSelectedEmotionIndex before layout yields [Faces,
        // SelectedEmotionIndex].
        payloads.forEach { payload ->
            when (payload) {
                Payload.SelectedStickerIndex -> {
                    (holder as ViewHolder.Stickers).bindSelectedStickerIndex(items[position] as Item.Stickers)
                }
                Payload.Faces -> {
                    (holder as ViewHolder.Faces).bindFaces(items[position] as Item.Faces)
                }
                Payload.SelectedFaceIndex -> {
                    (holder as ViewHolder.Faces).bindSelectedFaceIndex(items[position] as Item.Faces)
                }
                Payload.Emotions -> {
                    (holder as ViewHolder.Faces).bindEmotions(items[position] as Item.Faces)
                }
                Payload.SelectedEmotionIndex -> {
                    (holder as ViewHolder.Faces).bindSelectedEmotionIndex(items[position] as Item.Faces)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int =
        getItemViewTypeEnum(position).ordinal

    private fun getItemViewTypeEnum(position: Int): ItemViewType = items[position].itemViewType

    /**
     * Page ids are 0, 1 and 2 from the view type, independent of the page's data.
     */
    override fun getItemId(position: Int): Long = items[position].id

    @StringRes
    fun getPageTitleResId(position: Int): Int =
        when (items[position].itemViewType) {
            ItemViewType.STICKERS -> R.string.Sticker
            ItemViewType.FACES -> R.string.Face
            ItemViewType.TEXT -> R.string.text
        }

    /**
     * Returns the enum itself, which stays constant for a page whatever its contents.
     */
    fun getPageTag(position: Int): Any =
        items[position].itemViewType

    fun setStickers(
        stickers: List<Sticker>,
        selectedStickerIndex: Int
    ) {
        // getValue throws on a missing key, but all three types are present from construction.
        val itemIndex = itemViewTypeToItemIndex.getValue(ItemViewType.STICKERS)
        val item = (items[itemIndex] as Item.Stickers)
            .copy(
                stickers = stickers,
                selectedStickerIndex = selectedStickerIndex
            )

        items[itemIndex] = item

        // No payload, so the page gets a full bind through setData, replacing list and selection
        // together.
        notifyItemChanged(itemIndex)
    }

    fun setSelectedStickerIndex(selectedStickerIndex: Int) {
        val itemIndex = itemViewTypeToItemIndex.getValue(ItemViewType.STICKERS)
        val item = (items[itemIndex] as Item.Stickers)
            .copy(selectedStickerIndex = selectedStickerIndex)

        items[itemIndex] = item

        // The payload route calls only setSelectedStickerIndex on the page view, leaving its
        // sticker list untouched.
        notifyItemChanged(itemIndex, Payload.SelectedStickerIndex)
    }

    fun setFaces(
        faces: List<Face>,
        selectedFaceIndex: Int
    ) {
        val itemIndex = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        // copy keeps the emotions and their selection already held, so faces and emotions update
        // independently on the same item.
        val item = (items[itemIndex] as Item.Faces)
            .copy(
                faces = faces,
                selectedFaceIndex = selectedFaceIndex
            )

        items[itemIndex] = item

        // Payload.Faces leads to bindFaces, which sends faces with their selection but not the
        // emotions.
        notifyItemChanged(itemIndex, Payload.Faces)
    }

    fun setSelectedFaceIndex(selectedFaceIndex: Int) {
        val itemIndex = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        val item = (items[itemIndex] as Item.Faces)
            .copy(selectedFaceIndex = selectedFaceIndex)

        items[itemIndex] = item

        notifyItemChanged(itemIndex, Payload.SelectedFaceIndex)
    }

    fun setEmotions(
        emotions: List<Sticker>,
        selectedEmotionIndex: Int
    ) {
        val itemIndex = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        // Shares the faces page item; copy keeps faces and selectedFaceIndex unchanged.
        val item = (items[itemIndex] as Item.Faces)
            .copy(
                emotions = emotions,
                selectedEmotionIndex = selectedEmotionIndex
            )

        items[itemIndex] = item

        // Payload.Emotions leads to bindEmotions, refreshing emotions and their selection only.
        notifyItemChanged(itemIndex, Payload.Emotions)
    }

    fun setSelectedEmotionIndex(selectedEmotionIndex: Int) {
        val itemIndex = itemViewTypeToItemIndex.getValue(ItemViewType.FACES)
        val item = (items[itemIndex] as Item.Faces)
            .copy(selectedEmotionIndex = selectedEmotionIndex)

        items[itemIndex] = item

        // Only setSelectedEmotionIndex reaches the page view; both lists stay as bound.
        notifyItemChanged(itemIndex, Payload.SelectedEmotionIndex)
    }
}
