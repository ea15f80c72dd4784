/*
 * Tells mira which camera facings the device has, using the legacy Camera API. sendAnalytics
 * returns at once and does the work on the IO dispatcher. The mutex stops two runs from
 * interleaving their flag updates. Each run first sets both flags to false, then sets the back or
 * front flag to true for each camera whose info reports that facing.
 */
package com.velralia.app.camera

import android.hardware.Camera
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.mira.Mira
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class CameraFacingAnalyticsSenderImpl(
    private val mira: Mira
) : CameraFacingAnalyticsSender {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)
    private val sendCameraFacingAnalyticsMutex = Mutex()

    override fun sendAnalytics() {
        coroutineScope.launch {
            sendCameraFacingAnalyticsMutex.withLock {
                mira.setCameraExistsBack(false)
                mira.setCameraExistsFront(false)

                val cameraCount: Int = Camera.getNumberOfCameras()
                // One CameraInfo is reused for every index, and getCameraInfo overwrites its
                // fields each time.
                val cameraInfo = Camera.CameraInfo()
                for (camIdx in 0 until cameraCount) {
                    try {
                        Camera.getCameraInfo(camIdx, cameraInfo)
                        when (cameraInfo.facing) {
                            Camera.CameraInfo.CAMERA_FACING_BACK -> {
                                mira.setCameraExistsBack(true)
                            }
                            Camera.CameraInfo.CAMERA_FACING_FRONT -> {
                                mira.setCameraExistsFront(true)
                            }
                        }
                    } catch (e: RuntimeException) {
                        // A camera whose info cannot be read is logged and skipped, so the
                        // remaining cameras are still checked.
                        Timber.e(e)
                    }
                }
            }
        }
    }
}
