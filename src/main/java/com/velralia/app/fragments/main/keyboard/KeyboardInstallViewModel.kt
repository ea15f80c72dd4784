/*
 * Builds a sticker preview for the keyboard-install screen and passes the user's actions to the
 * view as events. At construction, a background coroutine takes the first face from the
 * repository. It combines that face with fixed emoji values and the device locale into sticker
 * data, requests its preview from the download service, then posts the sticker to stickerLive. The
 * dismiss, tick and switch calls each put an event into an unbounded channel, which the view reads
 * through receiveChannel. Clearing the model cancels the coroutine scope.
 */
package com.velralia.app.fragments.main.keyboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.velralia.core.StickerDownloadService
import com.velralia.core.data.EmojiData
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.repository.FaceRepository

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitFirst

class KeyboardInstallViewModel(
    private val serviceStickerDownload: StickerDownloadService,
    private val repositoryFace: FaceRepository
) : ViewModel() {

    companion object {
        private const val STICKER_ID = "716940511"
        private const val STICKER_EMOTION = "unlock_hundreds"
    }

    interface Event
    class DismissEvent : Event
    class TickKeyboardEvent : Event
    class SwitchKeyboardEvent : Event

    private val stickerMutableLive: MutableLiveData<Sticker> = MutableLiveData()
    val stickerLive: LiveData<Sticker> = stickerMutableLive

    /**
     * The supervisor job keeps one failed child from cancelling the whole scope, and
     * Dispatchers.IO keeps the awaited load and the download off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * With unlimited capacity, sendBlocking never waits for a reader, so the action methods return
     * at once even when no view is collecting.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val receiveChannel: ReceiveChannel<Event> = eventChannel

    init {
        coroutineScope.launch {
            try {
                // Suspends until the observable emits; if it errors or completes without emitting,
                // the exception ends up in the catch below.
                val face  = repositoryFace.faceMyselfObservable.awaitFirst()
                val locale = Locale.getDefault()
                val emoji = EmojiData(STICKER_ID, STICKER_EMOTION, locale.language, null, false, false, false)
                val sticker = StickerData(face, null, emoji, locale)
                serviceStickerDownload.downloadStickerPreview(sticker)

                // postValue is used because this runs on an IO thread, and it is reached only if
                // the download call returned without throwing.
                stickerMutableLive.postValue(sticker)
            } catch (t: Throwable) {
                // Any failure leaves the sticker preview unset
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops a preview load that is still waiting, so no value is posted after the model is
        // cleared.
        coroutineScope.cancel()
    }

    fun dismiss() {
        eventChannel.sendBlocking(DismissEvent())
    }

    fun tickKeyboard() {
        eventChannel.sendBlocking(TickKeyboardEvent())
    }

    fun switchKeyboard() {
        eventChannel.sendBlocking(SwitchKeyboardEvent())
    }
}
