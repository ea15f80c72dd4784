/*
 * Declares the commands a presenter sends to the face picker dialog.
 */
package com.velralia.app.fragments.dialogs

import com.velralia.core.data.Face
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * By default each command is delivered once and then dropped; setFaces instead keeps only its
 * latest call, so a reattached view gets the current face list and active index again.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface FacePickerDialogMvpView : MvpView {

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setFaces(faces: List<Face>, activeFaceIndex: Int)

    fun showProgress(isVisibility: Boolean)

    fun addFace()

    fun drawCircleIndicator(facesCount: Int, activeFaceIndex: Int)

    fun scrollToFaceWithIndex(activeFaceIndex: Int)

    fun showConstructor()

    fun showError(error: String)

    fun dismiss()

    fun updateCurrentPosition(newIndex: Int)
}
