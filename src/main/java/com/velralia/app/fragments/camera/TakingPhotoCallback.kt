/*
 * Holds one nullable listener through which the photo-taking screen reports cancel, sign-in and
 * bitmap results.
 */
package com.velralia.app.fragments.camera

import android.graphics.Bitmap
import com.velralia.core.network.GenerateSource

class TakingPhotoCallback {

    interface Listener {
        fun onCancel()
        fun onSignIn()
        fun onBitmap(bm: Bitmap, source: GenerateSource)
    }

    var listener: Listener? = null
}
