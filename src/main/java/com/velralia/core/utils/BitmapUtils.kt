/*
 * Loads an image and returns a new bitmap whose longer side is scaled to outputImageMaxSize, with
 * EXIF or degree-based rotation and mirroring applied. The stream factory is opened twice. The
 * first stream is read for bounds only. The second is decoded with a power-of-two inSampleSize
 * computed from those bounds. A single matrix then scales the decoded bitmap to the exact output
 * size, followed by the orientation steps. Separately, compressStoriesBitmap writes a bitmap as a
 * PNG into the stories directory.
 */
package com.velralia.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.media.ExifInterface
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.velralia.core.extension.compressPng
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import kotlin.math.max

object BitmapUtils {
    /**
     * Target length in pixels of the output's longer side; getOutputImageSize scales both sides by
     * this value divided by the larger input side.
     */
    private var outputImageMaxSize = 1000f

    fun createOutputBitmapWithExifOrientation(
        streamFactory: BitmapStreamFactory,
        exifOrientation: Int
    ): Bitmap {
        return createOutputBitmapWithOrientation(streamFactory) { matrix ->
            applyExifTransformation(matrix, exifOrientation)
        }
    }

    @JvmStatic
    fun createOutputBitmapWithDegreeOrientation(
        streamFactory: BitmapStreamFactory,
        degrees: Float,
        shouldMirror: Boolean
    ): Bitmap {
        return createOutputBitmapWithOrientation(streamFactory) { matrix ->
            matrix.apply {
                // postRotate and postScale apply after the scaling that the matrix already holds,
                // so the image is rotated first and then mirrored across the vertical axis.
                postRotate(degrees)
                if (shouldMirror) {
                    postScale(-1.0f, 1.0f)
                }
            }
        }
    }

    private fun createOutputBitmapWithOrientation(
        streamFactory: BitmapStreamFactory,
        transformationFunction: (Matrix) -> Unit
    ): Bitmap {
        // The `!!` throws if the factory returns null. This stream is consumed by the bounds pass,
        // so the decode below opens a fresh one.
        val stream = streamFactory.createInputStream()!!
        val inputImageSize = stream.use { getInputImageSize(it) }
        val outputImageSize = getOutputImageSize(inputImageSize)

        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inJustDecodeBounds = false
        // Example: a 4000x3000 input gives an output of 1000x750 and a sample size of 4, so the
        // decoder yields 1000x750 directly.
        bitmapOptions.inSampleSize = calculateInSampleSize(
            inputImageSize.x,
            inputImageSize.y,
            outputImageSize.x,
            outputImageSize.y
        )

        val inputBitmap =
            streamFactory.createInputStream().use { BitmapFactory.decodeStream(it, null, bitmapOptions) }!!
        // The sampled size can still exceed the output size. Example: 3000x2000 gives an output of
        // 1000x666 and a sample size of 2, so the decode is 1500x1000, and the matrix scales it by
        // about 0.667.
        val inputSize = Point(inputBitmap.width, inputBitmap.height)

        val transformationMatrix = Matrix()

        // setScale replaces the matrix contents, so it must run before transformationFunction;
        // otherwise it would wipe out the rotation.
        applyOutputScaling(inputSize, outputImageSize, transformationMatrix)
        transformationFunction(transformationMatrix)

        val outputBitmap = Bitmap.createBitmap(
            inputBitmap,
            0,
            0,
            inputSize.x,
            inputSize.y,
            transformationMatrix,
            true
        )

        // createBitmap can return the source itself when the matrix leaves the image unchanged;
        // recycling it in that case would destroy the result.
        if (inputBitmap !== outputBitmap) {
            inputBitmap.recycle()
        }

        return outputBitmap
    }

    fun getInputImageSize(inputStream: InputStream): Point {
        val bitmapOptions = BitmapFactory.Options()
        // Only the header is read and no pixels are allocated; if decoding fails, outWidth and
        // outHeight are -1.
        bitmapOptions.inJustDecodeBounds = true

        BitmapFactory.decodeStream(inputStream, null, bitmapOptions)

        return Point(bitmapOptions.outWidth, bitmapOptions.outHeight)
    }

    private fun getOutputImageSize(inputImageSize: Point): Point {
        val inputSize = inputImageSize.x
        val inputHeight = inputImageSize.y

        val maxDimension = max(inputSize, inputHeight)
        // Images smaller than the target are enlarged: 500x400 gives a scale of 2 and an output of
        // 1000x800.
        val scale = outputImageMaxSize / maxDimension

        return Point((scale * inputSize).toInt(), (scale * inputHeight).toInt())
    }

    private fun applyOutputScaling(inputSize: Point, outputSize: Point, matrix: Matrix) {
        val inputWidth = inputSize.x
        val inputHeight = inputSize.y
        val outputWidth = outputSize.x
        val outputHeight = outputSize.y

        if (inputWidth == outputWidth && inputHeight == outputHeight) {
            return
        }

        // Truncating the output to Int can make the x and y factors differ slightly, for example
        // 1000/1500 and 666/1000.
        matrix.setScale(outputWidth / inputWidth.toFloat(), outputHeight / inputHeight.toFloat())
    }

    @VisibleForTesting
    internal fun applyExifTransformation(matrix: Matrix, exifOrientation: Int) {
        // Values not listed here, such as ORIENTATION_NORMAL or ORIENTATION_UNDEFINED, leave the
        // matrix unchanged. The flip, transpose and transverse cases are built as a rotation
        // followed by a horizontal mirror.
        when (exifOrientation) {
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                matrix.postScale(-1.0f, 1.0f)
            }

            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.postRotate(180.0f)
                matrix.postScale(-1.0f, 1.0f)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                matrix.postRotate(180.0f)
            }

            ExifInterface.ORIENTATION_ROTATE_90 -> {
                matrix.postRotate(90.0f)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                matrix.postRotate(270.0f)
            }

            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.postRotate(90.0f)
                matrix.postScale(-1.0f, 1.0f)
            }

            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.postRotate(270.0f)
                matrix.postScale(-1.0f, 1.0f)
            }
        }
    }

    /**
     * Example: a 4000x3000 image with req 1000x750 gives halves 2000 and 1500. It passes twice,
     * giving 4. At 4 the check is 500 < 1000, so it stops at 4.
     */
    fun calculateInSampleSize(
        imageWidth: Int,
        imageHeight: Int,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // The result is always a power of two and stays 1 when the image already fits within the
        // requested size in both dimensions.
        var inSampleSize = 1

        if (imageWidth > reqWidth || imageHeight > reqHeight) {
            val halfWidth = imageWidth / 2
            val halfHeight = imageHeight / 2

            while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    fun compressStoriesBitmap(context: Context, bitmap: Bitmap): File? {
        // A random UUID gives each write a distinct name. An IOException raised while resolving
        // the directory or writing the file becomes null; any other exception propagates.
        val fileName = "${UUID.randomUUID()}_stories.png"
        try {
            val storiesDirPath = PathUtils.getStoriesPhotoPath(context)
            val file = File(storiesDirPath, fileName)
            bitmap.compressPng(file)
            return file
        } catch (e: IOException) {
            return null
        }
    }

    /**
     * Each call must return a new stream that starts at the beginning, because the bitmap pipeline
     * opens the source twice.
     */
    interface BitmapStreamFactory {
        @Throws(FileNotFoundException::class)
        fun createInputStream(): InputStream?
    }

    class ByteArrayStreamFactory(private val data: ByteArray) : BitmapStreamFactory {
        override fun createInputStream(): InputStream {
            // A new stream over the same array is made on every call, so each one reads from byte
            // zero.
            return ByteArrayInputStream(data)
        }
    }

    class ImageUriStreamFactory(context: Context, private val imageUri: Uri) : BitmapStreamFactory {
        /**
         * Only the application context is stored, so the factory does not keep the caller's
         * context.
         */
        private val context: Context = context.applicationContext

        @Throws(FileNotFoundException::class)
        override fun createInputStream(): InputStream? {
            // The content resolver throws FileNotFoundException if the URI cannot be opened, and
            // may return null.
            return context.contentResolver.openInputStream(imageUri)
        }
    }
}
