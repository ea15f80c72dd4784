package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies a new view state instance for each call to getViewState.
 */
class `FriendmojiMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `FriendmojiMvpView$$State`()
    }
}
