/*
 * Shows a horizontal strip of story backgrounds and forwards taps on it to a Listener. An
 * add-story button leads the strip whenever an icon url is set. The view's setters pass each input
 * to the adapter, which keeps the backgrounds, icon url, subscription flag and monetization icon.
 * On every change the adapter rebuilds a flat Item list and diffs it with DiffUtil, so only
 * changed rows are updated. A premium background is locked without a subscription: tapping it
 * requests a purchase, while tapping an unlocked one reports the background and its index among
 * the backgrounds.
 */
package com.velralia.app.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velralia.core.data.RemoteBackground
import com.velralia.core.monetization.MonetizationIcon
import com.velralia.app.views.main.emojis.StoryViewItemDecoration

class StoriesView : FrameLayout {

    /**
     * Callbacks from the strip, invoked by the view holders' click handlers.
     */
    interface Listener {

        fun onCreateStoryClicked()
        fun onStoryBackgroundSelected(background: RemoteBackground, position: Int)
        fun onPurchaseRequested()
    }

    private lateinit var recyclerViewStories: RecyclerView

    private val recyclerViewStoriesAdapter = StoriesRecyclerAdapter()

    // Keeps horizontal swipes inside the list instead of letting the parent intercept them
    private val itemTouchListener = object : RecyclerView.SimpleOnItemTouchListener() {

        // Pointer position recorded at ACTION_DOWN; each MOVE is compared with it, so direction is
        // judged over the whole drag so far, not per event.
        var oldX : Float = 0.toFloat()
        var oldY : Float = 0.toFloat()

        override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    oldX = event.x
                    oldY = event.y
                }

                MotionEvent.ACTION_MOVE -> {
                    val newX = event.x
                    val newY = event.y
                    val dX = oldX - newX
                    val dY = oldY - newY
                    // Example: down at (100,50), move to (60,58) gives dX=40 and dY=-8, and since
                    // 40 > 8 the parent is asked not to intercept; equal deltas do not count as
                    // horizontal.
                    if (Math.abs(dX) > Math.abs(dY)) {
                        view.parent
                            .requestDisallowInterceptTouchEvent(true)
                    }
                }
            }
            // Never claims the gesture, so the RecyclerView still handles its own scrolling and
            // clicks.
            return false
        }
    }

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setUp()
    }

    /**
     * Each of the three constructors runs this once: it inflates the layout into this frame, then
     * attaches the horizontal layout manager, spacing decoration, adapter and touch listener.
     */
    private fun setUp() {
        inflate(context, R.layout.view_stories, this)

        recyclerViewStories = findViewById(R.id.recyclerViewStories)
        recyclerViewStories.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerViewStories.addItemDecoration(StoryViewItemDecoration(context))
        recyclerViewStories.adapter = recyclerViewStoriesAdapter
        recyclerViewStories.addOnItemTouchListener(itemTouchListener)
    }

    fun setIconUrl(iconUrl: String?) {
        recyclerViewStoriesAdapter.setIconUrl(iconUrl)
    }

    fun setStories(stories: List<RemoteBackground>) {
        recyclerViewStoriesAdapter.setBackgrounds(stories)
    }

    /**
     * Must be called before the list creates any row, because each view holder reads the adapter's
     * lateinit listener when it is built, and reading it unset throws.
     */
    fun setListener(listener: Listener) {
        recyclerViewStoriesAdapter.listener = listener
    }

    fun setHasSubscription(hasSubscription: Boolean) {
        recyclerViewStoriesAdapter.setHasSubscription(hasSubscription)
    }

    fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
        recyclerViewStoriesAdapter.setMonetizationIcon(monetizationIcon)
    }

    class StoriesRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Handed to each view holder at creation, so replacing it later does not reach holders
         * that already exist.
         */
        lateinit var listener: Listener

        private var backgrounds: List<RemoteBackground> = listOf()
        private var iconUrl: String? = null
        private var hasSubscription = false

        /**
         * Default until setMonetizationIcon is called; it is copied into every Background item.
         */
        private var monetizationIcon: MonetizationIcon = MonetizationIcon.WHITE_ICON_WITH_TEXT

        /**
         * The rows actually displayed, derived from the fields above by rebuildItems; item count,
         * view types and binding read only this list.
         */
        private var items: List<Item> = listOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType is the ordinal returned by getItemViewType, so indexing values() maps it
            // back to the same enum constant.
            return when (ItemViewType.values()[viewType]) {
                ItemViewType.BACKGROUND -> {
                    val height = parent.resources
                        .getDimensionPixelSize(R.dimen.view_stories_item_height)
                    val view = ImagePreviewView(parent.context)
                    view.layoutParams = RecyclerView.LayoutParams(height, height)
                    StoryViewHolder(view, listener)
                }
                ItemViewType.ADD_FRIEND -> {
                    val height = parent.resources
                        .getDimensionPixelSize(R.dimen.view_stories_item_height)
                    val width = parent.resources
                        .getDimensionPixelSize(R.dimen.view_stories_item_width)
                    // Inflated with no parent, so the layout params are set explicitly on the next
                    // line from the width and height dimensions.
                    val container = LayoutInflater.from(parent.context)
                        .inflate(R.layout.view_add_story_button, null) as LinearLayout
                    container.layoutParams = RecyclerView.LayoutParams(width, height)
                    return AddFriendViewHolder(container, listener)
                }
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Background indexes count from 0: one less than the position when the add-story item
            // occupies slot 0 (it is there only with an icon url).
            when (holder) {
                is StoryViewHolder -> holder.bind(
                    item = items[position] as Item.Background,
                    position = if (items.firstOrNull() is Item.AddFriend) position - 1 else position
                )
                is AddFriendViewHolder -> holder.bind(items[position] as Item.AddFriend)
                else -> throw IllegalArgumentException("Wrong view type.")
            }
        }

        override fun getItemViewType(position: Int): Int {
            return items[position].itemViewType.ordinal
        }

        /**
         * Each setter stores one input and then rebuilds every row, so the final rows do not
         * depend on the order the setters are called in.
         */
        fun setBackgrounds(backgrounds: List<RemoteBackground>) {
            this.backgrounds = backgrounds
            rebuildItems()
        }

        fun setIconUrl(iconUrl: String?) {
            this.iconUrl = iconUrl
            rebuildItems()
        }

        fun setMonetizationIcon(monetizationIcon: MonetizationIcon) {
            this.monetizationIcon = monetizationIcon
            rebuildItems()
        }

        fun setHasSubscription(hasSubscription: Boolean) {
            this.hasSubscription = hasSubscription
            rebuildItems()
        }

        /**
         * The add-story row comes first, and only when iconUrl is non-null, followed by one row
         * per background; for example, 3 backgrounds plus an icon url give 4 rows, with
         * backgrounds 0..2 at positions 1..3.
         */
        private fun rebuildItems() {
            val newItems = mutableListOf<Item>()
            this.iconUrl?.let { newItems.add(Item.AddFriend(it)) }
            newItems.addAll(this.backgrounds.map {
                // Locked means premium and not subscribed, so a premium background shows unlocked
                // once hasSubscription is true.
                Item.Background(it, it.isPremium && !hasSubscription, monetizationIcon)
            })

            // The diff is computed against the current items before they are replaced, and the new
            // list is stored before dispatching, since the notifications make the RecyclerView
            // re-read counts and bind new positions.
            val diff = DiffUtil.calculateDiff(StoriesAdapterDiffUtilCallback(items, newItems))
            this.items = newItems
            diff.dispatchUpdatesTo(this)
        }

        class AddFriendViewHolder(
            view: View,
            listener: Listener
        ) : RecyclerView.ViewHolder(view) {

            private val addStorydBtn: ImageView = view.findViewById(R.id.addStoryBtn)

            init {
                view.setOnClickListener { listener.onCreateStoryClicked() }
            }

            fun bind(item: Item.AddFriend) {
                // Loads item.iconUrl into the button image with animation turned off.
                Glide.with(addStorydBtn)
                    .load(item.iconUrl)
                    .dontAnimate()
                    .into(addStorydBtn)
            }
        }

        class StoryViewHolder(
            private val view: ImagePreviewView,
            listener: Listener
        ) : RecyclerView.ViewHolder(view) {

            /**
             * Assigned in bind and read by the click handler, so a click acts on whatever row this
             * holder last showed.
             */
            private lateinit var item: Item.Background

            /**
             * Index among the backgrounds rather than the adapter position; it stays -1 until the
             * first bind and is reported to the listener on selection.
             */
            var storyPosition: Int = -1
                private set

            init {
                // The handler is registered once per holder and reads the current item and
                // position fields, so it follows each rebinding to another row.
                view.setOnClickListener {
                    if (item.isLocked) {
                        listener.onPurchaseRequested()
                    } else {
                        listener.onStoryBackgroundSelected(item.background, storyPosition)
                    }
                }
            }

            fun bind(item: Item.Background, position: Int) {
                this.item = item
                storyPosition = position
                view.setIsLocked(item.isLocked)
                view.setImageUrl(item.background.previewUrl)
                view.setMonetizationIcon(item.monetizationIcon)
            }
        }

        /**
         * Row model where each subclass fixes its view type; data-class equality is what
         * areContentsTheSame relies on.
         */
        sealed class Item(
            val itemViewType: ItemViewType
        ) {

            data class AddFriend(
                val iconUrl: String?
            ) : Item(ItemViewType.ADD_FRIEND)

            data class Background(
                val background: RemoteBackground,
                val isLocked: Boolean,
                val monetizationIcon: MonetizationIcon
            ) : Item(ItemViewType.BACKGROUND)
        }

        enum class ItemViewType {
            ADD_FRIEND,
            BACKGROUND
        }

        private class StoriesAdapterDiffUtilCallback(
            private val itemsOld: List<Item>,
            private val itemsNew: List<Item>
        ) : DiffUtil.Callback() {

            override fun getOldListSize(): Int = itemsOld.size

            override fun getNewListSize(): Int = itemsNew.size

            /**
             * Rows of different types never match, backgrounds match by id, and the add-story row
             * always matches itself, so an icon url change becomes a content update rather than a
             * removal plus insertion.
             */
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val itemOld = itemsOld[oldItemPosition]
                val itemNew = itemsNew[newItemPosition]

                if (itemOld.itemViewType != itemNew.itemViewType) {
                    return false
                }

                val itemViewType = itemOld.itemViewType
                return when (itemViewType) {
                    ItemViewType.BACKGROUND ->
                        (itemOld as Item.Background).background.id ==
                                (itemNew as Item.Background).background.id
                    ItemViewType.ADD_FRIEND -> true
                }
            }

            /**
             * Uses data-class equality, so a background whose lock state or monetization icon
             * changes is rebound in place.
             */
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return itemsOld[oldItemPosition] ==
                        itemsNew[newItemPosition]
            }
        }
    }
}
