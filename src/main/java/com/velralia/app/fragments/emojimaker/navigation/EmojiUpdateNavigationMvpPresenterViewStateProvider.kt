/*
 * Gives Moxy the view-state instance used to hold and replay commands sent to
 * EmojiUpdateNavigationMvpView.
 */
package com.velralia.app.fragments.emojimaker.navigation

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `EmojiUpdateNavigationMvpPresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `EmojiUpdateNavigationMvpView$$State`()
    }
}
