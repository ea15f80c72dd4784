/*
 * A horizontal strip built on a RecyclerView that shows a fixed create-story button followed by
 * story stickers. The host sends data through setStories and setIconUrl and receives taps through
 * setListener. All three calls forward to one StoriesRecyclerAdapter. The adapter diffs each
 * incoming list and shifts every change one slot right to leave room for the button. View holders
 * report clicks directly to the Listener they were created with, a touch listener keeps mostly
 * horizontal drags away from the parent, and StoryViewItemDecoration spaces the items.
 */
package com.velralia.app.views.main.emojis

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.data.Sticker
import com.velralia.core.glide.GlideApp

class StoriesView : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Adapter position 0 is always the create-story button, and positions 1..n map to
     * storiesList[0..n-1]. The listener must be assigned before the first holder is created,
     * because onCreateViewHolder reads this lateinit field.
     */
    class StoriesRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        lateinit var listener: Listener
        private var iconUrl: String? = null

        private var storiesList: List<Sticker> = emptyList()

        // Both branches inflate with no parent and then set RecyclerView.LayoutParams sized from
        // dimension resources, so every cell gets the same fixed width and height whatever the
        // layout root declares.
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                ITEM_VIEW_TYPE_ITEM -> {
                    val viewWidth = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_width)
                    val viewHeight = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_height)

                    val v = LayoutInflater.from(parent.context).inflate(
                        R.layout.view_stories_item,
                        null
                    ) as CardView
                    v.layoutParams = RecyclerView.LayoutParams(
                        viewWidth,
                        viewHeight
                    )

                    // The listener is captured here, so replacing it later through setListener
                    // leaves holders that already exist calling the old one.
                    return StoryViewHolder(v, listener)
                }
                ITEM_VIEW_TYPE_ADD_FRIEND -> {
                    val viewWidth = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_width)
                    val viewHeight = parent.resources.getDimensionPixelSize(R.dimen.view_stories_item_height)

                    val v = LayoutInflater.from(parent.context).inflate(
                        R.layout.view_add_story_button,
                        null
                    ) as LinearLayout
                    v.layoutParams = RecyclerView.LayoutParams(
                        viewWidth,
                        viewHeight
                    )

                    return AddFriendViewHolder(v, listener)
                }
                else -> {
                    throw IllegalArgumentException("Wrong view type.")
                }
            }
        }

        override fun getItemCount(): Int {
            // One extra slot for the button, so an empty list still shows 1 item and 3 stories
            // give 4.
            return storiesList.size + 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (getItemViewType(position)) {
                // Shifts back by one: adapter position 1 binds storiesList[0] and passes index 0
                // to the holder.
                ITEM_VIEW_TYPE_ITEM -> {
                    (holder as StoryViewHolder).bind(storiesList[position - 1], position - 1)
                }
                ITEM_VIEW_TYPE_ADD_FRIEND -> {
                    (holder as AddFriendViewHolder).bind(iconUrl)
                }
                else -> {
                    throw IllegalArgumentException("Wrong view type.")
                }
            }
        }

        // Only position 0 is the button; this type decides which holder onCreateViewHolder builds
        // and which cast onBindViewHolder makes.
        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> ITEM_VIEW_TYPE_ADD_FRIEND
                else -> ITEM_VIEW_TYPE_ITEM
            }
        }

        fun setItems(storiesList: List<Sticker>) {
            // Diffs the list currently shown against the incoming one, synchronously on the
            // calling thread.
            val result = DiffUtil.calculateDiff(StoriesAdapterDiffUtilCallback(this.storiesList, storiesList))
            // Swapped before dispatching so that any rebind caused by the notifications below
            // reads the new list.
            this.storiesList = storiesList
            // The add-friend button sits at 0, so story i is at adapter position i + 1
            result.dispatchUpdatesTo(object : ListUpdateCallback {
                // For example, a story inserted at list index 2 is announced as an insert at
                // adapter position 3.
                override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + 1, count)
                override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + 1, count)
                override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + 1, toPosition + 1)
                override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + 1, count, payload)
            })
        }

        fun setIconUrl(iconUrl: String?) {
            this.iconUrl = iconUrl
            // Only the button cell is rebound; story cells are left as they are.
            notifyItemChanged(0)
        }

        // Items count as the same when their emoji ids match, so a sticker whose other fields
        // change is reported as a change rather than a removal plus an insertion. Content equality
        // uses Sticker's equals.
        private class StoriesAdapterDiffUtilCallback(
            private val storiesOld: List<Sticker>,
            private val storiesNew: List<Sticker>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = storiesOld.size

            override fun getNewListSize(): Int = storiesNew.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                storiesOld[oldItemPosition].emoji.id == storiesNew[newItemPosition].emoji.id

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                storiesOld[oldItemPosition] == storiesNew[newItemPosition]
        }

        // A click reads story and storyPosition at the moment of the tap, so it reports whatever
        // was bound last. storyPosition is the index in the stories list, not the adapter
        // position, and stays -1 until the first bind.
        class StoryViewHolder(storyView: View, listener: Listener) : RecyclerView.ViewHolder(storyView) {
            private lateinit var story: Sticker
            var storyPosition : Int = -1
                private set
            private val imageView = storyView.findViewById<StickerView>(R.id.storyImage)

            init {
                imageView.setOnClickListener {
                    listener.onItemClicked(story, storyPosition)
                }
            }

            fun bind(story: Sticker, position: Int) {
                this.story = story
                this.storyPosition = position

                imageView.setSticker(
                    story,
                    null,
                    true
                )
            }
        }

        // The whole row layout is the click target, not only the inner image.
        class AddFriendViewHolder (
            private val addFriendView : LinearLayout,
            listener: Listener
        ): RecyclerView.ViewHolder(addFriendView) {
            private val addStorydBtn = addFriendView.findViewById<ImageView>(R.id.addStoryBtn);

            init {
                addFriendView.setOnClickListener {
                    listener.onCreateStoryClicked()
                }
            }

            fun bind(iconUrl: String?) {
                // Reloads the button image on every bind; dontAnimate skips any transition when
                // the icon is replaced.
                GlideApp
                    .with(addStorydBtn)
                    .load(iconUrl)
                    .dontAnimate()
                    .into(addStorydBtn)
            }
        }

        companion object {
            /**
             * The values only need to be distinct; they are compared in getItemViewType and in
             * both when blocks.
             */
            private const val ITEM_VIEW_TYPE_ADD_FRIEND = 0
            private const val ITEM_VIEW_TYPE_ITEM = 1
        }
    }

    /**
     * Implemented by the host and handed in through setListener.
     */
    interface Listener {
        fun onItemClicked(story: Sticker, position: Int)
        fun onCreateStoryClicked()
    }

    private lateinit var recyclerViewStories: RecyclerView

    /**
     * Created during property initialization, which runs before the init block below because it is
     * declared earlier.
     */
    private val recyclerViewStoriesAdapter = StoriesRecyclerAdapter()

    // Keeps horizontal swipes inside the list instead of letting the parent intercept them
    private val itemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {
        // Where the current gesture started; updated on each ACTION_DOWN.
        var oldX: Float = 0f
        var oldY: Float = 0f
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    oldX = e.x
                    oldY = e.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val newX = e.x
                    val newY = e.y
                    // Compares total displacement since the down event. A move of 30px sideways
                    // and 10px down counts as horizontal and stops the parent from taking the rest
                    // of the gesture. The check repeats on every move.
                    if (Math.abs(oldX - newX) > Math.abs(oldY - newY)) {
                        rv.parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }

            // Never intercepts by itself, so the RecyclerView still scrolls and its children still
            // receive their touches.
            return false
        }
    }

    init {
        // Inflates into this FrameLayout, so the RecyclerView lookup below must come after it.
        inflate(context, R.layout.view_stories, this)

        recyclerViewStories = findViewById(R.id.recyclerViewStories)
        recyclerViewStories.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewStories.addItemDecoration(StoryViewItemDecoration(context))
        recyclerViewStories.adapter = recyclerViewStoriesAdapter
        recyclerViewStories.addOnItemTouchListener(itemTouchListener)
    }

    fun setIconUrl(iconUrl: String?) {
        recyclerViewStoriesAdapter.setIconUrl(iconUrl)
    }

    fun setStories(stories: List<Sticker>) {
        recyclerViewStoriesAdapter.setItems(stories)
    }

    fun setListener(listener: Listener) {
        // Must be called before the list first creates holders; otherwise onCreateViewHolder hits
        // the uninitialized lateinit field.
        recyclerViewStoriesAdapter.listener = listener
    }
}
