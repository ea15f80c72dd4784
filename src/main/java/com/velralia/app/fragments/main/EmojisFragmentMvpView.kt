/*
 * Declares the contract for the emoji screen's view, where each method's strategy decides whether
 * Moxy replays a call to a view that attaches later.
 */
package com.velralia.app.fragments.main

import androidx.fragment.app.Fragment
import com.velralia.core.data.FaceStyle
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Methods without their own annotation, here showError and rebuildViewPagerAfterScroll, use this
 * one-execution strategy, so each call reaches a view once and is never replayed.
 */
@StateStrategyType(value = OneExecutionStateStrategy::class)
interface EmojisFragmentMvpView : MvpView {

    /**
     * Only the latest face style is kept and replayed to a newly attached view.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setFaceStyle(faceStyle: FaceStyle)

    /**
     * Only the latest refreshing flag is kept, so a recreated view shows the current spinner
     * state.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setRefreshing(refreshing: Boolean)

    fun showError(throwable: Throwable)

    fun rebuildViewPagerAfterScroll(item: Fragment, pageId: String)

}
