/*
 * Draws a scene made of a background image stretched over the whole canvas, with a character
 * bitmap centred on top. The scene is drawn on screen or into an off-screen 1080x1920 bitmap that
 * is returned to the caller. A background from a file or an asset is decoded in two passes: bounds
 * first, then pixels, with a sample size chosen against the display size. Each setter stores its
 * bitmap and invalidates the view. createBitmap reuses drawRoom, so both outputs follow the same
 * layout rules.
 */
package com.velralia.app.feature.characterconstructor.presentation.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.withMatrix
import androidx.core.graphics.withScale
import androidx.core.graphics.withTranslation
import com.velralia.app.feature.characterconstructor.R
import com.velralia.core.utils.BitmapUtils
import java.io.File

class CharacterRoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * This is the top offset of the character image in pixels. It does not scale with the canvas,
     * so createBitmap uses the same pixel offset as the screen.
     */
    private val stickerTopMargin: Float

    /**
     * Uses a non-null assertion, so construction throws if the context provides no WindowManager.
     */
    private val windowManager = ContextCompat.getSystemService(context, WindowManager::class.java)!!

    private var backgroundImageBitmap: Bitmap? = null
    private var characterImageBitmap: Bitmap? = null

    init {
        stickerTopMargin = context.resources.getDimensionPixelSize(R.dimen.character_room_sticker_top_margin).toFloat()
    }

    fun setBackgroundImageFile(file: File) {
        val inJustDecodeBoundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The bounds-only decode allocates no pixels but fills outWidth and outHeight, so the
        // sample size can be chosen before the full bitmap is allocated.
        BitmapFactory.decodeFile(file.absolutePath, inJustDecodeBoundsOptions)
        val imageSize = Point(inJustDecodeBoundsOptions.outWidth, inJustDecodeBoundsOptions.outHeight)

        val outputImageSize = getOutputImageSize()

        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = false
            inSampleSize = BitmapUtils.calculateInSampleSize(
                imageSize.x,
                imageSize.y,
                outputImageSize.x,
                outputImageSize.y
            )
        }
        // decodeFile returns null if decoding fails, and drawRoom then shows only the black fill.
        backgroundImageBitmap = BitmapFactory.decodeFile(file.absolutePath, options)

        invalidate()
    }

    fun setBackgroundImageAsset(fileName: String) {
        // The asset is opened twice because the bounds pass consumes the first stream. use()
        // closes each stream even if decoding throws.
        val imageSize = context.assets.open(fileName).use { input ->
            val inJustDecodeBoundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeStream(input, null, inJustDecodeBoundsOptions)

            Point(inJustDecodeBoundsOptions.outWidth, inJustDecodeBoundsOptions.outHeight)
        }

        backgroundImageBitmap = context.assets.open(fileName).use { input ->
            val outputImageSize = getOutputImageSize()
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = false
                inSampleSize = BitmapUtils.calculateInSampleSize(
                    imageSize.x,
                    imageSize.y,
                    outputImageSize.x,
                    outputImageSize.y
                )
            }
            BitmapFactory.decodeStream(input, null, options)
        }

        invalidate()
    }

    /**
     * The decode target is the full display size, not this view's own size.
     */
    private fun getOutputImageSize(): Point {
        @Suppress("DEPRECATION")
        val display = windowManager.defaultDisplay

        return Point(display.width, display.height)
    }

    fun setCharacterImageBitmap(bitmap: Bitmap?) {
        characterImageBitmap = bitmap
        invalidate()
    }

    /**
     * Overriding draw rather than onDraw paints the room after the standard background and
     * foreground, so it covers both.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        drawRoom(canvas)
    }

    private fun drawRoom(canvas: Canvas) {
        val canvasWidthPx = canvas.width.toFloat()
        val canvasHeightPx = canvas.height.toFloat()

        // The black fill shows wherever the bitmaps leave gaps, for example before any background
        // has been set.
        canvas.drawColor(Color.BLACK)

        backgroundImageBitmap?.let { image ->
            val src = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
            val dst = RectF(0f, 0f, canvasWidthPx, canvasHeightPx)

            val matrix = Matrix()
            // FILL scales width and height separately, so a background with a different aspect
            // ratio is stretched, not cropped. For example, a 1000x1000 image on a 1080x1920
            // canvas is scaled by 1.08 horizontally and 1.92 vertically.
            matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL)

            canvas.withMatrix(matrix) {
                drawBitmap(image, 0f, 0f, null)
            }
        }

        // The image is centred by its unscaled width and then scaled about its own top-centre, so
        // it stays centred and its top stays at stickerTopMargin. Its height becomes five sixths
        // of the canvas height. For example, a 1920px canvas and an 800px-tall image give a scale
        // of 1600 / 800 = 2.
        characterImageBitmap?.let { image ->
            val left = canvasWidthPx / 2f - image.width / 2f

            val scale = canvasHeightPx * 5f / 6f / image.height

            canvas.withTranslation(left, stickerTopMargin) {
                withScale(scale, scale, image.width / 2f, 0f) {
                    drawBitmap(image, 0f, 0f, null)
                }
            }
        }
    }

    fun createBitmap(): Bitmap {
        // The output size is fixed and independent of this view and the display, and drawing into
        // it does not require the view to be laid out.
        val canvasWidthPx = 1080
        val canvasHeightPx = 1920

        val bitmap = Bitmap.createBitmap(canvasWidthPx, canvasHeightPx, Bitmap.Config.ARGB_8888)

        drawRoom(Canvas(bitmap))

        return bitmap
    }
}
