/*
 * Commands the presenter sends to the search grid screen. Each strategy annotation decides whether
 * a call is kept and reapplied to views that attach later, or is run once and then dropped.
 */
package com.velralia.app.fragments.main.search

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface StickerSearchEmojisGridNavigationMvpView : MvpView {

    /**
     * Only the newest title is kept and reapplied to every view that attaches, for example after
     * recreation.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setToolbarTitle(title: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateToEmojisGrid(hashtag: Hashtag, shouldDisplayMemoji: Boolean, shouldDisplayFriendmoji: Boolean)

    /**
     * Navigate to emojis grid not allowing
     * to do much customization.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateToPairedStickers(hashtag: Hashtag, friendFace: Face)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateToEmojisGrid(face: Face, hashtag: Hashtag)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun navigateBack()
}
