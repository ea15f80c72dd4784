/*
 * Shows Hashtag items as a horizontal row of HashtagView items and reports taps to an external
 * listener. setHashtags diffs the current list against the new one with HashtagsDiffUtilCallback,
 * swaps the list and dispatches fine-grained notifications. Each view holder keeps the hashtag it
 * last bound, so its click handler can pass that hashtag on. listener must be set before the first
 * view holder is created, because onCreateViewHolder reads it.
 */
package com.velralia.feature.emojisgrid

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.core.data.Hashtag

class HashtagsRecyclerViewAdapter : RecyclerView.Adapter<HashtagsRecyclerViewAdapter.HashtagViewHolder>() {

    interface Listener : HashtagsRecyclerViewAdapter.HashtagViewHolder.Listener

    class HashtagItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val horizontalSpacingBetweenItems = context.resources.getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_between_items)

        private val horizontalSpacingFirstAndLastItems = context.resources.getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_first_last_items)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemCount = parent.adapter?.itemCount ?: 0

            if (itemCount == 0) {
                return
            }

            val adapterPosition = parent.getChildAdapterPosition(view)

            // With 3 items, position 0 gets the outer spacing on its left, position 2 gets it on
            // its right, and position 1 gets the between spacing on both sides. Neighbours
            // therefore sit twice the between spacing apart. A single item takes the first branch,
            // so its right side gets the between spacing.
            when {
                adapterPosition == 0 -> outRect.set(
                    horizontalSpacingFirstAndLastItems,
                    0,
                    horizontalSpacingBetweenItems,
                    0
                )

                adapterPosition == itemCount - 1 -> outRect.set(
                    horizontalSpacingBetweenItems,
                    0,
                    horizontalSpacingFirstAndLastItems,
                    0
                )

                else -> outRect.set(
                    horizontalSpacingBetweenItems,
                    0,
                    horizontalSpacingBetweenItems,
                    0
                )
            }

        }
    }

    class HashtagViewHolder(private val viewHashtag: HashtagView, private val listener: Listener) : RecyclerView.ViewHolder(viewHashtag) {

        interface Listener {
            fun onHashtagClick(hashtag: Hashtag)
        }

        private lateinit var hashtag: Hashtag

        /**
         * The click handler reads hashtag only at tap time, so it reports whatever setHashtag
         * stored last.
         */
        init {
            viewHashtag.setOnClickListener {
                listener.onHashtagClick(hashtag)
            }
        }

        fun setHashtag(hashtag: Hashtag) {
            this.hashtag = hashtag
            viewHashtag.setHashtag(hashtag)
        }

    }

    lateinit var listener: Listener
    private var hashtags: List<Hashtag> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
        val context = parent.context
        return HashtagViewHolder(HashtagView(context).apply {
            // Width wraps the hashtag name, and height fills the row.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        }, listener)
    }

    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        holder.setHashtag(hashtags[position])
    }

    override fun getItemCount() = hashtags.size

    fun setHashtags(hashtags: List<Hashtag>) {
        // The diff must be computed against the old list, and the list swapped before dispatching,
        // because the notifications trigger binds that read hashtags.
        val hashtagsDiffUtilCallback = HashtagsDiffUtilCallback(this.hashtags, hashtags)
        val hashtagsDiffUtilResult = DiffUtil.calculateDiff(hashtagsDiffUtilCallback)

        this.hashtags = hashtags

        hashtagsDiffUtilResult.dispatchUpdatesTo(this)
    }
}
