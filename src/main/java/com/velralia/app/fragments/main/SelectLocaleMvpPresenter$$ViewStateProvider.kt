/*
 * Returns a new SelectLocaleMvpView state object for Moxy to use with this presenter's view.
 */
package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SelectLocaleMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `SelectLocaleMvpView$$State`()
    }

}
