/*
 * Backs a sticker pack name editor by reading the current name from a StickerPackConstructor and
 * writing edits back to it. Keyboard actions become one-off events in a channel that the UI
 * collects through eventsFlow.
 */
package com.velralia.feature.stickerpacks

import android.text.Editable
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModel
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class StickerPackNameEditorViewModel(
    private val stickerPackConstructor: StickerPackConstructor
) : ViewModel() {

    sealed class Event {
        object HideKeyboard : Event()

        data class SaveStickerPackName(
            val stickerPackName: Editable?
        ) : Event()
    }

    /**
     * Unlimited capacity means trySend is not refused for lack of room, and events sent before the
     * UI collects stay buffered; receiveAsFlow hands each event to only one collector.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)

    fun getStickerPackName(): String? = stickerPackConstructor.stickerPackName

    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    fun onEditorAction(actionId: Int, stickerPackName: Editable?): Boolean {
        return when (actionId) {
            // On Done, the keyboard-hide event is queued before the save event, so the collector
            // sees them in that order; returning true consumes the action.
            EditorInfo.IME_ACTION_DONE -> {
                eventsChannel.trySend(
                    Event.HideKeyboard
                )

                eventsChannel.trySend(
                    Event.SaveStickerPackName(
                        stickerPackName = stickerPackName
                    )
                )

                true
            }

            else -> false
        }
    }

    /**
     * Declared to throw the constructor's null-or-blank name exception, so callers must be ready
     * to catch it.
     */
    @Throws(StickerPackConstructor.StickerPackNameIsNullOrBlank::class)
    fun setStickerPackName(stickerPackName: Editable?) {
        stickerPackConstructor.setStickerPackName(
            stickerPackName = stickerPackName
        )
    }
}
