/*
 * Gives the moxy library a fresh StickerSearchNavigationMvpView$$State to hold view commands for
 * StickerSearchNavigationMvpPresenter.
 */
package com.velralia.app.fragments.main.search

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StickerSearchNavigationMvpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `StickerSearchNavigationMvpView$$State`()
}
