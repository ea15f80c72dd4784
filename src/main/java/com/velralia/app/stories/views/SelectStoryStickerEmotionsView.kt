/*
 * Shows a horizontal RecyclerView of emotion stickers with a "show all" control above or beside
 * it. setStickers passes each new list to a private adapter. The adapter diffs it against the
 * previous list, matching items by emoji id and comparing contents with equals, and dispatches
 * only the changes. A sticker tap travels from the view holder through an internal relay listener
 * to the listener given to setOnStickerClickListener, always tagged StoryStickerType.EMOTION. Both
 * outside listeners are lateinit, so each must be set before its click happens.
 */
package com.velralia.app.stories.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.stories.R
import com.velralia.app.stories.StoryStickerType
import com.velralia.app.widgets.StickerView
import com.velralia.core.data.Sticker

class SelectStoryStickerEmotionsView(
    context: Context,
) : FrameLayout(context) {

    interface OnShowAllEmotionsClickListener {

        fun onShowAllEmotionsClick()

    }

    interface OnStickerClickListener {

        fun onStickerClick(sticker: Sticker, stickerType: StoryStickerType)

    }

    private class RecyclerViewAdapter(
        private val listenerOnStickerClick: OnStickerClickListener
    ) : RecyclerView.Adapter<RecyclerViewAdapter.StickerViewHolder>() {

        class StickerViewHolder(
            private val view: StickerView,
            private val listenerOnStickerClick: OnStickerClickListener
        ) : RecyclerView.ViewHolder(view) {

            /**
             * Set by bind before the holder is shown. Because holders are reused, a click reports
             * the sticker bound most recently, not the first one.
             */
            private lateinit var sticker: Sticker

            init {
                view.setOnClickListener {
                    listenerOnStickerClick.onStickerClick(sticker, StoryStickerType.EMOTION)
                }
            }

            fun bind(sticker: Sticker) {
                this.sticker = sticker
                view.setSticker(sticker)
            }

        }

        private class DiffUtilCallback(
            private val itemsOld: List<Sticker>,
            private val itemsNew: List<Sticker>
        ) : DiffUtil.Callback() {
            override fun getOldListSize(): Int = itemsOld.size

            override fun getNewListSize(): Int = itemsNew.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val stickerOld = itemsOld[oldItemPosition]
                val stickerNew = itemsNew[newItemPosition]

                // Item identity is the emoji id, so a sticker whose other fields change counts as
                // the same item, changed rather than removed and inserted.
                return stickerOld.emoji.id == stickerNew.emoji.id
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val stickerOld = itemsOld[oldItemPosition]
                val stickerNew = itemsNew[newItemPosition]

                return stickerOld == stickerNew
            }

        }

        private var stickers: List<Sticker> = emptyList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            return StickerViewHolder(
                StickerView(parent.context, StickerView.ForceSquareMode.BY_HEIGHT).apply {
                    // Each item fills the RecyclerView's height and width in its layout
                    // parameters.
                    layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                },
                listenerOnStickerClick
            )
        }

        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            holder.bind(stickers[position])
        }

        override fun getItemCount(): Int = stickers.size

        fun setStickers(stickers: List<Sticker>) {
            // The diff must be computed while this.stickers still holds the old list. Dispatching
            // after the swap lets getItemCount and bind see the new list. For example, old [a, b]
            // and new [b, c] give a removal of a and an insertion of c, and b is kept.
            val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(this.stickers, stickers))

            this.stickers = stickers

            diffResult.dispatchUpdatesTo(this)
        }

    }

    private lateinit var listenerOnStickerClick: OnStickerClickListener
    private lateinit var listenerOnShowAllEmotionsClick: OnShowAllEmotionsClickListener

    /**
     * The adapter receives this relay at construction, before any outside listener exists. The
     * relay reads listenerOnStickerClick only when a click happens.
     */
    private val recyclerViewAdapterOnStickerClickListener = object : OnStickerClickListener {

        override fun onStickerClick(sticker: Sticker, stickerType: StoryStickerType) {
            listenerOnStickerClick.onStickerClick(sticker, stickerType)
        }

    }

    private val recyclerViewAdapter = RecyclerViewAdapter(recyclerViewAdapterOnStickerClickListener)

    /**
     * With this view as the root, inflate attaches the layout and returns this view, so the
     * findViewById calls below search its children.
     */
    private val view = inflate(context, R.layout.view_select_story_sticker_emotions, this)

    init {
        with(view) {
            findViewById<View>(R.id.textViewShowAll).setOnClickListener {
                listenerOnShowAllEmotionsClick.onShowAllEmotionsClick()
            }

            with(findViewById<RecyclerView>(R.id.recyclerView)) {
                // With no item animator, diff updates show up immediately instead of animating.
                itemAnimator = null
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = recyclerViewAdapter
            }
        }
    }

    fun setOnShowAllEmotionsClickListener(listener: OnShowAllEmotionsClickListener) {
        listenerOnShowAllEmotionsClick = listener
    }

    fun setOnStickerClickListener(listener: OnStickerClickListener) {
        listenerOnStickerClick = listener
    }

    /**
     * Each call replaces the whole list, and the adapter works out the individual changes.
     */
    fun setStickers(stickers: List<Sticker>) {
        recyclerViewAdapter.setStickers(stickers)
    }

}
