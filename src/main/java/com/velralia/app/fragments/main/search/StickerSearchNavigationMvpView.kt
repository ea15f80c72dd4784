/*
 * Lists the three navigation commands the presenter sends to the container fragment. The strategy
 * on the interface delivers each of them once.
 */
package com.velralia.app.fragments.main.search

import android.content.Intent
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface StickerSearchNavigationMvpView : MvpView {
    fun navigateToInitialFragment(searchQuery: String?)

    fun navigateToShare(data: Intent)

    fun dismiss()
}
