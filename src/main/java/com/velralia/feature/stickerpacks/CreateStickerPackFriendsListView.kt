/*
 * Shows a horizontal, scrollable row of face thumbnails and lets the user pick one as the active
 * face. The outer view inflates the list and forwards each setter to a private adapter. That
 * adapter holds a list of FaceItem values, the position of the active face, the indicator flag and
 * the selected sticker count. A tap goes from the view holder to the adapter, which moves the
 * highlight, and then to the outer Listener. Only the active item carries the border and count;
 * every other item gets no border and a zero count.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.Face
import com.velralia.core.glide.GlideApp
import com.velralia.core.view.MirrorCircleImageView
import java.lang.ref.WeakReference

class CreateStickerPackFriendsListView : FrameLayout {

    interface Listener {
        fun onFaceClicked(face: Face)
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Property initializers run before the secondary constructor bodies, so the adapter already
     * exists when the constructor helper attaches it to the list.
     */
    private val recyclerViewAdapter: FacesRecyclerViewAdapter = FacesRecyclerViewAdapter()

    /**
     * Must be assigned before the first face tap. The tap handler reads it directly, and reading
     * an unset lateinit throws.
     */
    lateinit var listener: Listener

    constructor(context: Context) : super(context) {
        constructor(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        constructor(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        constructor(context)
    }

    /**
     * Each public constructor calls this after super. The layout, horizontal layout manager,
     * spacing decoration and tap wiring are therefore set up the same way whichever constructor
     * Android used.
     */
    private fun constructor(context: Context) {
        inflate(context, R.layout.view_sticker_pack_friends_list, this)

        val recyclerView: RecyclerView = findViewById(R.id.view_sticker_pack_friends_list)
        this.recyclerView = recyclerView
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            RecyclerView.HORIZONTAL,
            false
        )
        recyclerView.adapter = recyclerViewAdapter
        recyclerView.addItemDecoration(
            FaceViewItemDecoration(
                context
            )
        )

        // A tap first moves the highlight inside the adapter and then reports the face outward, so
        // the outer listener sees the list already updated. The adapter is reached through a weak
        // reference. If that reference has been cleared, the highlight step is skipped, but the
        // outer listener is still called.
        recyclerViewAdapter.listener = object : FacesRecyclerViewAdapter.Listener {
            val weakRecyclerViewAdapter = WeakReference(recyclerViewAdapter)

            override fun onFaceClicked(face: Face, facePosition: Int) {
                weakRecyclerViewAdapter.get()?.setActiveFace(facePosition)
                listener.onFaceClicked(face)
            }
        }
    }

    fun setFaces(faces: List<Face>) {
        recyclerViewAdapter.setFaces(faces)
    }

    fun setSelectedStickersCount(selectedStickersCount: Int) {
        recyclerViewAdapter.setSelectedStickersCount(selectedStickersCount)
    }

    fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
        recyclerViewAdapter.setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator)
    }

    /**
     * The face is matched by id. A face that is not in the current list leaves the highlight
     * unchanged.
     */
    fun setActiveFace(face: Face) {
        recyclerViewAdapter.setActiveFace(face)
    }

    private class FaceViewItemDecoration(
        context: Context
    ) : RecyclerView.ItemDecoration() {

        /**
         * One padding value in pixels is used for every gap between thumbnails.
         */
        private val padding: Int = context.resources
            .getDimensionPixelSize(R.dimen.view_create_stickerpack_face_list_item_padding)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val adapter = parent.adapter
            val adapterItemCount = adapter?.itemCount ?: 0
            val position = parent.getChildAdapterPosition(view)
            // With three items, position 0 gets no offset, position 1 gets padding on its left,
            // and position 2 gets padding on both sides. A single item counts as the first and
            // gets no offset.
            when {
                position == 0 -> {
                    outRect.set(0, 0, 0, 0)
                }
                position == adapterItemCount - 1 -> {
                    outRect.set(padding, 0, padding, 0)
                }
                else -> {
                    outRect.set(padding, 0, 0, 0)
                }
            }
        }
    }

    /**
     * Holds what one thumbnail shows. The adapter replaces items with copies instead of changing
     * them, and the diff callback compares these fields.
     */
    private data class FaceItem(val face: Face, val isActive: Boolean, val selectedStickersCount: Int)

    private class FaceViewHolder(
        view: FrameLayout,
        private val listener: Listener
    ) : RecyclerView.ViewHolder(view) {
        interface Listener {
            fun onFaceClicked(face: Face, facePosition: Int)
        }

        private val imageViewFace: MirrorCircleImageView
        private val textViewStickersCount: TextView
        private val borderWidth: Int

        /**
         * Set in bind before the view can be clicked. Clicks report the face from the latest bind
         * and the holder's current adapter position.
         */
        private lateinit var faceItem: FaceItem
        private var faceItemPosition: Int = RecyclerView.NO_POSITION

        init {
            imageViewFace = view.findViewById(R.id.view_create_stickerpack_face_item_image_view)
            textViewStickersCount = view.findViewById(R.id.view_create_stickerpack_face_item_sticker_count)

            // Border drawn around the active face; bind gives inactive faces a zero border.
            borderWidth = view.resources.getDimensionPixelSize(R.dimen.view_create_stickerpack_face_border_width)

            // The position is read when the tap happens. A holder that is being removed has
            // NO_POSITION, and its tap is dropped without reaching the listener.
            imageViewFace.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onFaceClicked(faceItem.face, position)
                    }
                }
            })
        }

        fun bind(faceItem: FaceItem, faceItemPosition: Int) {
            this.faceItem = faceItem
            this.faceItemPosition = faceItemPosition

            val imageUrl = "${faceItem.face.iconUrl}?nwm=1"
            // dontAnimate makes a rebind after notifyItemChanged swap the image without a fade.
            GlideApp.with(imageViewFace)
                .load(imageUrl)
                .dontAnimate()
                .into(imageViewFace)

            imageViewFace.setBorderWidth(if (faceItem.isActive) borderWidth else 0)

            // The badge is shown only for a positive count. Zero, which every non-active item
            // carries, hides it. For example, an active item with a count of 3 shows "3".
            textViewStickersCount.visibility = if (faceItem.selectedStickersCount > 0) View.VISIBLE else View.GONE
            textViewStickersCount.text = faceItem.selectedStickersCount.toString()
        }
    }

    /**
     * Each setter changes only the affected rows through notifyItemChanged. setFaces instead diffs
     * the whole list. activeFacePosition always indexes the one item that may carry the flag and
     * count.
     */
    private class FacesRecyclerViewAdapter : RecyclerView.Adapter<FaceViewHolder>() {
        interface Listener : FaceViewHolder.Listener

        private var items: MutableList<FaceItem> = ArrayList()
        /**
         * Null when no face is active, for example before the first tap or after setFaces drops
         * the active face.
         */
        private var activeFacePosition: Int? = null // position of face in items
        private var shouldDisplaySelectedFaceIndicator: Boolean = false
        private var selectedStickersCount: Int = 0

        /**
         * Each holder receives this at creation, so it has to be set before the first
         * onCreateViewHolder; the outer view sets it in its constructor helper.
         */
        lateinit var listener: Listener

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder {
            // The row is inflated with no parent, so the size attributes on the layout's root are
            // not applied. The layout params set below give each row a fixed square of the face
            // size instead.
            val holder: FrameLayout = LayoutInflater.from(parent.context).inflate(
                R.layout.view_create_stickerpack_face_item, null
            ) as FrameLayout

            val width = parent.context.resources.getDimensionPixelSize(
                R.dimen.view_create_stickerpack_face_size
            )
            val height = parent.context.resources.getDimensionPixelSize(
                R.dimen.view_create_stickerpack_face_size
            )
            holder.layoutParams = RecyclerView.LayoutParams(width, height)

            return FaceViewHolder(
                holder, listener
            )
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) =
            holder.bind(items[position], position)

        private class FaceItemDiffUtilCallback(
            private val oldList: List<FaceItem>,
            private val newList: List<FaceItem>
        ) : DiffUtil.Callback() {

            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            // Faces match only when both id and order are equal. A face whose order changes is
            // therefore reported as removed and inserted, not as moved or changed.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldFace = oldList[oldItemPosition].face
                val newFace = newList[newItemPosition].face

                return oldFace.id == newFace.id && oldFace.order == newFace.order
            }

            // A matched face is rebound when its icon, version, highlight or count differs.
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val oldFaceItem = oldList[oldItemPosition]
                val newFaceItem = newList[newItemPosition]

                val oldFace = oldFaceItem.face
                val newFace = newFaceItem.face

                return oldFace.iconUrl == newFace.iconUrl
                        && oldFace.version == newFace.version
                        && oldFaceItem.isActive == newFaceItem.isActive
                        && oldFaceItem.selectedStickersCount == newFaceItem.selectedStickersCount
            }
        }

        /**
         * The highlight stays on the same face across a refresh because the face's id is
         * remembered, not its position. For example, with items A, B, C and B active at 1, new
         * faces C, B leave B active at position 1. New faces A, C clear the active position to
         * null.
         */
        fun setFaces(faces: List<Face>) {
            val activeFaceId = activeFacePosition?.let {
                items[it].face.id
            }
            var newActiveFacePosition: Int? = null

            val newItems = ArrayList<FaceItem>()
            faces.forEachIndexed { index, face ->
                val isActiveFace = face.id == activeFaceId
                if (isActiveFace) {
                    newActiveFacePosition = index
                    newItems.add(FaceItem(
                        face,
                        shouldDisplaySelectedFaceIndicator,
                        selectedStickersCount
                    ))
                }
                else {
                    newItems.add(FaceItem(
                        face,
                        false,
                        0
                    ))
                }
            }

            activeFacePosition = newActiveFacePosition
            // The diff compares the old items with the new ones before items is replaced.
            // dispatchUpdatesTo runs after the swap, so the adapter already reports the new list
            // when RecyclerView reacts to the notifications.
            val diffResult = DiffUtil.calculateDiff(
                FaceItemDiffUtilCallback(
                    items,
                    newItems
                )
            )
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }

        /**
         * The position must lie within items. The previous active item loses its border and count,
         * and the new one gets the count, and the border while the indicator is on.
         */
        fun setActiveFace(activeFacePositionNew: Int) {
            // Tapping the already active face rebinds nothing.
            if (activeFacePosition == activeFacePositionNew) {
                return
            }

            // The old row is reset to no border and a zero count, so only one row carries them.
            activeFacePosition?.let { activeFacePositionOld ->
                items[activeFacePositionOld] = items[activeFacePositionOld].copy(isActive = false, selectedStickersCount = 0)
                notifyItemChanged(activeFacePositionOld)
            }

            activeFacePosition = activeFacePositionNew
            items[activeFacePositionNew] = items[activeFacePositionNew].copy(
                isActive = shouldDisplaySelectedFaceIndicator,
                selectedStickersCount = selectedStickersCount
            )
            notifyItemChanged(activeFacePositionNew)
        }

        /**
         * Picks the first item with the same id; with no match, nothing changes.
         */
        fun setActiveFace(face: Face) {
            val faceItemIndex = items.indexOfFirst {
                it.face.id == face.id
            }

            if (faceItemIndex > -1) {
                setActiveFace(faceItemIndex)
            }
        }

        /**
         * The count is stored even when no face is active, so the next face made active picks it
         * up. The inner return leaves the whole method, after the new value has been stored. For
         * example, changing the count from 0 to 2 while the face at position 4 is active copies
         * item 4 with a count of 2 and rebinds that row only.
         */
        fun setSelectedStickersCount(selectedStickersCount: Int) {
            if (this.selectedStickersCount == selectedStickersCount) {
                return
            }

            this.selectedStickersCount = selectedStickersCount
            activeFacePosition?.let { activeFacePositionOld ->
                if (items[activeFacePositionOld].selectedStickersCount == selectedStickersCount) {
                    return
                }

                items[activeFacePositionOld] = items[activeFacePositionOld].copy(
                    selectedStickersCount = selectedStickersCount
                )
                notifyItemChanged(activeFacePositionOld)
            }
        }

        /**
         * Only the active row's border changes; its count stays as it is. The flag is also stored
         * for faces made active later.
         */
        fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
            if (this.shouldDisplaySelectedFaceIndicator == shouldDisplaySelectedFaceIndicator) {
                return
            }

            this.shouldDisplaySelectedFaceIndicator = shouldDisplaySelectedFaceIndicator
            activeFacePosition?.let { activeFacePositionOld ->
                items[activeFacePositionOld] = items[activeFacePositionOld].copy(
                    isActive = shouldDisplaySelectedFaceIndicator
                )
                notifyItemChanged(activeFacePositionOld)
            }
        }
    }
}
