/*
 * Chooses a camera preview size for a target view. The choice is the supported size with the
 * smallest "absolute scale", which is the larger of the target/size width and height ratios,
 * meaning the factor needed for the preview to cover the target. getWidthOffset reports half the
 * horizontal overflow that results once the preview is fitted to the target height.
 */
package com.velralia.core.utils

import android.hardware.Camera
import androidx.annotation.VisibleForTesting

object CameraPreviewSizeUtils {
    @JvmStatic
    fun getPreviewSize(cameraParameters: Camera.Parameters, targetWidth: Int, targetHeight: Int): Camera.Size {
        getPreviewSizeWithMinimumAbsoluteScale(cameraParameters, targetWidth, targetHeight)?.let {
            return it
        }

        return cameraParameters.previewSize
    }

    private fun getPerfectPreviewSize(cameraParameters: Camera.Parameters, targetWidth: Int, targetHeight: Int): Camera.Size {
        return cameraParameters.supportedPreviewSizes.filter { size ->
            getWidthOffset(targetWidth, targetHeight, size) > 0
        }.sortedWith(compareBy<Camera.Size> { size ->
            getWidthOffset(targetWidth, targetHeight, size)
        }.thenBy { size ->
            getAbsoluteScale(targetWidth, targetHeight, size)
        }).first()
    }

    private fun getPreviewSizeWithMinimumAbsoluteScale(cameraParameters: Camera.Parameters, targetWidth: Int, targetHeight: Int): Camera.Size {
        // first() throws if the list of supported sizes is empty.
        return cameraParameters.supportedPreviewSizes.sortedBy { size ->
            getAbsoluteScale(targetWidth, targetHeight, size)
        }.first()
    }

    @VisibleForTesting
    fun getAbsoluteScale(targetWidth: Int, targetHeight: Int, previewSize: Camera.Size): Double {
        // Example: a 1080x1920 target with a 1920x1080 size gives 0.5625 and 1.778, so the result
        // is 1.778.
        val xScale = targetWidth / previewSize.width.toDouble()
        val yScale = targetHeight / previewSize.height.toDouble()

        return if (xScale > yScale) xScale else yScale
    }

    @VisibleForTesting
    fun getWidthOffset(targetWidth: Int, targetHeight: Int, previewSize: Camera.Size): Double {
        val absoluteScale = getAbsoluteScale(targetWidth, targetHeight, previewSize)

        val previewScaledToTargetWidth = previewSize.width * absoluteScale
        val previewScaledToTargetHeight = previewSize.height * absoluteScale

        // The scale cancels out, leaving width*targetHeight/height. For a 1080x1920 target and a
        // 1280x720 preview that is 3413.3, so the offset is (3413.3-1080)/2, about 1166.7.
        val calculatedWidth = previewScaledToTargetWidth * (targetHeight / previewScaledToTargetHeight)

        return (calculatedWidth - targetWidth) / 2.0f
    }
}
