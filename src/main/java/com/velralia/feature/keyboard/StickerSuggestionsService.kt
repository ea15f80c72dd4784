/*
 * Keeps a capped list of suggested stickers for the keyboard and publishes it through a state
 * flow. Public calls, and face-style changes from profile storage, become messages to one actor
 * coroutine that alone reads and writes the text, locale, face style and stickers, handling one
 * message at a time. The first locale loads recent and regular memojis. Submitting text runs a
 * search whose results go in front of the current list. A changed face style clears the list and
 * reloads it.
 */
package com.velralia.feature.keyboard

import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerRepository
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

// Sticker suggestions for the keyboard, serialized through a single actor
class StickerSuggestionsService(
    private val repositorySticker: StickerRepository,
    private val profileStorage: ProfileStorage,
) {

    /**
     * Written only from the actor's setStickers, so collectors see exactly the lists the actor
     * stores.
     */
    private val stickersMutableStateFlow = MutableStateFlow<List<Sticker>>(emptyList())

    val stickersFlow: Flow<List<Sticker>> = stickersMutableStateFlow

    /**
     * With a SupervisorJob, a failing launched child does not cancel its siblings or the actor.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    internal val actor: SendChannel<Message> = coroutineScope.actor<Message> {

        // The face style is read once here; later changes arrive as UpdateFaceStyle messages from
        // the init collector.
        var state = ActorState(faceStyle = profileStorage.faceStyle)

        fun setStickers(stickers: List<Sticker>) {
            state = state.copy(stickers = stickers)
            stickersMutableStateFlow.value = stickers
        }

        for (message in channel) {
            when (message) {
                is Message.UpdateText -> {
                    state = state.copy(text = message.text)
                }

                is Message.UpdateLocale -> {
                    // Only the first locale triggers the initial load; later locales just replace
                    // the stored one.
                    if (state.locale == null) {
                        setStickers(requestInitialStickersList(locale = message.locale))
                    }
                    state = state.copy(locale = message.locale)
                }

                is Message.SubmitText -> {
                    val text = state.text
                    // Text is cleared before searching, so the next submit has a null query unless
                    // UpdateText arrives first.
                    state = state.copy(text = null)

                    // With no locale yet, the submit does nothing beyond clearing the text.
                    state.locale?.let { locale ->
                        makeStickerSearchRequest(locale = locale, query = text)
                            .let { stickersMapped -> stickersMapped + state.stickers }
                            .let { stickersMapped ->
                                if (stickersMapped.size > StickerSetSize) {
                                    stickersMapped.subList(0, StickerSetSize)
                                } else {
                                    stickersMapped
                                }
                            }
                            .let(::setStickers)
                    }
                }

                is Message.UpdateFaceStyle -> {
                    if (state.faceStyle != message.faceStyle) {
                        state = state.copy(faceStyle = message.faceStyle)
                        // The list is emptied before reloading, and it stays empty if no locale is
                        // known yet.
                        setStickers(emptyList())
                        state.locale?.let { locale ->
                            setStickers(requestInitialStickersList(locale = locale))
                        }
                    }
                }
            }
        }
    }

    init {
        // Runs after the actor property is initialized, because initializers run in declaration
        // order.
        coroutineScope.launch {
            profileStorage.getFaceStyleFlow().collect { faceStyle ->
                actor.send(Message.UpdateFaceStyle(faceStyle))
            }
        }
    }

    private data class ActorState(
        val text: String? = null,
        val locale: Locale? = null,
        val faceStyle: FaceStyle,
        val stickers: List<Sticker> = emptyList(),
    )

    internal sealed class Message {

        data object SubmitText : Message()

        data class UpdateFaceStyle(val faceStyle: FaceStyle) : Message()

        data class UpdateLocale(val locale: Locale) : Message()

        data class UpdateText(val text: String) : Message()
    }

    /**
     * Sends from a new coroutine so the caller never suspends on the actor channel.
     */
    fun updateText(text: String) {
        coroutineScope.launch {
            actor.send(Message.UpdateText(text = text))
        }
    }

    fun updateLocale(locale: Locale) {
        coroutineScope.launch {
            actor.send(Message.UpdateLocale(locale = locale))
        }
    }

    fun submitText() {
        coroutineScope.launch {
            actor.send(Message.SubmitText)
        }
    }

    /**
     * Both repository reads run concurrently, and recent memojis come first in the merged list.
     * The second read waits for the first non-empty emission, so it suspends until memojis exist.
     */
    private suspend fun requestInitialStickersList(locale: Locale): List<Sticker> {
        return coroutineScope
            .async {
                repositorySticker.getMemojisRecentKeyboardFlow(locale).first()
            }
            .let { deferred ->
                deferred to coroutineScope.async {
                    repositorySticker.getMemojisFlow(locale)
                        .filter { memojis -> memojis.isNotEmpty() }
                        .first()
                }
            }
            .let { (deferred1, deferred2) ->
                deferred1.await() + deferred2.await()
            }
            .let { stickersMapped ->
                if (stickersMapped.size > StickerSetSize) {
                    stickersMapped.subList(0, StickerSetSize)
                } else {
                    stickersMapped
                }
            }
    }

    /**
     * Any exception from the search becomes an empty list, so the actor keeps its current stickers
     * instead of failing.
     */
    private suspend fun makeStickerSearchRequest(locale: Locale, query: String?): List<Sticker> {
        return try {
            repositorySticker.getStickersForSearchQueryFlow(locale, query)
                .map { stickers -> stickers.toList() }
                .first()
        } catch (throwable: Throwable) {
            emptyList()
        }
    }

    companion object {
        // Upper bound of the suggestion list shown in the keyboard
        private const val StickerSetSize = 30
    }
}
