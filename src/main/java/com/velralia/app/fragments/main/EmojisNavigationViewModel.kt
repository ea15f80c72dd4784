/*
 * Signals a request to open search. navigateToSearch sets true on a SingleLiveEvent, and views
 * observe it only through read-only LiveData.
 */
package com.velralia.app.fragments.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.velralia.core.lifecycle.SingleLiveEvent

class EmojisNavigationViewModel : ViewModel() {
    private val navigateToSearchSingleLive = SingleLiveEvent<Boolean>()

    val navigateToSearchLive: LiveData<Boolean> = navigateToSearchSingleLive

    fun navigateToSearch() {
        navigateToSearchSingleLive.value = true
    }
}
