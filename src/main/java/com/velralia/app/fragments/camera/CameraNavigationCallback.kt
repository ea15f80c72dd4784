/*
 * Holds one optional Listener through which camera screens report sign-in, a produced bitmap with
 * its source, or cancellation.
 */
package com.velralia.app.fragments.camera

import android.graphics.Bitmap
import com.velralia.core.network.GenerateSource

class CameraNavigationCallback {

    interface Listener {
        fun onSignIn()
        fun onBitmap(bm: Bitmap, source: GenerateSource)
        fun onCancel()
    }

    var listener: Listener? = null
}
