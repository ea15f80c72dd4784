/*
 * Declares what a presenter can tell the sticker-to-stories screen, with a Moxy state strategy on
 * each method that matches the strategy its $$State command uses. The two sticker-list setters and
 * the background setter keep only their latest value for a view that attaches later. The
 * no-result, progress, error and both share calls are delivered once and then dropped.
 */
package com.velralia.app.fragments.instagram

import android.graphics.drawable.Drawable
import android.net.Uri
import com.velralia.core.data.Sticker
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

interface AddStickerToStoriesMvpView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFriendmojiStickersAll(stickers: List<Sticker>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setMemojiStickersAll(stickers: List<Sticker>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setBackgroundDrawable(drawable: Drawable)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun setStickerForNoResultView(sticker: Sticker)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgress(value: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError(errorMessage: String)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun shareStories(sticker: Sticker, colorList: ArrayList<Int>)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun shareStories(sticker: Sticker, imageUri: Uri)
}
