/*
 * A keyboard strip that lists stickers in a horizontal row and sends a tapped one to the app the
 * keyboard is typing into. onStartInputView stores the editor info, input connection and target
 * package, while setStickers and reloadStickers diff new lists into the adapter. A tap travels
 * from the view holder through the adapter's global listener back to this view, which checks that
 * the target package can take images, records usage and shares the sticker on an IO coroutine.
 * Sending does nothing until onStartInputView has supplied an EditorInfo.
 */
package com.velralia.app.views.keyboard

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.R
import com.velralia.core.StickerShareService
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.core.IntentUtils
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.StickerRepository
import com.velralia.core.glide.GlideApp
import com.velralia.core.utils.LocalizedStickerDiffUtilCallback
import com.velralia.mira.MiraKeyboardStickerSharedSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class KeyboardEmojisListView(
    context: Context,
    ctrSource: String
) : FrameLayout(context), KodeinAware {
    /**
     * Kodein container taken from the context; the repositories and the share service below are
     * resolved from it lazily through `by instance()`.
     */
    override val kodein: Kodein by kodein(context)

    private val repositoryEmoji: EmojiRepository by instance()

    internal val serviceStickerShare: StickerShareService by instance()
    internal val repositorySticker: StickerRepository by instance()

    /**
     * Null until onStartInputView runs; sendEmoji skips sending while it is null.
     */
    private var editorInfo: EditorInfo? = null
    internal var inputConnection: InputConnection? = null

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later taps can still
     * launch work; repository and sharing calls run on the IO dispatcher.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Package name of the app the keyboard is currently attached to.
    internal var packageName = ""

    /**
     * Horizontal and not reversed, so position 0 sits at the start edge, where setStickers and
     * reloadStickers scroll back to.
     */
    private val recyclerLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
        context,
        RecyclerView.HORIZONTAL,
        false
    )

    /**
     * Passed to the share service with every sent sticker; it stays TOOLBAR until setSharedSource
     * replaces it.
     */
    internal var source = MiraKeyboardStickerSharedSource.TOOLBAR

    private val adapter = RecyclerViewAdapter(context, repositorySticker).apply {
        // Receives the tapped sticker and its adapter position. If the target package can't
        // receive images, the tap is dropped with no usage update and no send. The two calls
        // launch separate coroutines, so their completion order is not fixed.
        listenerOnEmojiClickGlobal = { stickerLocalized, position ->
            if (KeyboardInputView.isPackageCouldReceiveImage(context, packageName)) {
                updateUsageDate(stickerLocalized)
                sendEmoji(stickerLocalized, position)
            }
        }
    }
    private lateinit var recyclerView: RecyclerView
    private lateinit var viewNoResults: RelativeLayout
    private lateinit var imageViewNoResults: ImageView

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.keyboard_sticker_list_background_color))

        // Setting up recycler view
        run {
            // The list is added before the "no results" view, so the FrameLayout draws that view
            // over the list when it becomes visible.
            recyclerView = RecyclerView(context)
            recyclerView.layoutManager = recyclerLayoutManager
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(ItemDecoration(context))

            addView(
                recyclerView,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }

        // Setting up "no results" view
        run {
            // Inflated without a parent, so its layout params come only from the addView call
            // below.
            viewNoResults = LayoutInflater.from(context).inflate(
                R.layout.view_keyboard_search_no_results, null
            ) as RelativeLayout
            viewNoResults.visibility = View.GONE

            imageViewNoResults = viewNoResults.findViewById(R.id.view_keyboard_search_no_results_emoji)

            addView(
                viewNoResults,
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT
                )
            )
        }
    }

    /**
     * Stores the editor and connection that later taps send to; packageName is what the tap
     * listener checks for image support.
     */
    fun onStartInputView(info: EditorInfo, inputConnection: InputConnection?) {
        this.editorInfo = info
        this.inputConnection = inputConnection

        this.packageName = info.packageName
    }

    private fun sendEmoji(stickerLocalized: Sticker, position: Int) {
        // The context and editorInfo are copied into locals so the coroutine uses the editor
        // captured at tap time, while inputConnection is still read from the field when sharing
        // runs.
        val context = context
        val editorInfo = editorInfo

        if (editorInfo != null) {
            coroutineScope.launch {
                try {
                    // When the repository says onboarding should show for this sticker, the
                    // deeplink activity opens instead of sharing; the holder uses the same check
                    // to draw the lock.
                    if (repositorySticker.shouldShowKeyboardMonetizationOnboarding(stickerLocalized)) {
                        val intent = IntentUtils.createOpenMonetizationOnboardingFromKeyboardDeeplink()

                        context.startActivity(
                            intent
                        )
                    } else {
                        serviceStickerShare.shareEmojiFromKeyboard(
                            context,
                            stickerLocalized,
                            this@KeyboardEmojisListView.packageName,
                            editorInfo,
                            this@KeyboardEmojisListView.inputConnection,
                            false,
                            position,
                            source
                        )
                    }
                } catch (error: Throwable) {
                    // Any failure from the check, the activity start or the share is only logged,
                    // so a tap never throws out of the coroutine.
                    Timber.e(error)
                }
            }
        }
    }

    private fun updateUsageDate(sticker: Sticker) {
        coroutineScope.launch {
            // Usage is recorded by the sticker's emoji value, not by the sticker object.
            repositoryEmoji.updateStickerSharedAt(sticker.emoji)
        }
    }

    /**
     * Scrolls to the start when the diff had any insert, remove or move, or when forced. For
     * example, old [A, B] to new [A, B'] where B' is only changed content keeps the scroll
     * position, but new [C, A, B] inserts C and scrolls to 0.
     */
    fun setStickers(stickers: List<Sticker>, forceScrollToBeginning: Boolean = false) {
        if (!adapter.setStickers(stickers) || forceScrollToBeginning) {
            recyclerView.scrollToPosition(0)
        }
    }

    /**
     * Unlike setStickers, this always scrolls back to the start, whatever the diff contained.
     */
    fun reloadStickers(stickers: List<Sticker>) {
        adapter.reloadStickers(stickers)

        recyclerView.scrollToPosition(0)
    }

    fun setStickerForNoResultView(sticker: Sticker) {
        // Loads the sticker itself as the Glide model into the "no results" image, without a
        // transition animation.
        GlideApp
            .with(context)
            .load(sticker)
            .dontAnimate()
            .into(imageViewNoResults)
    }

    fun setSharedSource(source: MiraKeyboardStickerSharedSource) {
        this.source = source
    }

    internal class EmojiViewHolder(
        view: View,
        private val repositorySticker: StickerRepository
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Uses the same dimension as the "no results" emoji for the size the sticker is drawn at.
         */
        private val size = view.resources.getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size)

        private val emojiView = view.findViewById<StickerView>(R.id.view_keyboard_emoji_list_item_image)
        /**
         * Last bound sticker; it stays null until the first bind, so a tap before that does
         * nothing.
         */
        private var sticker: Sticker? = null

        var listenerOnEmojiClick: ((Sticker) -> Unit)? = null

        init {
            emojiView.setOnClickListener {
                sticker?.let {
                    listenerOnEmojiClick?.invoke(it)
                }
            }
        }

        fun setEmoji(sticker: Sticker) {
            this.sticker = sticker

            emojiView.setSticker(sticker = sticker, size = size)
            emojiView.setIsLocked(repositorySticker.shouldShowKeyboardMonetizationOnboarding(sticker), isKeyboard = true)
        }
    }

    internal class RecyclerViewAdapter(context: Context, private val repositorySticker: StickerRepository) :
        RecyclerView.Adapter<EmojiViewHolder>() {
        /**
         * Fixed width given to every item view in onCreateViewHolder.
         */
        private val itemSize = context.resources.getDimensionPixelSize(R.dimen.view_keyboard_search_no_results_emoji_size)

        private var stickers = listOf<Sticker>()

        var listenerOnEmojiClickGlobal: ((Sticker, Int) -> Unit)? = null

        override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
            // Declared locally so the logged exception carries the list size and the requested
            // position.
            class KeyboardEmojisListViewParameterIsNullException(position: Int) :
                Exception("Stickers size: ${stickers.size}. Position: $position.")

            // An out-of-range position is logged instead of throwing, and the holder keeps
            // whatever it showed before.
            val sticker = if (position < stickers.size) stickers[position] else null

            if (sticker != null) {
                holder.setEmoji(sticker)
            } else {
                Timber.e(KeyboardEmojisListViewParameterIsNullException(position))
            }
        }

        override fun getItemCount(): Int {
            return stickers.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.view_keyboard_emoji_list_item, null
            )
            // Each item is as wide as itemSize and as tall as the strip; params are set here
            // because the view was inflated without a parent.
            itemView.layoutParams = RecyclerView.LayoutParams(itemSize, RecyclerView.LayoutParams.MATCH_PARENT)

            return EmojiViewHolder(itemView, repositorySticker).apply {
                listenerOnEmojiClick = {
                    listenerOnEmojiClickGlobal?.invoke(it, adapterPosition)
                }
            }
        }

        /**
         * Returns true only when the diff produced nothing but change events, including when the
         * lists are identical.
         */
        fun setStickers(stickers: List<Sticker>): Boolean {
            val updateCallback = object : ListUpdateCallback {
                // Starts true; any move, insert or remove clears it.
                var isChangedOnly = true

                // Forwards every event to the adapter's notify methods so the RecyclerView
                // animates the update.
                val adapterListUpdateCallback = AdapterListUpdateCallback(this@RecyclerViewAdapter)

                override fun onChanged(position: Int, count: Int, payload: Any?) {
                    adapterListUpdateCallback.onChanged(position, count, payload)
                }

                override fun onMoved(fromPosition: Int, toPosition: Int) {
                    adapterListUpdateCallback.onMoved(fromPosition, toPosition)
                    isChangedOnly = false
                }

                override fun onInserted(position: Int, count: Int) {
                    adapterListUpdateCallback.onInserted(position, count)
                    isChangedOnly = false
                }

                override fun onRemoved(position: Int, count: Int) {
                    adapterListUpdateCallback.onRemoved(position, count)
                    isChangedOnly = false
                }
            }

            val diffUtilCallback = LocalizedStickerDiffUtilCallback(
                listOld = this.stickers,
                listNew = stickers
            )

            // The diff is computed on the calling thread against the list that is still current.
            val result = DiffUtil.calculateDiff(diffUtilCallback)

            // The list is replaced before dispatching, so getItemCount already matches the counts
            // the notifications describe.
            this.stickers = stickers
            result.dispatchUpdatesTo(updateCallback)

            return updateCallback.isChangedOnly
        }

        fun reloadStickers(stickers: List<Sticker>) {
            val diffUtilCallback = LocalizedStickerDiffUtilCallback(
                listOld = this.stickers,
                listNew = stickers
            )
            val result = DiffUtil.calculateDiff(diffUtilCallback)

            this.stickers = stickers

            // Same diff as setStickers, but sent straight to the adapter with no record of what
            // kind of change happened.
            result.dispatchUpdatesTo(this)
        }
    }

    private class ItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val offsetHorizontal = context.resources.getDimensionPixelSize(R.dimen.view_keyboard_emoji_list_item_horisontal_offset)

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            // The first item gets only a trailing offset and every other item one on both sides,
            // so the first item touches the start edge and neighbours are two offsets apart; with
            // a 4 px offset, item 0 has insets 0 and 4 and item 1 has 4 and 4, an 8 px gap.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.set(0, 0, offsetHorizontal, 0)
            } else {
                outRect.set(offsetHorizontal, 0, offsetHorizontal, 0)
            }
        }
    }
}
