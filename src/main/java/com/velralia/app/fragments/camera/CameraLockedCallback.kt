/*
 * Holds an optional listener for the camera-locked screen's cancel, sign-in, photo and bitmap
 * actions.
 */
package com.velralia.app.fragments.camera

import android.graphics.Bitmap
import com.velralia.core.network.GenerateSource

class CameraLockedCallback {
    interface Listener {
        fun onCancel()
        fun onSignIn()
        fun onTakePhoto()
        fun onBitmap(bm: Bitmap, source: GenerateSource)
    }

    /**
     * Starts as null, so no listener is called until one is assigned.
     */
    var listener: Listener? = null
}
