package com.velralia.app.fragments.main.stickerpacks

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.lifecycle.SingleLiveEvent

class SelectStickerPackStickersWithFriendNavigationViewModel : ViewModel() {
    /**
     * Only the read-only LiveData below is exposed, so observers cannot post pop requests
     * themselves.
     */
    private val popBackStackSingleLive = SingleLiveEvent<Boolean>()
    val popBackStackLive: LiveData<Boolean> = popBackStackSingleLive

    fun popBackStack() {
        popBackStackSingleLive.value = true
    }
}
