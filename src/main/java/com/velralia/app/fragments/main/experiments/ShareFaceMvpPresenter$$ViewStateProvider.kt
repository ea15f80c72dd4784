/*
 * Supplies Moxy with a new ShareFaceMvpView$$State, which becomes the view state through which
 * ShareFaceMvpPresenter sends its commands.
 */
package com.velralia.app.fragments.main.experiments

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ShareFaceMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ShareFaceMvpView$$State`()
    }
}
