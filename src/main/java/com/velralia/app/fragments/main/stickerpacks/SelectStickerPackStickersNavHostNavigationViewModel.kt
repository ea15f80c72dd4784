/*
 * Exposes a one-shot request to open sticker search. navigateToSearch pushes true into a
 * SingleLiveEvent, and observers read it only through the read-only navigateToSearchLive.
 */
package com.velralia.app.fragments.main.stickerpacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.lifecycle.SingleLiveEvent

class SelectStickerPackStickersNavHostNavigationViewModel : ViewModel() {
    private val navigateToSearchSingleLive = SingleLiveEvent<Boolean>()
    val navigateToSearchLive: LiveData<Boolean> = navigateToSearchSingleLive

    fun navigateToSearch() {
        navigateToSearchSingleLive.value = true
    }
}
