/*
 * Declares the three calls the share-face presenter makes on its view. Each uses
 * AddToEndSingleStrategy, so only the newest call of each kind is kept for replay to a view that
 * attaches later.
 */
package com.velralia.app.fragments.main.experiments

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

interface ShareFaceMvpView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFaces(faces: List<Face>)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun scrollToActiveFace()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setInterfacesStickers(
        sticker1: Sticker,
        sticker2: Sticker,
        sticker3: Sticker,
        sticker4: Sticker
    )
}
