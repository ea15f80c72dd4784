/*
 * Declares the calls a presenter makes on the face-constructor screen, and Moxy strategies decide
 * how each call is kept for views that attach later. The interface-wide OneExecutionStateStrategy
 * covers every method that has no annotation of its own, so those calls are delivered once and
 * then dropped.
 */
package com.velralia.app.fragments.main

import com.velralia.core.data.Face
import com.velralia.core.data.Sticker
import com.velralia.core.data.Template
import com.velralia.core.data.constructor.ConstructorPart
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = OneExecutionStateStrategy::class)
interface FaceConstructorMvpView : MvpView {

    /**
     * AddToEndSingleStrategy keeps only the latest call of this method, so a view that attaches or
     * is re-created receives the current parts list again.
     */
    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setConstructorParts(constructorParts: List<ConstructorPart>)

    fun setLoadingColor(tabId: String, color: Int?)

    fun setLoadingTemplate(tabId: String, template: Template?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun showError(throwable: Throwable?)

    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun setLoading(isLoading: Boolean)

    fun setLoadingConstructorParts(isLoading: Boolean)

    fun setTunedAvatarBitmap(faceId: String)

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setFaces(faces: List<Face>?)

    fun notifyChanges()

    fun popupDismiss()

    fun showLoading(loading: Boolean)

    fun dismiss()

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun setInterfacesStickers(stickerList: List<Sticker>)

    fun sendFeedback()

    fun showTakingPhoto()

    fun showUneditableFaceTab(isVisible: Boolean)
}
