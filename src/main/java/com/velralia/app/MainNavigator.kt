/*
 * Turns navigation requests from anywhere in the app into Event values queued on one channel, so
 * the code that performs navigation can consume them in order from a flow. Each navigate method
 * wraps its arguments in the matching Event subtype and enqueues it without suspending, and a
 * collector of getEventsFlow receives them. Requests made before anything collects are kept and
 * delivered later.
 */
package com.velralia.app

import android.net.Uri
import com.velralia.core.data.Category
import com.velralia.core.data.Face
import com.velralia.core.data.RemoteBackground
import com.velralia.core.data.Sticker
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraStickerSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class MainNavigator {
    /**
     * Int.MAX_VALUE is the unlimited-capacity value for coroutine channels, so the buffer never
     * fills and trySend never fails for lack of room. Nothing here closes the channel, so every
     * request is queued.
     */
    private val eventsChannel = Channel<Event>(capacity = Int.MAX_VALUE)

    /**
     * receiveAsFlow reads from the shared channel, so each event reaches only one collector; with
     * two active collectors the events would be split between them rather than copied to both.
     */
    fun getEventsFlow(): Flow<Event> {
        return eventsChannel.receiveAsFlow()
    }

    fun back() {
        // trySend returns at once instead of suspending, which lets these methods be called from
        // non-suspending code such as click handlers.
        eventsChannel.trySend(Event.Back)
    }

    fun navigateToCamera(source: MiraCameraOpenedFrom, isFriend: Boolean) {
        eventsChannel.trySend(Event.NavigateToCamera(source, isFriend))
    }

    fun navigateToStickerSearch(query: String? = null) {
        eventsChannel.trySend(Event.NavigateToStickerSearch(query))
    }

    fun navigateToShareSticker(sticker: Sticker, source: MiraStickerSource) {
        eventsChannel.trySend(Event.NavigateToShareSticker(sticker, source))
    }

    fun navigateToGdpr(deeplink: Uri?) {
        eventsChannel.trySend(Event.NavigateToGdpr(deeplink))
    }

    fun navigateToInitialFragment(tab: MainTab) {
        eventsChannel.trySend(Event.NavigateToInitialFragment(tab))
    }

    fun navigateToSuggestionStickerPackDetails(suggestion: String) {
        eventsChannel.trySend(Event.NavigateToSuggestionStickerPackDetails(suggestion))
    }

    fun navigateToExternalStickerPackDetails(stickerPackId: String) {
        eventsChannel.trySend(Event.NavigateToExternalStickerPackDetails(stickerPackId))
    }

    fun navigateToShareApplication() {
        eventsChannel.trySend(Event.NavigateToShareApplication)
    }

    fun navigateToCategory(category: Category) {
        eventsChannel.trySend(Event.NavigateToCategory(category))
    }

    fun navigateToAddFace(faceId: String, faceImageUrl: String) {
        eventsChannel.trySend(Event.NavigateToAddFace(faceId, faceImageUrl))
    }

    fun navigateToStickerConstructor() {
        eventsChannel.trySend(Event.NavigateToStickerConstructor)
    }

    fun navigateToStoriesConstructor(background: RemoteBackground? = null) {
        // A null background selects the argument-less event, while a non-null one is wrapped so
        // the stories constructor opens with that background.
        eventsChannel.trySend(if (background == null) Event.NavigateToStoriesConstructor else Event.NavigateToStoriesConstructorWithBackground(background))
    }

    fun navigateToPromo(paywallId: String) {
        eventsChannel.trySend(Event.NavigateToPromo(paywallId))
    }

    fun navigateToRateFace(face: Face) {
        eventsChannel.trySend(Event.NavigateToRateFace(face))
    }

    fun navigateToInstallKeyboard(isSkipVisible: Boolean) {
        eventsChannel.trySend(Event.NavigateToInstallKeyboard(isSkipVisible))
    }

    /**
     * Because Event is sealed, a when over it can be exhaustive, so adding a subtype forces the
     * handling code to cover it. Objects serve events that carry no data, and data classes give
     * value equality.
     */
    sealed class Event {
        object Back : Event()
        data class NavigateToCamera(val source: MiraCameraOpenedFrom, val isFriend: Boolean) : Event()
        data class NavigateToStickerSearch(val query: String? = null) : Event()
        data class NavigateToShareSticker(val sticker: Sticker, val source: MiraStickerSource) : Event()
        data class NavigateToGdpr(val deeplink: Uri?) : Event()
        data class NavigateToInitialFragment(val tab: MainTab) : Event()
        data class NavigateToSuggestionStickerPackDetails(val stickerPackSuggestion: String) : Event()
        data class NavigateToExternalStickerPackDetails(val stickerPackId: String) : Event()
        object NavigateToShareApplication : Event()
        data class NavigateToCategory(val category: Category) : Event()
        data class NavigateToAddFace(val faceId: String, val faceImageUrl: String) : Event()
        object NavigateToStickerConstructor : Event()
        object NavigateToStoriesConstructor : Event()
        data class NavigateToStoriesConstructorWithBackground(val background: RemoteBackground) : Event()
        data class NavigateToPromo(val paywallId: String) : Event()
        data class NavigateToRateFace(val face: Face) : Event()
        data class NavigateToInstallKeyboard(val isSkipVisible: Boolean) : Event()
    }
}
