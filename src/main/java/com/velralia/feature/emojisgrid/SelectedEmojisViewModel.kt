/*
 * Exposes the StickerPackConstructor's emoji selection state to the UI and forwards sticker
 * selections to it. selectedEmojiIdsLive keeps only the keys of the selected-emoji map, starting
 * from an empty set.
 */
package com.velralia.feature.emojisgrid

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velralia.core.data.Sticker
import com.velralia.core.stickerpacks.StickerPackConstructor
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class SelectedEmojisViewModel(private val stickerPackConstructor: StickerPackConstructor) :
    ViewModel() {

    private val coroutineContext = SupervisorJob()

    /**
     * Collection starts with the first subscriber and runs until viewModelScope is cancelled when
     * the view model is cleared.
     */
    val selectedEmojiIdsLive: StateFlow<Set<String>> = stickerPackConstructor.selectedEmojisFlow
        .map {
            it.keys
        }
        .stateIn(viewModelScope, SharingStarted.Lazily, emptySet())

    val selectionOverflowFlow: Flow<Boolean> = stickerPackConstructor.selectionOverflowFlow

    override fun onCleared() {
        super.onCleared()

        coroutineContext.cancel()
    }

    /**
     * isPrioritySticker defaults to false and is passed through unchanged.
     */
    fun selectSticker(sticker: Sticker, isPrioritySticker: Boolean = false) {
        return stickerPackConstructor.selectSticker(sticker, isPrioritySticker)
    }
}
