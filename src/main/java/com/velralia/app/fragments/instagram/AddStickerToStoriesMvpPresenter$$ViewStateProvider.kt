/*
 * Supplies Moxy with the view-state object for this presenter, creating a fresh
 * AddStickerToStoriesMvpView$$State on each getViewState call.
 */
package com.velralia.app.fragments.instagram

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `AddStickerToStoriesMvpPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddStickerToStoriesMvpView$$State`()
    }
}
