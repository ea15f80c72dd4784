/*
 * Gives Moxy the view state for AddStoriesMvpPresenter by returning a new AddStoriesMvpView$$State
 * on each call.
 */
package com.velralia.app.fragments.instagram

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `AddStoriesMvpPresenter$$ViewStateProvider` :
    ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddStoriesMvpView$$State`()
    }

}
