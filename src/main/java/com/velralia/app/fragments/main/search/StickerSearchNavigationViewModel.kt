/*
 * cancelSearch sets true on a private SingleLiveEvent. Observers see that signal only through the
 * read-only cancelSearchLive.
 */
package com.velralia.app.fragments.main.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.velralia.core.lifecycle.SingleLiveEvent

class StickerSearchNavigationViewModel : ViewModel() {

    private val cancelSearchSingleLive = SingleLiveEvent<Boolean>()

    val cancelSearchLive: LiveData<Boolean> = cancelSearchSingleLive

    fun cancelSearch() {
        cancelSearchSingleLive.value = true
    }

}
