/*
 * Declares the navigation actions the emoji update presenter asks of its view: opening the camera,
 * the constructor or the face rating, the tuning steps, going back and dismissing.
 */
package com.velralia.app.fragments.emojimaker.navigation

import com.velralia.core.data.Face
import com.velralia.mira.MiraCameraOpenedFrom
import com.velralia.mira.MiraConstructorSource
import moxy.MvpView
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Applies OneExecutionStateStrategy to every method, the same strategy each command in the
 * matching state class uses.
 */
@StateStrategyType(value = OneExecutionStateStrategy::class)
interface EmojiUpdateNavigationMvpView : MvpView {
    fun takePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom)

    fun retakePhoto(isFriendmoji: Boolean, source: MiraCameraOpenedFrom)

    fun showConstructor(isFriendmoji: Boolean, from: MiraConstructorSource?)

    fun showConstructorByFace(face: Face, from: MiraConstructorSource?)

    fun showFaceRating(face: Face)

    fun tuneEmojiAfterCamera()

    fun cancelTuning()

    fun popBackStackImmediate()

    fun dismiss()
}
