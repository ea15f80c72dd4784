/*
 * Backs a screen for choosing a sticker for a product. It exposes the profile, sticker-tab,
 * premium and friend-face flows for the UI to collect, and passes user actions to the update use
 * case. Each outcome becomes a one-shot navigation Event on an unlimited channel, which the UI
 * reads through eventsFlow. Search runs on a private background scope that is cancelled in
 * onCleared.
 */
package com.velralia.app.feature.zazzle

import androidx.lifecycle.ViewModel
import com.velralia.app.data.StickersTabData
import com.velralia.app.widgets.data.StickersTabDataRepository
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerClickOperationMode
import com.velralia.core.data.Face
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.monetization.BillingRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

internal class ZazzleProductStickerSelectorViewModel(
    private val useCaseUpdateZazzleProductSticker: UpdateZazzleProductStickerUseCase,
    profileStorage: ProfileStorage,
    repositoryStickersTabData: StickersTabDataRepository,
    repositoryBilling: BillingRepository,
    useCaseFriendFaces: FriendFacesUseCase,
    private val useCaseSelectedFriendFace: SelectedFriendFaceUseCase,
    useCaseFriendmojiStickers: FriendmojiStickersUseCase,
) : ViewModel() {

    /**
     * SupervisorJob keeps one failing search from cancelling the scope, so later searches can
     * still launch. Dispatchers.Default runs the suspending search off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val faceStyleFlow: Flow<FaceStyle> = profileStorage.getFaceStyleFlow()

    val stickersTabDataFlow: Flow<StickersTabData> = repositoryStickersTabData.getStickersTabDataFlow(
        operationMode = StickerClickOperationMode.SHARE
    )

    val hasPremiumFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    val selectedFriendFaceIndexStateFlow: StateFlow<Int> = useCaseSelectedFriendFace.selectedFriendFaceIndexStateFlow

    val friendsFacesFlow: Flow<List<Face>> = useCaseFriendFaces.friendsFacesStateFlow

    val friendmojiStickersFlow: Flow<List<Sticker>> = useCaseFriendmojiStickers.getStickersFlow(
        useCaseSelectedFriendFace.selectedFriendFace
    )

    /**
     * With UNLIMITED capacity, trySend never fails for lack of space, so events sent while no
     * collector is active are buffered. receiveAsFlow delivers each event to only one collector,
     * so a navigation is not replayed.
     */
    private val eventsChannel = Channel<Event>(Channel.UNLIMITED)
    val eventsFlow: Flow<Event>
        get() = eventsChannel.receiveAsFlow()

    /**
     * The update runs synchronously. A sticker that needs premium sends the monetization event,
     * and a successful update pops one screen.
     */
    fun updateSticker(sticker: Sticker) {
        when (useCaseUpdateZazzleProductSticker.updateSticker(sticker)) {
            UpdateZazzleProductStickerUseCase.UpdateStickerResult.PremiumRrequired -> {
                purchasePremium()
            }

            UpdateZazzleProductStickerUseCase.UpdateStickerResult.Updated -> {
                eventsChannel.trySend(Event.Back)
            }
        }
    }

    fun selectFriendFace(face: Face) {
        useCaseSelectedFriendFace.selectFriendFace(face)
    }

    fun addFace() {
        eventsChannel.trySend(Event.NavigateToCamera)
    }

    fun purchasePremium() {
        eventsChannel.trySend(Event.NavigateToMonetizationOnboarding)
    }

    fun searchSticker() {
        coroutineScope.launch {
            when (useCaseUpdateZazzleProductSticker.searchAndUpdateSticker()) {
                UpdateZazzleProductStickerUseCase.UpdateStickerResult.PremiumRrequired -> {
                    purchasePremium()
                }

                // Unlike updateSticker, a successful search returns to the screen tagged
                // ZazzleProductDetailsFragment.TAG rather than going back one level.
                UpdateZazzleProductStickerUseCase.UpdateStickerResult.Updated -> {
                    eventsChannel.trySend(Event.BackTo(ZazzleProductDetailsFragment.TAG))
                }
            }
        }
    }

    override fun onCleared() {
        // Cancels any search still running on the private scope before the base class finishes
        // clearing.
        coroutineScope.cancel()
        super.onCleared()
    }

    /**
     * Navigation requests for the UI to act on. BackTo carries the tag of the screen to return to.
     */
    sealed class Event {
        object Back : Event()
        data class BackTo(val tag: String) : Event()
        object NavigateToCamera : Event()
        object NavigateToMonetizationOnboarding : Event()
    }
}
