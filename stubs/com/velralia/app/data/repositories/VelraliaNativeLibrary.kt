// Stand-in for libvelralia.so, the native library ActionUnitsRepository loads through ReLinker (not in
// the tree, no source): its three JNI functions, written here from what ActionUnitsRepository does
// with them. It prepares the camera frame for the two models:
// - drawFaceDetectorBitmap: the frame scaled to fill the target, centred and cropped to its aspect;
// - drawActionUnitsBitmap: a square around the eyes (twice their distance to each side of their
//   midpoint) scaled into the target;
// - convertBitmapToFloatArray: the pixels row by row as R, G, B floats in 0..1.
package com.velralia.app.data.repositories

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt

object VelraliaNativeLibrary {

    fun drawFaceDetectorBitmap(bmSource: Bitmap, bmTarget: Bitmap) {
        val scale = max(bmTarget.width.toFloat() / bmSource.width, bmTarget.height.toFloat() / bmSource.height)
        val width = (bmTarget.width / scale).roundToInt()
        val height = (bmTarget.height / scale).roundToInt()
        val left = (bmSource.width - width) / 2
        val top = (bmSource.height - height) / 2
        draw(bmSource, Rect(left, top, left + width, top + height), bmTarget)
    }

    fun drawActionUnitsBitmap(bmSource: Bitmap, bmTarget: Bitmap, eyeLeftX: Int, eyeLeftY: Int, eyeRightX: Int, eyeRightY: Int) {
        val centreX = (eyeLeftX + eyeRightX) / 2
        val centreY = (eyeLeftY + eyeRightY) / 2
        // Eyes at one spot (or none found) still give a crop: at least a quarter of the frame
        val half = max(2 * hypot((eyeRightX - eyeLeftX).toFloat(), (eyeRightY - eyeLeftY).toFloat()).roundToInt(), minOf(bmSource.width, bmSource.height) / 4)
        draw(bmSource, Rect(centreX - half, centreY - half, centreX + half, centreY + half), bmTarget)
    }

    fun convertBitmapToFloatArray(bm: Bitmap): FloatArray {
        val pixels = IntArray(bm.width * bm.height)
        bm.getPixels(pixels, 0, bm.width, 0, 0, bm.width, bm.height)
        val values = FloatArray(pixels.size * 3)
        pixels.forEachIndexed { i, pixel ->
            values[i * 3] = (pixel shr 16 and 0xFF) / 255f
            values[i * 3 + 1] = (pixel shr 8 and 0xFF) / 255f
            values[i * 3 + 2] = (pixel and 0xFF) / 255f
        }
        return values
    }

    // Parts of the crop outside the frame stay black
    private fun draw(bmSource: Bitmap, crop: Rect, bmTarget: Bitmap) {
        Canvas(bmTarget).drawBitmap(bmSource, crop, Rect(0, 0, bmTarget.width, bmTarget.height), Paint(Paint.FILTER_BITMAP_FLAG))
    }
}
