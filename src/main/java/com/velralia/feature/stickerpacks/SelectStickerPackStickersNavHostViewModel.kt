/*
 * Mirrors a sticker pack constructor's Rx streams into coroutine flows for the UI. In init it
 * subscribes to three streams. The selected emoji count is turned into a button state, while the
 * friend count and pack name are copied straight into state flows. All three subscriptions sit in
 * one CompositeDisposable that is disposed in onCleared. The selected-face indicator flag is
 * changed only through its setter, and the face flow is passed through from the repository.
 */
package com.velralia.feature.stickerpacks

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.velralia.core.ApplicationContext
import com.velralia.core.data.Face
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.utils.Constants
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Exposes the create-pack button state, the selected friend-sticker count, the pack name and the
 * user's face to the UI by mirroring the StickerPackConstructor streams.
 */
class SelectStickerPackStickersNavHostViewModel(
    context: Context,
    stickerPackConstructor: StickerPackConstructor,
    private val strings: StringRepository,
    faceRepository: FaceRepository
) : ViewModel() {

    /**
     * Derived only from the selected emoji count in setSelectedStickersCount.
     */
    data class CreateStickerPackButtonState(val text: String, val textColor: Int, val isEnabled: Boolean)

    private val context = ApplicationContext(context)

    /**
     * Starts as null, and the public flow drops nulls, so collectors get nothing until the first
     * count arrives.
     */
    private val createStickerPackButtonMutableStateFlow = MutableStateFlow<CreateStickerPackButtonState?>(null)
    val createStickerPackButtonStateFlow: Flow<CreateStickerPackButtonState> = createStickerPackButtonMutableStateFlow.filterNotNull()

    private val shouldDisplaySelectedFaceIndicatorMutableStateFlow = MutableStateFlow(false)
    val shouldDisplaySelectedFaceIndicatorStateFlow: StateFlow<Boolean> = shouldDisplaySelectedFaceIndicatorMutableStateFlow

    /**
     * Holds the three subscriptions made in init.
     */
    private val disposeBag = CompositeDisposable()

    private val selectedFriendmojisCountMutableStateFlow = MutableStateFlow(0)
    val selectedFriendmojisCountStateFlow: StateFlow<Int> = selectedFriendmojisCountMutableStateFlow

    private val stickerPackNameMutableStateFlow = MutableStateFlow("")
    val stickerPackNameStateFlow: StateFlow<String> = stickerPackNameMutableStateFlow

    val faceMyselfFlow: Flow<Face> = faceRepository.getFaceMyselfFlow()

    init {
        stickerPackConstructor
            .selectedEmojisCountObservable
            .subscribe {
                // It is the emoji count, not the friend count, that drives the button state.
                setSelectedStickersCount(it)
            }
            .addTo(disposeBag)

        stickerPackConstructor
            .selectedFriendmojisCountObservable
            .subscribe {
                // A state flow accepts values from any thread.
                selectedFriendmojisCountMutableStateFlow.value = it
            }
            .addTo(disposeBag)

        stickerPackConstructor
            .stickerPackNameObservable
            .subscribe {
                stickerPackNameMutableStateFlow.value = it
            }
            .addTo(disposeBag)
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the constructor streams from writing into these flows once the view model is gone.
        disposeBag.dispose()
    }

    /**
     * Below STICKER_PACK_MIN_STICKERS the button uses the not-enough text and color and is
     * disabled. A count from MIN to STICKER_PACK_MAX_STICKERS inclusive gets the plural text,
     * normal color and is enabled. For example, a count equal to MIN is enabled, and a count of
     * MAX plus one keeps the plural text and normal color but is disabled.
     */
    private fun setSelectedStickersCount(selectedStickersCount: Int) {
        // Text
        val buttonCreateStickerPackText = if (selectedStickersCount < Constants.STICKER_PACK_MIN_STICKERS) strings.getString(R.string.button_create_sticker_pack_not_enough_stickers)
        else strings.getQuantityString(R.plurals.button_create_sticker_pack_stickers, selectedStickersCount, selectedStickersCount)

        // Text color
        val buttonCreateStickerPackTextColor = if (selectedStickersCount < Constants.STICKER_PACK_MIN_STICKERS) ContextCompat.getColor(context, R.color.button_create_stickerpack_not_enough_stickers_text)
        else ContextCompat.getColor(context, R.color.button_create_stickerpack_stickers_text)

        // Button enabled
        val buttonEnabled = selectedStickersCount >= Constants.STICKER_PACK_MIN_STICKERS && selectedStickersCount <= Constants.STICKER_PACK_MAX_STICKERS

        // A state flow skips values equal to the current one, so a recomputed state with the same
        // fields does not re-emit.
        createStickerPackButtonMutableStateFlow.value =
            CreateStickerPackButtonState(buttonCreateStickerPackText, buttonCreateStickerPackTextColor, buttonEnabled)
    }

    /**
     * Called by the UI. Nothing else in this view model changes this flag.
     */
    fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
        shouldDisplaySelectedFaceIndicatorMutableStateFlow.value = shouldDisplaySelectedFaceIndicator
    }
}
