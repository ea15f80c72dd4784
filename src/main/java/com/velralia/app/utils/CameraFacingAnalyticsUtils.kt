/*
 * Reports to analytics whether the device has front and back cameras by checking each camera on a
 * background thread.
 */
package com.velralia.app.utils

import android.hardware.Camera
import com.velralia.app.analytics.MirrorAnalytics
import timber.log.Timber
import java.util.concurrent.Executors

object CameraFacingAnalyticsUtils {
    /**
     * A single worker thread runs repeated calls one after another instead of interleaving their
     * flag updates.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun sendCameraFacingAnalytics() {
        executor.execute {
            // Both flags start false, so a direction stays false unless some camera reports it.
            MirrorAnalytics.setCameraExistsBack(false)
            MirrorAnalytics.setCameraExistsFront(false)

            val cameraNumber = Camera.getNumberOfCameras()
            val cameraInfo = Camera.CameraInfo();

            for (i in 0 until cameraNumber) {
                try {
                    Camera.getCameraInfo(i, cameraInfo)
                    when (cameraInfo.facing) {
                        Camera.CameraInfo.CAMERA_FACING_FRONT -> MirrorAnalytics.setCameraExistsFront(true)
                        Camera.CameraInfo.CAMERA_FACING_BACK -> MirrorAnalytics.setCameraExistsBack(true)
                    }
                } catch (e: RuntimeException) {
                    Timber.e(e)
                }
            }
        }
    }
}
