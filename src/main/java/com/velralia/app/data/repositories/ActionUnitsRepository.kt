/*
 * Turns a photo into a comma-separated string of action-unit scores by running two on-device
 * models one after the other. getEncodedActionUnits draws the source into a 171x228 face-detector
 * bitmap, and that model's outputs give a face probability and two eye positions. The eye
 * coordinates then steer drawing of a 224x224 bitmap for the action-units model, whose first
 * output row becomes the result. Both model inputs are built by packing the bitmap's float pixels
 * into a batch-of-one tensor. Development builds also write each model input bitmap as a PNG to
 * the external cache.
 */
package com.velralia.app.data.repositories

import android.content.Context
import android.graphics.Bitmap
import com.google.firebase.ml.custom.FirebaseModelInputOutputOptions
import com.google.firebase.ml.custom.FirebaseModelInputs
import com.google.firebase.ml.custom.FirebaseModelInterpreter
import com.google.firebase.ml.custom.FirebaseModelOutputs
import com.velralia.core.ApplicationContext
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.extension.compressPng
import com.velralia.core.utils.DevelopmentUtils
import java.io.File
import kotlinx.coroutines.tasks.await
import kotlin.collections.joinToString

class ActionUnitsRepository(
    private val context: ApplicationContext,
    private val interpreterFaceDetector: FirebaseModelInterpreter,
    private val optionsFaceDetector: FirebaseModelInputOutputOptions,
    private val interpreterActionUnitsDetector: FirebaseModelInterpreter,
    private val optionsActionUnitsDetector: FirebaseModelInputOutputOptions
) {

    companion object {
        /**
         * Size of the bitmap fed to the face detector, which is also the source the eye
         * coordinates are later drawn from.
         */
        const val FACE_DETECTOR_BITMAP_WIDTH = 171
        const val FACE_DETECTOR_BITMAP_HEIGHT = 228

        /**
         * Square input size for the action-units model.
         */
        const val ACTION_UNITS_DETECTOR_BITMAP_WIDTH = 224
        const val ACTION_UNITS_DETECTOR_BITMAP_HEIGHT = 224
    }

    // The native library libvelralia.so (loaded through ReLinker) isn't in the tree: its three
    // functions run in the stand-in VelraliaNativeLibrary (stubs/).
    fun drawFaceDetectorBitmap(bmSource: Bitmap, bmTarget: Bitmap) = VelraliaNativeLibrary.drawFaceDetectorBitmap(bmSource, bmTarget)

    fun drawActionUnitsBitmap(bmSource: Bitmap, bmTarget: Bitmap, eyeLeftX: Int, eyeLeftY: Int, eyeRightX: Int, eyeRightY: Int) =
        VelraliaNativeLibrary.drawActionUnitsBitmap(bmSource, bmTarget, eyeLeftX, eyeLeftY, eyeRightX, eyeRightY)

    fun convertBitmapToFloatArray(bm: Bitmap): FloatArray = VelraliaNativeLibrary.convertBitmapToFloatArray(bm)

    /**
     * The second model can only run after the first, since its crop needs the eye coordinates.
     * Throws FaceGeneratorFaceNotDetectedException when the face score is not above 0.6.
     */
    suspend fun getEncodedActionUnits(bm: Bitmap): String {
        val bmFaceDetector = Bitmap.createBitmap(FACE_DETECTOR_BITMAP_WIDTH, FACE_DETECTOR_BITMAP_HEIGHT, Bitmap.Config.ARGB_8888)
        drawFaceDetectorBitmap(bm, bmFaceDetector)

        val faceAttributes = getFaceAttributes(bmFaceDetector)

        val bmActionUnitsDetector = Bitmap.createBitmap(ACTION_UNITS_DETECTOR_BITMAP_WIDTH, ACTION_UNITS_DETECTOR_BITMAP_HEIGHT, Bitmap.Config.ARGB_8888)
        // The source here is the detector bitmap, not the original photo, so the eye positions are
        // applied to the same image the detector saw.
        drawActionUnitsBitmap(bmFaceDetector, bmActionUnitsDetector, faceAttributes.leftEyeX, faceAttributes.leftEyeY, faceAttributes.rightEyeX, faceAttributes.rightEyeY)

        return getActionUnits(bmActionUnitsDetector)
    }

    private fun getFaceDetectorInputData(bm: Bitmap): Array<Array<Array<FloatArray>>> {
        return getInputData(bm)
    }

    private fun getActionUnitsInputData(bm: Bitmap): Array<Array<Array<FloatArray>>> {
        return getInputData(bm)
    }

    // Packs the flat RGB floats into a [1][height][width][3] input tensor
    private fun getInputData(bm: Bitmap): Array<Array<Array<FloatArray>>> {
        // Expects three floats per pixel in row-major order, so a 224x224 bitmap needs 150528
        // values. A shorter array throws ArrayIndexOutOfBoundsException while packing.
        val inp = convertBitmapToFloatArray(bm)

        val h = bm.height
        val w = bm.width
        val out: Array<Array<Array<FloatArray>>> =
            Array(1) { Array(h) { Array(w) { FloatArray(3) } } }
        var idx = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                out[0][y][x][0] = inp[idx++]
                out[0][y][x][1] = inp[idx++]
                out[0][y][x][2] = inp[idx++]
            }
        }

        return out
    }

    private suspend fun getFaceAttributes(bm: Bitmap): FaceAttributes {
        val inputDataFaceDetector = getFaceDetectorInputData(bm)

        if (DevelopmentUtils.isDevelopmentBuild) {
            bm.compressPng(File(context.externalCacheDir!!, "test1.png"))
        }

        val inputsFaceDetector = FirebaseModelInputs.Builder()
            .add(inputDataFaceDetector)
            .build()
        val outputsFaceDetector = interpreterFaceDetector.run(inputsFaceDetector, optionsFaceDetector).await()

        val probabilities = outputsFaceDetector.getOutput<Array<FloatArray>>(0)
        // Index 1 of the first row is read as the face score. Because the test is written as a
        // negation, a NaN score is rejected too.
        val probability = probabilities[0][1]
        if (!(probability > 0.6)) throw FaceGeneratorFaceNotDetectedException()

        // Outputs 1 to 4 each hold a single long per coordinate, which is narrowed to Int before
        // drawing.
        val leftEyeX = outputsFaceDetector.getOutput<Array<LongArray>>(1)[0][0].toInt()
        val leftEyeY = outputsFaceDetector.getOutput<Array<LongArray>>(2)[0][0].toInt()
        val rightEyeX = outputsFaceDetector.getOutput<Array<LongArray>>(3)[0][0].toInt()
        val rightEyeY = outputsFaceDetector.getOutput<Array<LongArray>>(4)[0][0].toInt()

        return FaceAttributes(leftEyeX, leftEyeY, rightEyeX, rightEyeY)
    }

    internal suspend fun getActionUnits(bm: Bitmap): String {
        val inputDataActionUnitsDetector = getActionUnitsInputData(bm)

        if (DevelopmentUtils.isDevelopmentBuild) {
            bm.compressPng(File(context.externalCacheDir!!, "test2.png"))
        }

        val inputsActionUnitsDetector = FirebaseModelInputs.Builder()
            .add(inputDataActionUnitsDetector)
            .build()
        val outputsActionUnitsDetector = interpreterActionUnitsDetector.run(inputsActionUnitsDetector, optionsActionUnitsDetector).await()

        return convertOutputToEncodedActionUnits(outputsActionUnitsDetector)
    }

    private fun convertOutputToEncodedActionUnits(outputs: FirebaseModelOutputs): String {
        // Only batch row 0 is used. For example, an output of [0.1, 0.75] encodes as "0.1,0.75".
        val outputData = outputs.getOutput<Array<FloatArray>>(0)[0]
        return outputData.joinToString(",")
    }

    /**
     * Eye positions from the face detector, used only to drive drawActionUnitsBitmap.
     */
    private data class FaceAttributes(
        val leftEyeX: Int,
        val leftEyeY: Int,
        val rightEyeX: Int,
        val rightEyeY: Int
    )
}
