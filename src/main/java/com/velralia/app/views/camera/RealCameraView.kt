/*
 * Common contract for camera views: the View to display, photo capture and a preview frame
 * listener.
 */
package com.velralia.app.views.camera

import android.view.View

internal interface RealCameraView {
    val view: View

    fun takePhoto(listener: CameraView.TakePhotoListener)
    fun setOnPreviewFrameAvailableListener(listener: CameraView.OnPreviewFrameAvailableListener)
}
