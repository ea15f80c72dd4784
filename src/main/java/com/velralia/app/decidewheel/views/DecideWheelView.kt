/*
 * Draws a wheel of colored sectors, one per item, each with a sticker image and an optional
 * caption, and spins it to a randomly chosen item that is then reported to a listener. setItems
 * stores the items and their start angles, renders the still wheel into an offscreen bitmap
 * through prepareCircleBitmap, and starts IO coroutines that download missing sticker previews and
 * redraw that bitmap on the main thread. onMeasure recomputes all geometry and allocates the
 * offscreen bitmap and canvas, which prepareCircleBitmap needs before it can draw anything. onDraw
 * blits that bitmap rotated by wheelRotation, which spin changes frame by frame from a main-thread
 * coroutine. Detaching cancels the downloads, and reattaching reruns setItems while keeping the
 * highlight.
 */
package com.velralia.app.decidewheel.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.withSave

import com.velralia.app.decidewheel.R
import com.velralia.core.StickerDownloadService
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.StickerPathRepository
import com.velralia.core.utils.RandomUtils

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * The two services are resolved lazily from the Kodein container found through context, so a
 * missing binding only fails on first use.
 */
class DecideWheelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), KodeinAware {

    companion object {
        /**
         * Each factor is a reference length over a 150 reference, applied to the wheel radius or
         * size; with a 300 px wheel the radius 150 gives a 16 px center circle, a 28 px sticker
         * margin and a 110 px sticker, while the separator width uses the full size, 300 * 3/150 =
         * 6 px.
         */
        private const val SCALE_FACTOR_CENTER_CIRCLE_RADIUS = 16f / 150f
        private const val SCALE_FACTOR_LINE_BETWEEN_SECTIONS = 3f / 150f
        private const val SCALE_FACTOR_MARGIN = 28f / 150f
        private const val SCALE_FACTOR_STICKER = 110f / 150f

        private const val REFERENCE_RADIUS_CENTER_CIRCLE = 16f
        private const val REFERENCE_WIDTH_LINE_BETWEEN_SECTIONS = 3f
        private const val REFERENCE_MARGIN_TOP = 28f
        private const val REFERENCE_HEIGHT_STICKER = 110f
        private const val REFERENCE_HEIGHT_SECTION = 150f

        /**
         * Length in ms of the accelerating phase; with 16 ms frames the loop runs 94 times, since
         * 1500 - 93 * 16 = 12 is still above zero.
         */
        private const val FIRST_HALF_TIME = 1_500L
        private const val ANIMATION_DELAY = 16L

        /**
         * Degrees per frame added to the speed each frame; after 40 frames the speed reaches the
         * 20 degree cap and stays there.
         */
        private const val ACCELERATION = 0.5f
        private const val MAX_SPEED = 20f
    }

    // region Public parts
    data class Item(val caption: String?, val sticker: Sticker)

    /**
     * Called on the main thread from the spin coroutine once the wheel has settled on an item.
     */
    interface Listener {
        fun onWheelStopped(item: Item)
    }
    // endregion

    // region KodeinAware overrides
    override val kodein by kodein(context)
    // endregion

    // region Kodein instances
    private val repositoryStickerPath: StickerPathRepository by instance()
    private val serviceStickerDownload: StickerDownloadService by instance()
    // endregion

    // region Data
    private var items: List<Item> = mutableListOf()
    /**
     * Start angle of each sector in degrees, index * 360 / size, kept parallel to items.
     */
    private var itemsDegrees: List<Float> = mutableListOf()

    /**
     * Indexed directly by sector index in prepareCircleBitmap and getPaintHighlightArc, so the
     * item count must not exceed these eight colors.
     */
    private val colors: List<Int> = listOf(
            ContextCompat.getColor(context, R.color.decide_wheel_color_1),
            ContextCompat.getColor(context, R.color.decide_wheel_color_2),
            ContextCompat.getColor(context, R.color.decide_wheel_color_3),
            ContextCompat.getColor(context, R.color.decide_wheel_color_4),
            ContextCompat.getColor(context, R.color.decide_wheel_color_5),
            ContextCompat.getColor(context, R.color.decide_wheel_color_6),
            ContextCompat.getColor(context, R.color.decide_wheel_color_7),
            ContextCompat.getColor(context, R.color.decide_wheel_color_8)
    )

    /**
     * SupervisorJob keeps one failed download from cancelling the others; on detach only its
     * children are cancelled, so the scope stays usable for later downloads.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Set on detach so that the next attach knows the downloads were interrupted and must be
     * restarted.
     */
    private var stickerDownloadsCancelled = false
    // endregion

    // region Spinning wheel stuff
    private var coroutineContextSpinWheel = SupervisorJob()
    /**
     * Current spin speed in degrees per frame, shared between both phases of the spin loop.
     */
    private var rotationSpeed = 0f
    /**
     * Wheel angle in degrees applied in onDraw; the spin loop wraps it by subtracting 360 once it
     * passes 360.
     */
    private var wheelRotation = 0f
    /**
     * Non-null only after a spin has finished; onDraw draws the highlight wedge only while it is
     * set, and setItems and spin both clear it.
     */
    private var paintHighlightArc: Paint? = null
    var listener: Listener? = null
    // endregion

    // region Bitmaps, canvases, paints
    private val bitmapArrow: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.decide_wheel_arrow)
    }
    private val arrowSrcRect: Rect by lazy {
        Rect(0, 0, bitmapArrow.width, bitmapArrow.height)
    }
    /**
     * Arrow position in wheel-local coordinates, recomputed in prepareCircleBitmap; onDraw
     * translates to the wheel's top-left before using it.
     */
    private var arrowDstRect = RectF()

    private val paintBitmap = Paint(Paint.ANTI_ALIAS_FLAG)
    private val paintCenter = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val paintText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        typeface = ResourcesCompat.getFont(context, R.font.roboto_regular)
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.decide_wheel_caption)
        color = Color.WHITE
    }
    private val paintBackground = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // SRC_ATOP keeps sticker pixels only where the sector wedge was already painted, so a
        // sticker is clipped to its wedge.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
    }

    /**
     * Square offscreen image of the still wheel, decideWheelSize on each side; onMeasure allocates
     * and recycles it together with decideWheelCanvas.
     */
    private var decideWheelBitmap: Bitmap? = null
    private var decideWheelCanvas: Canvas? = null
    // endregion

    // region Geometric parameters
    private var decideWheelSize = 0
    private var decideWheelHalfSize = 0f
    private var decideWheelLeft = 0f
    private var decideWheelTop = 0f
    private var decideWheelCenterX = 0f
    private var decideWheelCenterY = 0f

    private var lineBetweenSectionsWidth = 0f
    /**
     * Created here with stroke width 0; onMeasure replaces it once lineBetweenSectionsWidth is
     * known.
     */
    private var paintLineBetweenSections = getPaintLineBetweenSections()

    private var highlightSize = 0f
    private var highlightRect = RectF()
    // endregion

    init {
        assert(colors.size == 8)

        // Nothing is measured yet in init, so the size comes out zero or negative and
        // prepareCircleBitmap returns early until onMeasure runs.
        decideWheelSize = getDecideWheelSize()
        decideWheelHalfSize = getDecideWheelHalfSize()
        decideWheelLeft = getDecideWheelLeft()
        decideWheelTop = getDecideWheelTop()
        decideWheelCenterX = getDecideWheelCenterX()
        decideWheelCenterY = getDecideWheelCenterY()
        lineBetweenSectionsWidth = getLineBetweenSectionsWidth()
        paintLineBetweenSections = getPaintLineBetweenSections()
        highlightSize = getHighlightSize()
        highlightRect = getHighlightRect()
    }

    fun setItems(items: List<Item>) {
        // The highlight refers to a sector index of the old list, so it is dropped.
        paintHighlightArc = null

        this.items = items

        // Four items give a step of 90, so the start angles are 0, 90, 180 and 270.
        val degreeStep = 360f / items.size
        itemsDegrees = mutableListOf<Float>().apply {
            for (i in items.indices) {
                add(i * degreeStep)
            }
        }

        // Draws at once with whatever stickers are already on disk; sectors without a file get a
        // plain gradient wedge.
        prepareCircleBitmap()

        for (item in this.items) {
            coroutineScope.launch {
                // Uses the same path arguments as getStickerBitmap, so a downloaded file is
                // exactly the one the redraw decodes.
                val imagePath = repositoryStickerPath.getEmojiImagePath(
                        item.sticker, Integer.toHexString(Color.TRANSPARENT), 1)
                // Only missing files are downloaded; when the file already exists the coroutine
                // ends without a redraw.
                if (!imagePath.exists()) {
                    try {
                        serviceStickerDownload
                                .downloadStickerPreview(item.sticker, 1)
                    } catch (e: Throwable) {
                        // A failed download leaves that sector without a sticker and skips the
                        // redraw.
                        return@launch
                    }

                    try {
                        // Each successful download redraws the whole wheel on the main thread;
                        // exceptions, including cancellation after detach, are swallowed.
                        withContext(Dispatchers.Main) {
                            prepareCircleBitmap()
                        }
                    } catch (e: Throwable) {}
                }
            }
        }
    }

    private fun getSectorsCount() = items.size

    private fun getSectorAngle() = 360f / getSectorsCount()

    /**
     * The wheel side is the smaller of the width and the height minus top padding; a 400 x 600
     * view with 50 px top padding gives min(400, 550) = 400.
     */
    private fun getDecideWheelSize()
            = if (measuredWidth < measuredHeight - paddingTop) measuredWidth
    else measuredHeight - paddingTop

    private fun getDecideWheelHalfSize() = decideWheelSize / 2f

    private fun getDecideWheelLeft()
            = measuredWidth / 2f - decideWheelSize / 2f

    /**
     * The wheel sits at the bottom of the view, so with height 600 and size 400 its top is 200;
     * top padding only limits the size.
     */
    private fun getDecideWheelTop()
            = measuredHeight - decideWheelSize.toFloat()

    private fun getDecideWheelCenterX() = decideWheelLeft + decideWheelHalfSize

    private fun getDecideWheelCenterY() = decideWheelTop + decideWheelHalfSize

    private fun getLineBetweenSectionsWidth()
            = decideWheelSize * SCALE_FACTOR_LINE_BETWEEN_SECTIONS

    private fun getPaintLineBetweenSections()
            = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = lineBetweenSectionsWidth
    }

    private fun getPaintHighlightArc(wonItemIndex: Int): Paint {
        // The gradient center is the won sector's color mixed 80% toward white, fading to white at
        // a radius of highlightSize / 2, which equals the wheel diameter.
        val centerColor = ColorUtils.blendARGB(colors[wonItemIndex], Color.WHITE, 0.8f)

        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            shader = RadialGradient(decideWheelCenterX, decideWheelCenterY, highlightSize / 2f,
                    centerColor, Color.WHITE, Shader.TileMode.CLAMP)
        }
    }

    /**
     * Twice the wheel size, so the highlight wedge reaches one full radius past the wheel rim.
     */
    private fun getHighlightSize() = decideWheelSize * 2f

    private fun getHighlightRect(): RectF {
        val highlightLeft = decideWheelCenterX - highlightSize / 2f
        val highlightTop = decideWheelCenterY - highlightSize / 2f

        return RectF(
                highlightLeft,
                highlightTop,
                highlightLeft + highlightSize,
                highlightTop + highlightSize
        )
    }

    /**
     * Rebuilds the whole still wheel in bitmap coordinates with the origin at its top-left; the
     * canvas exists only after onMeasure has allocated it.
     */
    private fun prepareCircleBitmap() {
        if (decideWheelSize <= 0) return
        val decideWheelCanvas = decideWheelCanvas ?: return

        // CLEAR mode erases every previous pixel; a plain transparent fill would leave the old
        // wheel visible.
        decideWheelCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        val topMargin = decideWheelSize / 2f * SCALE_FACTOR_MARGIN
        val radius = decideWheelSize / 2f
        val stickerSize = radius * SCALE_FACTOR_STICKER
        val centerCircleRadius = radius * SCALE_FACTOR_CENTER_CIRCLE_RADIUS

        // Sectors
        if (items.size > 0) {
            // Each sector is drawn pointing straight up into this scratch bitmap, then copied onto
            // the wheel canvas rotated to its place.
            val tempBitmap = Bitmap.createBitmap(decideWheelSize, decideWheelSize,
                    Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(tempBitmap)

            items.forEachIndexed { index, item ->
                tempCanvas.drawColor(Color.TRANSPARENT)

                // Same angle as itemsDegrees for this index, so the spin's finish angle matches
                // the drawn position.
                val sectorAngle = index * getSectorAngle()

                decideWheelCanvas.withSave {
                    // Rotates about the bitmap center, since radius equals half the bitmap side.
                    rotate(sectorAngle, radius, radius)

                    getStickerBitmap(item)?.let { stickerBitmap ->
                        val stickerLeft = decideWheelSize / 2f - stickerSize / 2f
                        // The arc starts at -90 minus half a sector, so the wedge is centered on
                        // straight up; with four items it spans -135 to -45.
                        tempCanvas.drawArc(
                                RectF(
                                        0f,
                                        0f,
                                        decideWheelSize.toFloat(),
                                        decideWheelSize.toFloat()
                                ),
                                -90f - getSectorAngle() / 2f,
                                getSectorAngle(),
                                true,
                                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                    color = Color.BLACK
                                    // White at the center fading to the sector color at the rim.
                                    shader = RadialGradient(
                                            decideWheelHalfSize,
                                            decideWheelHalfSize,
                                            decideWheelHalfSize,
                                            Color.WHITE,
                                            colors[index],
                                            Shader.TileMode.CLAMP
                                    )
                                }
                        )
                        // Drawn with paintBackground so the sticker is clipped to the wedge just
                        // painted.
                        tempCanvas.drawBitmap(
                                stickerBitmap,
                                null,
                                RectF(
                                        stickerLeft,
                                        topMargin,
                                        stickerLeft + stickerSize,
                                        stickerSize + topMargin
                                ),
                                paintBackground
                        )
                    } ?: run {
                        tempCanvas.drawArc(
                                RectF(
                                        0f,
                                        0f,
                                        decideWheelSize.toFloat(),
                                        decideWheelSize.toFloat()
                                ),
                                -90f - getSectorAngle() / 2f,
                                getSectorAngle(),
                                true,
                                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                                    color = Color.BLACK
                                    shader = RadialGradient(
                                            decideWheelHalfSize,
                                            decideWheelHalfSize,
                                            decideWheelHalfSize,
                                            Color.WHITE,
                                            colors[index],
                                            Shader.TileMode.CLAMP
                                    )
                                }
                        )
                    }

                    // Copies the scratch wedge onto the wheel canvas under the current sector
                    // rotation.
                    decideWheelCanvas.drawBitmap(tempBitmap, 0f, 0f, paintBitmap)

                    item.caption?.let { caption ->
                        val captionTopMargin = resources
                                .getDimension(R.dimen.decide_wheel_caption_margin_top)

                        // The caption is centered horizontally, uses the dimension margin as its
                        // baseline, turns with the sector and is upper-cased in the default
                        // locale.
                        decideWheelCanvas.drawText(caption.toUpperCase(Locale.getDefault()),
                                radius,
                                captionTopMargin,
                                paintText)
                    }
                }
            }
            // Released only after all sectors have been copied from it.
            tempBitmap.recycle()

            // Separators sit half a sector away from each sector center, which is where
            // neighbouring wedges meet; they are drawn after all sectors so no wedge covers them.
            for (index in items.indices) {
                val sectorLineAngle = index * getSectorAngle() +
                        getSectorAngle() / 2f
                decideWheelCanvas.withSave {
                    rotate(sectorLineAngle, radius, radius)
                    // Each line runs from the center to the top edge before the rotation is
                    // applied.
                    drawLine(radius, radius, radius, 0f, paintLineBetweenSections)
                }
            }
        }

        // Circle in the center
        decideWheelCanvas.drawCircle(decideWheelHalfSize, decideWheelHalfSize,
                centerCircleRadius, paintCenter)

        // The arrow is 1.5 times the center circle radius wide and keeps a 17:12 height-to-width
        // ratio.
        val arrowWidth = centerCircleRadius * 1.5f
        val arrowHeight = arrowWidth * (17f / 12f)
        arrowDstRect = RectF(decideWheelHalfSize - arrowWidth / 2f,
                decideWheelHalfSize - arrowHeight / 2f,
                decideWheelHalfSize - arrowWidth / 2f + arrowWidth,
                decideWheelHalfSize - arrowHeight / 2f + arrowHeight)

        // Schedules onDraw so the new bitmap is shown, also when called from a download coroutine.
        invalidate()
    }

    /**
     * Decodes synchronously on the calling thread; when the file is missing or cannot be decoded
     * it returns null and the sector is drawn without a sticker.
     */
    private fun getStickerBitmap(item: Item): Bitmap? {
        val stickerImageFilePath = repositoryStickerPath.getEmojiImagePath(item.sticker,
                Integer.toHexString(Color.TRANSPARENT),
                1)
        if (!stickerImageFilePath.exists()) {
            return null
        }

        return BitmapFactory.decodeFile(stickerImageFilePath.absolutePath)
    }

    /**
     * Recomputes all geometry in dependency order: the size first, then the values derived from
     * it, then the highlight rectangle from the center and highlightSize.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        decideWheelSize = getDecideWheelSize()
        decideWheelHalfSize = getDecideWheelHalfSize()
        decideWheelLeft = getDecideWheelLeft()
        decideWheelTop = getDecideWheelTop()
        decideWheelCenterX = getDecideWheelCenterX()
        decideWheelCenterY = getDecideWheelCenterY()
        lineBetweenSectionsWidth = getLineBetweenSectionsWidth()
        paintLineBetweenSections = getPaintLineBetweenSections()
        highlightSize = getHighlightSize()
        highlightRect = getHighlightRect()

        // With no room for a wheel the bitmap is released; prepareCircleBitmap then returns early
        // because of the size check.
        if (decideWheelSize <= 0) {
            decideWheelBitmap?.recycle()
            decideWheelBitmap = null
        } else {
            val decideWheelBitmap = decideWheelBitmap

            // A new bitmap and canvas are made only when the size changes, so repeated measure
            // passes reuse the old ones.
            if (decideWheelBitmap == null || decideWheelBitmap.width != decideWheelSize ||
                    decideWheelBitmap.height != decideWheelSize) {
                this.decideWheelBitmap?.recycle()

                this.decideWheelBitmap = Bitmap.createBitmap(decideWheelSize, decideWheelSize,
                        Bitmap.Config.ARGB_8888)
                decideWheelCanvas = Canvas(this.decideWheelBitmap!!)
            }
        }

        prepareCircleBitmap()
    }

    /**
     * Draws the highlight behind the wheel, then the rotated wheel bitmap, then the arrow, which
     * does not rotate.
     */
    override fun onDraw(canvas: Canvas) {
        paintHighlightArc?.let {
            // Once the spin has ended the won sector points straight up, so this upward wedge
            // lines up with it.
            canvas.drawArc(
                    highlightRect,
                    -90f - getSectorAngle() / 2f,
                    getSectorAngle(),
                    true,
                    it
            )

            canvas.withSave {
                rotate(getSectorAngle() / 2f, decideWheelCenterX, decideWheelCenterY)
                // The lines end at -highlightSize, above the view, marking the two edges of the
                // highlight wedge.
                drawLine(decideWheelCenterX, decideWheelCenterY, decideWheelCenterX,
                        -highlightSize,
                        paintLineBetweenSections)
            }

            canvas.withSave {
                rotate(-getSectorAngle() / 2f, decideWheelCenterX, decideWheelCenterY)
                drawLine(decideWheelCenterX, decideWheelCenterY, decideWheelCenterX,
                        -highlightSize, paintLineBetweenSections)
            }
        }

        decideWheelBitmap?.let { decideWheelBitmap ->
            canvas.withSave {
                // Rotates about the wheel center in view coordinates before the bitmap is placed
                // at the wheel's top-left.
                rotate(
                        wheelRotation,
                        decideWheelLeft + decideWheelHalfSize,
                        decideWheelTop + decideWheelHalfSize
                )

                canvas.withSave {
                    translate(decideWheelLeft, decideWheelTop)
                    drawBitmap(decideWheelBitmap, 0f, 0f, paintBitmap)
                }
            }

            canvas.withSave {
                translate(decideWheelLeft, decideWheelTop)
                drawBitmap(bitmapArrow, arrowSrcRect, arrowDstRect, paintBitmap)
            }
        }
    }

    /**
     * setItems clears the highlight, so it is saved before and restored after, while the rerun
     * restarts the interrupted downloads.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (stickerDownloadsCancelled) {
            stickerDownloadsCancelled = false
            if (items.isNotEmpty()) {
                val highlight = paintHighlightArc
                setItems(items)
                paintHighlightArc = highlight
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Only child jobs are cancelled, so coroutineScope can launch again after reattaching.
        coroutineScope.coroutineContext.cancelChildren()
        stickerDownloadsCancelled = true
        super.onDetachedFromWindow()
    }

    fun spin() {
        paintHighlightArc = null

        // Invalidates before the empty check so a cleared highlight disappears even when there is
        // nothing to spin.
        invalidate()

        if (items.isEmpty()) return

        val wonSectorIndex = RandomUtils.randInt(0, items.size - 1)
        // The spin reads the lists it started with, as setItems may replace them meanwhile.
        val items = items
        val itemsDegrees = itemsDegrees

        // Cancels a running spin so that two loops never advance wheelRotation at the same time.
        coroutineContextSpinWheel.cancel()
        coroutineContextSpinWheel = SupervisorJob()

        // MainScope runs on the main dispatcher, so invalidate, the listener and the paint changes
        // all happen on the main thread.
        MainScope().plus(coroutineContextSpinWheel).launch {
            // Accelerating
            rotationSpeed = 0f
            var totalTime = FIRST_HALF_TIME
            while (totalTime > 0) {
                if (rotationSpeed < MAX_SPEED) {
                    rotationSpeed += ACCELERATION
                } else {
                    rotationSpeed = MAX_SPEED
                }

                wheelRotation += rotationSpeed
                if (wheelRotation > 360f) {
                    wheelRotation -= 360f
                }

                invalidate()

                delay(ANIMATION_DELAY)
                totalTime -= ANIMATION_DELAY
            }

            // Decelerating so that the wheel stops at the won item
            val wonItemFinishAngle = 360f - itemsDegrees[wonSectorIndex]
            val itemShift = 10
            // Distance to cover before stopping: one full turn, the rest of the current turn, the
            // finish angle and 10 extra degrees; with wheelRotation at 100 that is 360 + 260 + 270
            // + 10 = 900.
            val distanceToShow = 360f + (360f - wheelRotation) +
                    wonItemFinishAngle + itemShift
            // From v² = 2ad, the constant deceleration that stops from speed v within that
            // distance; at 20 degrees per frame over 900 it is 400 / 1800, about 0.22 per frame.
            val acceleration = (rotationSpeed * rotationSpeed) /
                    (2.0f * distanceToShow)

            while (rotationSpeed > 0f) {
                rotationSpeed -= acceleration

                if (rotationSpeed > 0f) {
                    wheelRotation += rotationSpeed
                } else {
                    break
                }

                if (wheelRotation > 360f) {
                    wheelRotation -= 360f
                }

                invalidate()

                delay(ANIMATION_DELAY)
            }
            // The frame-by-frame loop only approximates the distance, so the exact finish angle is
            // set; it adds to the sector's drawn angle to make 360, pointing the won sector
            // straight up.
            wheelRotation = wonItemFinishAngle

            // Uses the list captured at the start, so the index stays valid even if setItems has
            // replaced items since.
            listener?.onWheelStopped(items[wonSectorIndex])

            paintHighlightArc = getPaintHighlightArc(wonSectorIndex)
            invalidate()
        }
    }
}
