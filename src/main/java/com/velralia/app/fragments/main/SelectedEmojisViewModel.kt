/*
 * Turns StickerPackConstructor's Rx streams into LiveData for the UI: the selected emoji map
 * becomes its set of ids, and overflow signals become one-shot events. Both subscriptions start in
 * init and end in onCleared. Sticker selection is only forwarded to the constructor, whose streams
 * then push the new state back into this LiveData.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.velralia.core.data.Emoji
import com.velralia.core.data.Sticker
import com.velralia.core.lifecycle.SingleLiveEvent
import com.velralia.core.stickerpacks.StickerPackConstructor

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class SelectedEmojisViewModel(
    private val stickerPackConstructor: StickerPackConstructor
) : ViewModel() {

    private val selectedEmojisMutableLive = MutableLiveData<Map<String, Emoji>>()
    /**
     * Exposes only the map's keys and recomputes them each time a new map is posted.
     */
    val selectedEmojiIdsLive = Transformations.map(selectedEmojisMutableLive) { it.keys }

    private val selectionOverflowSingleLive = SingleLiveEvent<Boolean>()
    val selectionOverflowLive = selectionOverflowSingleLive as LiveData<Boolean>

    private val disposeBag = CompositeDisposable()

    init {
        // postValue accepts values from any thread, so emissions need not arrive on the main
        // thread.
        stickerPackConstructor.selectedEmojisObservable
            .subscribe(selectedEmojisMutableLive::postValue)
            .addTo(disposeBag)
        stickerPackConstructor.selectionOverflowObservable
            .subscribe(selectionOverflowSingleLive::postValue)
            .addTo(disposeBag)
    }

    override fun onCleared() {
        super.onCleared()
        // Ends both subscriptions so the constructor stops posting into this ViewModel's LiveData
        // once it is cleared.
        disposeBag.dispose()
    }

    fun selectSticker(sticker: Sticker, isPrioritySticker: Boolean = false) {
        stickerPackConstructor.selectSticker(sticker, isPrioritySticker)
    }
}
