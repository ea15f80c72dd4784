/*
 * Declares the two view calls for the share-with-friend screen, both run once under Moxy's
 * one-execution strategy.
 */
package com.velralia.app.fragments.main

import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface ShareFaceWithFriendMvpView : MvpView {
    fun setLoading(isLoading: Boolean)

    fun showError(errorMessage: String)
}
