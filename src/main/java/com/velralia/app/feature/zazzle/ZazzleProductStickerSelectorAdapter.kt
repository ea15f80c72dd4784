/*
 * Supplies a two-page RecyclerView: page 0 is a sticker grid driven by face style, tab data and
 * the premium flag, and page 1 is a friend-face sticker selector. Each setter stores its value,
 * rebuilds the item list and rebinds whichever holders already exist, without calling any notify
 * method. Clicks from both pages are forwarded into one unbounded channel, which is exposed as
 * eventsFlow. The friend page's own flow is collected in a background scope, and those collectors
 * are cancelled when the adapter is detached from its RecyclerView.
 */
package com.velralia.app.feature.zazzle

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velralia.app.widgets.StickersGridView
import com.velralia.app.data.StickersTabData
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class ZazzleProductStickerSelectorAdapter :
    RecyclerView.Adapter<ZazzleProductStickerSelectorAdapter.ViewHolder>() {

    // data

    private var faceStyle: FaceStyle = FaceStyle.KENGA
    private var stickersTabData: StickersTabData = StickersTabData.EMPTY
    private var hasPremium: Boolean = false

    private var friendsFaces: List<Face> = listOf()
    private var friendmojiStickers: List<Sticker> = listOf()
    /**
     * -1 marks that no friend face is selected. It is passed unchanged to the friend view.
     */
    private var selectedFriendFaceIndex: Int = -1

    /**
     * Built during construction from the field defaults above, so these declarations must stay
     * before this one.
     */
    private var items: List<Item> = buildItems()

    // holders

    private var viewHolderEmoji: ViewHolder.Memoji? = null
    /**
     * Only the most recently created holder of each type is kept. A later onCreateViewHolder call
     * replaces the reference, and rebuildItems rebinds only that newest holder.
     */
    private var viewHolderFriendmoji: ViewHolder.Friendmoji? = null

    // events

    sealed class Event {
        data class StickerSelected(val sticker: Sticker) : Event()
        object PurchasePremium : Event()
        object SearchSticker : Event()
        data class FriendFaceSelected(val face: Face) : Event()
        object AddFace : Event()
    }

    /**
     * Unlimited capacity means trySendBlocking and send never wait. Events queue up until someone
     * collects them. Because receiveAsFlow is a fan-out flow, each event reaches only one
     * collector when several are active.
     */
    private val eventsChannel: Channel<Event> = Channel(capacity = Channel.UNLIMITED)
    val eventsFlow: Flow<Event> = eventsChannel.receiveAsFlow()

    private val listenerStickersGrid: StickersGridView.Listener =
        object : StickersGridView.Listener {
            override fun onGetPremiumClicked() {
                // Both premium prompts from the grid become the same PurchasePremium event.
                eventsChannel.trySendBlocking(Event.PurchasePremium)
            }

            override fun onPurchaseRequested() {
                eventsChannel.trySendBlocking(Event.PurchasePremium)
            }

            override fun onStartSearchClicked() {
                eventsChannel.trySendBlocking(Event.SearchSticker)
            }

            override fun onStickerClicked(
                sticker: Sticker,
                pageId: String,
                pagePosition: Int,
                stickerPosition: Int
            ) {
                eventsChannel.trySendBlocking(Event.StickerSelected(sticker = sticker))
            }

            override fun onCreateInstagramStoryClicked() {
                // error throws IllegalStateException, so if the grid triggers this action on this
                // screen, the app crashes.
                error("Not supported here.")
            }

            override fun onCreateStoryClicked() {
                error("Not supported here.")
            }

            override fun onShowStickerConstructorClicked() {
                error("Not supported here.")
            }

            // Page switches inside the grid are intentionally ignored and produce no event.
            override fun onPageSelected(pageId: String) {
            }

            override fun onStoryBackgroundSelected(
                background: RemoteBackground,
                position: Int
            ) {
                error("Not supported here.")
            }
        }

    /**
     * SupervisorJob stops one failed collector from cancelling its siblings. Dispatchers.Default
     * runs the collection off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    // lifecycle

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal returned by getItemViewType, so this lookup stays correct even
        // if the enum order changes.
        return when (ItemViewType.values()[viewType]) {
            ItemViewType.MEMOJI -> {
                val view = StickersGridView(
                    parent.context,
                    StickerClickOperationMode.SHARE,
                    listenerStickersGrid
                ).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT
                    )
                }
                ViewHolder.Memoji(view).also {
                    viewHolderEmoji = it
                }
            }
            ItemViewType.FRIENDMOJI -> {
                val view = ZazzleFriendmojiStickerSelectorView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.MATCH_PARENT
                    )
                }

                // Every friend view that gets created starts its own collector. That collector
                // runs until onDetachedFromRecyclerView cancels the scope's children.
                coroutineScope.launch {
                    view.eventsFlow.collect { event ->
                        when (event) {
                            is ZazzleFriendmojiStickerSelectorView.Event.StickerSelected -> {
                                // With an unlimited channel, send never suspends waiting for
                                // capacity.
                                eventsChannel.send(Event.StickerSelected(sticker = event.sticker))
                            }
                            is ZazzleFriendmojiStickerSelectorView.Event.AddNewFriend -> {
                                eventsChannel.send(Event.AddFace)
                            }
                            is ZazzleFriendmojiStickerSelectorView.Event.FaceSelected -> {
                                eventsChannel.send(Event.FriendFaceSelected(face = event.face))
                            }
                        }
                    }
                }

                ViewHolder.Friendmoji(view).also {
                    viewHolderFriendmoji = it
                }
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each cast holds because the holder's type was chosen from the view type of the item at
        // that same position.
        when (holder) {
            is ViewHolder.Memoji -> holder.bind(items[position] as Item.Memoji)
            is ViewHolder.Friendmoji -> holder.bind(items[position] as Item.Friendmoji)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // cancelChildren stops the collectors but leaves the scope active, so a later
        // onCreateViewHolder can launch new ones. eventsChannel stays open.
        coroutineScope.coroutineContext.cancelChildren()
    }

    override fun getItemViewType(position: Int): Int {
        // The ordinal is decoded again in onCreateViewHolder through ItemViewType.values().
        return getItemViewTypeEnum(position = position).ordinal
    }

    fun getItemViewTypeEnum(position: Int): ItemViewType {
        return items[position].itemViewType
    }

    // public api

    fun setFaceStyle(faceStyle: FaceStyle) {
        // The equality check skips redundant rebuilds. The tab data, faces and stickers setters
        // have no such check and always rebuild.
        if (this.faceStyle != faceStyle) {
            this.faceStyle = faceStyle

            rebuildItems()
        }
    }

    fun setStickersTabData(stickersTabData: StickersTabData) {
        this.stickersTabData = stickersTabData

        rebuildItems()
    }

    fun setHasPremium(hasPremium: Boolean) {
        if (this.hasPremium != hasPremium) {
            this.hasPremium = hasPremium

            rebuildItems()
        }
    }

    fun setFriendsFaces(faces: List<Face>) {
        this.friendsFaces = faces

        rebuildItems()
    }

    fun setFriendmojiStickers(stickers: List<Sticker>) {
        this.friendmojiStickers = stickers

        rebuildItems()
    }

    fun setSelectedFriendFaceIndex(selectedFriendFaceIndex: Int) {
        if (this.selectedFriendFaceIndex != selectedFriendFaceIndex) {
            this.selectedFriendFaceIndex = selectedFriendFaceIndex

            rebuildItems()
        }
    }

    /**
     * The list order fixes the positions: Memoji is at index 0 and Friendmoji at index 1.
     * rebuildItems relies on this when it casts.
     */
    private fun buildItems(): List<Item> {
        return listOf(
            Item.Memoji(faceStyle, stickersTabData, hasPremium),
            Item.Friendmoji(friendsFaces, selectedFriendFaceIndex, friendmojiStickers, hasPremium)
        )
    }

    /**
     * The list is replaced wholesale and the existing holders are rebound directly. The item count
     * is always 2, so the adapter never has to report structural changes.
     */
    private fun rebuildItems() {
        items = buildItems()

        viewHolderEmoji?.bind(items[0] as Item.Memoji)
        viewHolderFriendmoji?.bind(items[1] as Item.Friendmoji)
    }

    /**
     * Only the grid page receives resume. The friend view has no such hook here.
     */
    fun onResume() {
        viewHolderEmoji?.onResume()
    }

    // item view types

    enum class ItemViewType {
        /**
         * The declaration order sets the ordinals, which serve as the RecyclerView view type ints:
         * MEMOJI is 0 and FRIENDMOJI is 1.
         */
        MEMOJI,
        FRIENDMOJI
    }

    // view holders

    sealed class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Wraps the grid and pushes the three Memoji fields into it on every bind, including
         * rebinds triggered by setters.
         */
        class Memoji(private val view: StickersGridView) : ViewHolder(view) {

            fun bind(item: Item.Memoji) {
                view.setFaceStyle(item.faceStyle)
                view.setStickerTabData(item.stickersTabData)
                view.setHasSubscription(item.hasPremium)
            }

            fun onResume() {
                view.onResume()
            }
        }

        /**
         * Wraps the friend selector and hands it the complete Friendmoji snapshot on every bind.
         */
        class Friendmoji(private val view: ZazzleFriendmojiStickerSelectorView) :
            ViewHolder(view) {

            fun bind(item: Item.Friendmoji) {
                view.setFaces(item.faces)
                view.setHasPremium(item.hasPremium)
                view.setStickers(item.stickers)
                view.setSelectedFriendFaceIndex(item.selectedFriendFaceIndex)
            }
        }
    }

    /**
     * Each subtype fixes its view type through this constructor argument, and getItemViewTypeEnum
     * reads it back.
     */
    sealed class Item(val itemViewType: ItemViewType) {

        data class Memoji(
            val faceStyle: FaceStyle,
            val stickersTabData: StickersTabData,
            val hasPremium: Boolean
        ) : Item(ItemViewType.MEMOJI)

        /**
         * Because this is a data class, two snapshots built from equal lists, index and flag
         * compare as equal.
         */
        data class Friendmoji(
            val faces: List<Face>,
            val selectedFriendFaceIndex: Int,
            val stickers: List<Sticker>,
            val hasPremium: Boolean
        ) : Item(ItemViewType.FRIENDMOJI)
    }
}
