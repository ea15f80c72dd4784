package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy finds this provider by the presenter's class name plus "$$ViewStateProvider"
class `FaceConstructorMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new view state, so no state is shared between presenters.
        return `FaceConstructorMvpView$$State`()
    }
}
