/*
 * Combines a face picker and a sticker grid in one view and turns their clicks into Event values.
 * Listeners on both child views push events into an unbounded channel, which a collector reads
 * through eventsFlow. Data flows the other way through the setters, which pass faces, the selected
 * face index, premium state and stickers straight to the child views.
 */
package com.velralia.app.feature.zazzle

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.feature.friendmoji.FriendmojiTopView
import com.velralia.app.widgets.EmojisView
import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ZazzleFriendmojiStickerSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    sealed class Event {
        data class StickerSelected(
            val sticker: Sticker
        ) : Event()

        data class FaceSelected(
            val face: Face
        ) : Event()

        object AddNewFriend : Event()
    }

    private val facesView: FriendmojiTopView
    private val stickersView: EmojisView

    /**
     * Unlimited capacity lets trySendBlocking succeed at once from click callbacks, so the UI
     * thread never waits; events queue until something collects.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    /**
     * Every call wraps the same channel, so each event reaches only one collector even if several
     * collect at once.
     */
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    init {
        // The layout must be inflated first, because the findViewById calls below look up children
        // that only exist after inflation.
        inflate(context, R.layout.view_zazzle_friendmoji_sticker_selector, this)

        facesView = findViewById(R.id.faces)
        facesView.setListener(object : FriendmojiTopView.Listener {
            override fun onAddNewFriendClicked() {
                eventsChannel.trySendBlocking(Event.AddNewFriend)
            }

            override fun onFaceClicked(face: Face) {
                eventsChannel.trySendBlocking(Event.FaceSelected(face))
            }

            // The banner and the add button both produce the same AddNewFriend event, so
            // collectors cannot tell them apart.
            override fun onAddNewFriendBannerClicked() {
                eventsChannel.trySendBlocking(Event.AddNewFriend)
            }
        })

        stickersView = findViewById(R.id.stickers)
        stickersView.setShouldDisplaySectionHeaders(false)
        // Only the sticker is kept; the other three callback arguments are dropped.
        stickersView.setListenerOnStickerClick { _, _, _, sticker ->
            eventsChannel.trySendBlocking(Event.StickerSelected(sticker))
        }
        // Long clicks on stickers are ignored in this selector
        stickersView.setListenerOnStickerLongClick { _, _, _, _ ->
        }
    }

    fun setFaces(faces: List<Face>) {
        facesView.setFaces(faces)
    }

    fun setSelectedFriendFaceIndex(selectedFaceIndex: Int) {
        facesView.setSelectedFaceIndex(selectedFaceIndex)
    }

    fun setHasPremium(hasPremium: Boolean) {
        stickersView.setHasPremium(hasPremium)
    }

    fun setStickers(stickers: List<Sticker>) {
        stickersView.setStickersAll(stickers)
    }
}
