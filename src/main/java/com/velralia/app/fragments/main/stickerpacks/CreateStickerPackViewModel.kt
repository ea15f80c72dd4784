/*
 * Drives the sticker pack creation screen: it holds the pack name, starts creation on a background
 * scope and tells the UI what to do through a one-way event channel. The UI reads
 * eventReceiveChannel and reacts by type to NavigateBack, EditStickerPackName and
 * ShowFacePickerDialog. Name edits and creation are handed to the shared StickerPackConstructor.
 */
package com.velralia.app.fragments.main.stickerpacks

import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.app.kodein.CreateStickerPackContextFinder
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.launch

class CreateStickerPackViewModel(
        private val stickerPackConstructor: StickerPackConstructor,
        private val mira: Mira
) : ViewModel() {

    /**
     * Seeded once from the constructor's current name; nothing in this class writes it again, so
     * setStickerPackName does not refresh it.
     */
    private val stickerPackNameMutableLive = MutableLiveData<String>().apply {
        value = stickerPackConstructor.stickerPackName
    }
    val stickerPackNameLive = stickerPackNameMutableLive as LiveData<String>

    private val coroutineContext = SupervisorJob()
    private val coroutineScope = CoroutineScope(coroutineContext + Dispatchers.IO)

    /**
     * Unbounded buffer, so send and sendBlocking never wait for a receiver and events queue until
     * the UI collects them.
     */
    private val eventChannel = Channel<Event>(Channel.UNLIMITED)
    val eventReceiveChannel = eventChannel as ReceiveChannel<Event>

    override fun onCleared() {
        coroutineContext.cancel()
        CreateStickerPackContextFinder.resetContext()
    }

    /**
     * Logs the tap only when a name is set, then navigates back only if creation returns normally;
     * any throwable, cancellation included, ends the job without an event.
     */
    fun createStickerPack() = coroutineScope.launch {
        stickerPackConstructor.stickerPackName?.also {
            mira.logEventCreateStickerPackCreateTapped(it, stickerPackConstructor.selectedEmojisCount)
        }

        try {
            stickerPackConstructor.createStickerPack()
        } catch (t: Throwable) {
            // Don't navigate back when creation fails
            return@launch
        }

        try {
            eventChannel.send(NavigateBack())
        } catch (t: Throwable) {
        }
    }

    fun setStickerPackName(stickerPackName: Editable?) {
        stickerPackConstructor.setStickerPackName(stickerPackName)
    }

    fun editStickerPackName() {
        eventChannel.sendBlocking(EditStickerPackName())
    }

    fun cancelCreateStickerPack() {
        eventChannel.sendBlocking(NavigateBack())
    }

    fun openFacepicker() {
        eventChannel.sendBlocking(ShowFacePickerDialog())
    }

    interface Event
    class NavigateBack : Event
    class EditStickerPackName : Event
    class ShowFacePickerDialog : Event
}
