/*
 * Shows Hashtag chips whose width wraps their content and whose height fills the list, and
 * replaces the list through a diff so only changed chips rebind. Each holder reports clicks on the
 * hashtag it last bound. The nested decoration pads the items, with a separate spacing at both
 * ends of the row.
 */
package com.velralia.app.adapters

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.app.utils.HashtagsDiffUtilCallback
import com.velralia.app.views.main.tags.HashtagView
import com.velralia.core.data.Hashtag

class HashtagsRecyclerViewAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<HashtagsRecyclerViewAdapter.HashtagViewHolder>() {

    lateinit var listener: Listener

    private var hashtags: List<Hashtag> = emptyList()

    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        holder.setHashtag(hashtags[position])
    }

    fun setHashtags(hashtags: List<Hashtag>) {
        // Computed against the old list before the swap; dispatching after it lets the rebinds
        // read the new list.
        val diffCallback = HashtagsDiffUtilCallback(this.hashtags, hashtags)
        val diff = DiffUtil.calculateDiff(diffCallback)

        this.hashtags = hashtags

        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount() = hashtags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
        val hashtagView = HashtagView(parent.context)

        hashtagView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT)

        // The lateinit listener is read here, so it must be set before the first holder is
        // created.
        return HashtagViewHolder(hashtagView, listener)
    }

    class HashtagViewHolder(private val viewHashtag: HashtagView, private val listener: Listener) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(viewHashtag) {

        /**
         * Set by setHashtag; a click before the first bind would read it uninitialized and throw.
         */
        private lateinit var hashtag: Hashtag

        init {
            viewHashtag.setOnClickListener { listener.onHashtagClick(hashtag) }
        }

        fun setHashtag(hashtag: Hashtag) {
            this.hashtag = hashtag

            viewHashtag.setHashtag(hashtag)
        }

        interface Listener {
            fun onHashtagClick(hashtag: Hashtag)
        }
    }

    class HashtagItemDecoration(context: Context) : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
        private val horizontalSpacingBetweenItems = context.resources.getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_between_items)
        private val horizontalSpacingFirstAndLastItems = context.resources.getDimensionPixelSize(R.dimen.tag_search_recycler_view_horizontal_spacing_first_last_items)

        override fun getItemOffsets(outRect: Rect, view: View, parent: androidx.recyclerview.widget.RecyclerView, state: androidx.recyclerview.widget.RecyclerView.State) {
            val itemCount = parent.adapter?.itemCount ?: 0

            // An empty adapter gets no offsets, and outRect is left as passed in.
            if (itemCount == 0) return

            // With 4 items, position 0 gets the end spacing on its left, position 3 gets it on its
            // right, and 1 and 2 get the between spacing on both sides. A single item matches only
            // the first branch, and a view with no adapter position falls to else.
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    outRect.set(horizontalSpacingFirstAndLastItems, 0, horizontalSpacingBetweenItems, 0)
                }

                itemCount - 1 -> {
                    outRect.set(horizontalSpacingBetweenItems, 0, horizontalSpacingFirstAndLastItems, 0)
                }

                else -> {
                    outRect.set(horizontalSpacingBetweenItems, 0, horizontalSpacingBetweenItems, 0)
                }
            }
        }
    }

    interface Listener : HashtagViewHolder.Listener
}
