/*
 * Holds the consent action: submit logs the button click, stores acceptance in profile storage,
 * then emits true for the fragment to report to its parent.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.velralia.core.ProfileStorage
import com.velralia.core.lifecycle.SingleLiveEvent
import com.velralia.mira.Mira

class GdprViewModel(
    private val profileStorage: ProfileStorage,
    private val mira: Mira
) : ViewModel() {

    private val submitSingleLiveEvent = SingleLiveEvent<Boolean>()
    val submitLive: LiveData<Boolean> = submitSingleLiveEvent

    fun submit() {
        mira.logEventGdprSubmitButtonClicked()

        profileStorage.isGdprAccepted = true
        submitSingleLiveEvent.value = true
    }

    private val isGdprAccepted: Boolean
        get() = profileStorage.isGdprAccepted

    /**
     * Read from storage on every access, so it becomes true as soon as submit has run.
     */
    val allowToHandleBackPress: Boolean
        get() = isGdprAccepted
}
