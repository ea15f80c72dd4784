/*
 * Gives Moxy a fresh command-queuing view state for the presenter's viewState calls to go through.
 */
package com.velralia.app.fragments.main.search

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StickerSearchEmojisGridNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `StickerSearchEmojisGridNavigationMvpView$$State`()
}
