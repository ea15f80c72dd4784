package com.velralia.app.fragments.main.stickerpacks

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velralia.app.R
import com.velralia.core.ApplicationContext
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.stickerpacks.StickerPackConstructor
import com.velralia.core.utils.Constants
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

/**
 * Exposes the create-pack button state, the selected friend-sticker count and the pack name to the
 * UI by mirroring the StickerPackConstructor streams.
 */
class SelectStickerPackStickersNavHostViewModel(
    context: Context,
    stickerPackConstructor: StickerPackConstructor,
    private val repositoryString: StringRepository
) : ViewModel() {

    private val context = ApplicationContext(context)

    private val buttonCreateStickerPackTextMutableLive = MutableLiveData<String>()
    val buttonCreateStickerPackTextLive: LiveData<String> = buttonCreateStickerPackTextMutableLive

    private val buttonCreateStickerPackTextColorMutableLive = MutableLiveData<Int>()
    val buttonCreateStickerPackTextColorLive: LiveData<Int> = buttonCreateStickerPackTextColorMutableLive

    private val buttonEnabledMutableLive = MutableLiveData<Boolean>()
    val buttonEnabledLive: LiveData<Boolean> = buttonEnabledMutableLive

    private val shouldDisplaySelectedFaceIndicatorMutableLive = MutableLiveData<Boolean>()
    val shouldDisplaySelectedFaceIndicatorLive: LiveData<Boolean> = shouldDisplaySelectedFaceIndicatorMutableLive

    private val disposeBag = CompositeDisposable()

    private val selectedFriendEmojisCountMutableLive = MutableLiveData<Int>()
    val selectedFriendmojisCountLive: LiveData<Int> = selectedFriendEmojisCountMutableLive

    private val stickerPackNameMutableLive = MutableLiveData<String>()
    val stickerPackNameLive: LiveData<String> = stickerPackNameMutableLive

    init {
        stickerPackConstructor
            .selectedEmojisCountObservable
            .subscribe {
                // Every selected-count emission recomputes text, colour and enabled state
                // together, so the three never drift apart.
                setSelectedStickersCount(it)
            }
            .addTo(disposeBag)

        stickerPackConstructor
            .selectedFriendmojisCountObservable
            .subscribe {
                // postValue rather than setValue, so emissions are accepted from any thread.
                selectedFriendEmojisCountMutableLive.postValue(it)
            }
            .addTo(disposeBag)

        stickerPackConstructor
            .stickerPackNameObservable
            .subscribe {
                stickerPackNameMutableLive.postValue(it)
            }
            .addTo(disposeBag)

        // Set synchronously so observers start from false before any posted update arrives.
        shouldDisplaySelectedFaceIndicatorMutableLive.value = false
    }

    override fun onCleared() {
        super.onCleared()

        // Ends all three subscriptions; otherwise the constructor streams would keep referencing
        // this ViewModel after it is cleared.
        disposeBag.dispose()
    }

    /**
     * Below STICKER_PACK_MIN_STICKERS the text and colour switch to the not-enough variant. Above
     * STICKER_PACK_MAX_STICKERS they stay normal but the button is disabled.
     */
    private fun setSelectedStickersCount(selectedStickersCount: Int) {
        // Text
        val buttonCreateStickerPackText = if (selectedStickersCount < Constants.STICKER_PACK_MIN_STICKERS) repositoryString.getString(R.string.button_create_sticker_pack_not_enough_stickers)
        else repositoryString.getQuantityString(R.plurals.button_create_sticker_pack_stickers, selectedStickersCount, selectedStickersCount)

        buttonCreateStickerPackTextMutableLive.postValue(buttonCreateStickerPackText)

        // Text color
        val buttonCreateStickerPackTextColor = if (selectedStickersCount < Constants.STICKER_PACK_MIN_STICKERS) ContextCompat.getColor(context, R.color.button_create_stickerpack_not_enough_stickers_text)
        else ContextCompat.getColor(context, R.color.button_create_stickerpack_stickers_text)

        buttonCreateStickerPackTextColorMutableLive.postValue(buttonCreateStickerPackTextColor)

        // Button enabled
        val buttonEnabled = selectedStickersCount >= Constants.STICKER_PACK_MIN_STICKERS && selectedStickersCount <= Constants.STICKER_PACK_MAX_STICKERS

        buttonEnabledMutableLive.postValue(buttonEnabled)
    }

    fun setShouldDisplaySelectedFaceIndicator(shouldDisplaySelectedFaceIndicator: Boolean) {
        shouldDisplaySelectedFaceIndicatorMutableLive.postValue(shouldDisplaySelectedFaceIndicator)
    }
}
