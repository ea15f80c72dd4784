/*
 * Gives the presenter a new command-queue view state for InviteFriendsMvpView.
 */
package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InviteFriendsMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `InviteFriendsMvpView$$State`()
    }
}
