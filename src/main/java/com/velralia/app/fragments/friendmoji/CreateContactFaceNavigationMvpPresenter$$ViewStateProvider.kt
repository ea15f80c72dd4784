package com.velralia.app.fragments.friendmoji

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this class by name from the presenter's class name.
class `CreateContactFaceNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    /**
     * Each call builds a new view state for one presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return CreateContactFaceNavigationMvpViewState()
    }
}
