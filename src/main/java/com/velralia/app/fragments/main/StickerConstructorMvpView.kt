/*
 * Defines the commands the sticker constructor presenter sends to its screen. The interface
 * default, OneExecutionStateStrategy, delivers share, dismiss, focus and error events once.
 * Methods marked AddToEndSingleStrategy keep only their latest call, which is reapplied to a view
 * that attaches later.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.ConstructorEmoji
import com.velralia.core.data.Sticker
import com.velralia.core.data.constructor.ConstructorPart
import java.io.File
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface StickerConstructorMvpView : MvpView {
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setStickerLoading(isLoading: Boolean)

    fun showErrorMessage(message: String)
    fun dismiss()
    fun setEditTextFocus(shouldRequest: Boolean)

    fun shareSticker(sticker: Sticker)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setIsDataLoading(isDataLoading: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setSticker(sticker: ConstructorEmoji, fileSticker: File)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setConstructorParts(constructorParts: List<ConstructorPart>)
}
