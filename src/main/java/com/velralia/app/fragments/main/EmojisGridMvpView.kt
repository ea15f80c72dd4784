/*
 * Declares the contract for the sticker grid view. The sticker lists, the no-result sticker and
 * the hashtags use the interface-wide AddToEndSingleStrategy, so only the newest of each is
 * replayed. The three navigation calls run once.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import com.velralia.core.data.Hashtag
import com.velralia.core.data.Sticker
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface EmojisGridMvpView : MvpView {

    fun setStickersRecent(stickers: List<Sticker>)

    fun setStickersAll(stickers: List<Sticker>)

    fun setStickerForNoResultView(sticker: Sticker)

    fun setHashtags(hashtags:List<Hashtag>)

    /**
     * Marked one-execution so navigation is not repeated when the view is recreated.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun navigateToSuggestionWithFace(hashtag: Hashtag, face: Face?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun navigateToSuggestionWithFriendFace(hashtag: Hashtag, face: Face?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun navigateToSuggestionWithFaceMyself(hashtag: Hashtag)

}
