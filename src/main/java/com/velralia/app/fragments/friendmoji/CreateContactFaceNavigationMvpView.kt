/*
 * Declares the two commands the presenter sends to its view. Both use a one-execution strategy, so
 * each is delivered once and not replayed on reattach.
 */
package com.velralia.app.fragments.friendmoji

import com.velralia.mira.MiraCameraOpenedFrom
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface CreateContactFaceNavigationMvpView : MvpView {

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun dismiss()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun takePhoto(source: MiraCameraOpenedFrom)
}
