/*
 * Gives Moxy a new ShareFaceWithFriendMvpView$$State each time the presenter's view state is
 * requested.
 */
package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShareFaceWithFriendMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `ShareFaceWithFriendMvpView$$State`()
}
