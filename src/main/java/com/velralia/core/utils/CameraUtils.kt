/*
 * Maps a camera facing constant to "back" or "front", and any other value to "unknown".
 */
package com.velralia.core.utils

import android.hardware.Camera

object CameraUtils {
    @JvmStatic
    fun cameraFacingToString(cameraFacing: Int): String {
        return when (cameraFacing) {
            Camera.CameraInfo.CAMERA_FACING_BACK -> "back"
            Camera.CameraInfo.CAMERA_FACING_FRONT -> "front"
            else -> "unknown"
        }
    }
}
