/*
 * Picks a camera preview size for a target size. Each supported size is scored by the larger of
 * its target-to-preview width and height ratios, and the lowest score wins. The camera's current
 * preview size is the fallback when the supported list yields nothing.
 */
package com.velralia.app.camera.utils

import android.hardware.Camera

object CameraPreviewSizeUtils {
    fun getPreviewSize(cameraParameters: Camera.Parameters, targetWidth: Int, targetHeight: Int): Camera.Size {
        return getPreviewSizeWithMinimumAbsoluteScale(cameraParameters, targetWidth, targetHeight)
            ?: cameraParameters.previewSize
    }

    private fun getPreviewSizeWithMinimumAbsoluteScale(cameraParameters: Camera.Parameters, targetWidth: Int, targetHeight: Int): Camera.Size? {
        return cameraParameters.supportedPreviewSizes
            .sortedBy { getAbsoluteScale(targetWidth, targetHeight, it) }
            .firstOrNull()
    }

    /**
     * For example, target 1080x1920 on preview 1280x720 gives a width ratio of 0.84 and a height
     * ratio of 2.67, so the score is 2.67.
     */
    internal fun getAbsoluteScale(targetWidth: Int, targetHeight: Int, previewSize: Camera.Size): Double {
        val widthScale = targetWidth.toDouble() / previewSize.width
        val heightScale = targetHeight.toDouble() / previewSize.height

        return if (widthScale > heightScale)
            widthScale // if width should be stretched 20% to be resized, return 1.2
        else
            heightScale
    }


}
