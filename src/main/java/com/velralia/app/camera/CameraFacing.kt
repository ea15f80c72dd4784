/*
 * Maps front and back facing to the legacy Camera API's facing constants.
 */
package com.velralia.app.camera

import android.hardware.Camera

enum class CameraFacing(val value: Int) {
    FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
    BACK(Camera.CameraInfo.CAMERA_FACING_BACK),
}
