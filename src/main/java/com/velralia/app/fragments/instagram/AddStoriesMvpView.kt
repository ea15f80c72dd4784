/*
 * Lists the commands the add-story presenter sends to its screen. By default each command is
 * delivered once, while setCameraFacing and setColors keep their latest call for any view that
 * attaches later.
 */
package com.velralia.app.fragments.instagram

import android.net.Uri

import java.util.ArrayList

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(OneExecutionStateStrategy::class)
interface AddStoriesMvpView : MvpView {

    fun showError(errorMessage: String)

    fun takePhoto()

    fun takePhotoFromGallery()

    fun startCamera()

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setCameraFacing(cameraFacing: Int)

    fun requestCameraPermissions()

    fun showStickers(imageUri: Uri?, colorList: ArrayList<Int>?)

    fun showProgress(value: Boolean)

    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setColors()

}
