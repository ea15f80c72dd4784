package com.velralia.app.stories.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GestureDetectorCompat

import com.velralia.app.stories.R
import com.velralia.app.stories.StoryConstructor
import com.velralia.app.stories.StoryConstructor.ConstructorAction
import com.velralia.app.stories.StoryStickerType
import com.velralia.core.data.Sticker
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.detectors.RotationGestureDetector
import com.velralia.core.detectors.ScaleGestureDetectorFixed

import java.util.Stack
import java.util.UUID

import kotlin.math.max
import kotlin.math.min

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * StoryConstructorView class designed to construct Stories.
 * When constructing, we draw a set of elements into a Bitmap with the recommended size.
 * However, we also display the Bitmap on the screen. To make both processes work with the same rules, we use a virtual canvas.
 * The virtual canvas has the dimensions of the recommended Bitmap size, and each object's touch bounds and state depend on it.
 */
class StoryConstructorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), KodeinAware {

    override val kodein by closestKodein()
    private val remoteConfigRepository by instance<RemoteConfigRepository>()

    /**
     * We make the height of the virtual canvas a constant, but the width will depend on the width-to-height ratio of the screen.
     * This is done to avoid small or elongated Bitmaps that will be created from such a canvas.
     * The height is taken from the remote config.
     *
     * @see StoryConstructorView.virtualCanvasWidth
     */
    private val virtualCanvasHeight: Int = remoteConfigRepository.getStoryImageSize().toInt()

    /**
     * Width of the virtual canvas, derived from the screen aspect ratio.
     *
     * @see StoryConstructorView.virtualCanvasHeight
     */
    private val virtualCanvasWidth: Int

    /**
     * Sticker elements placed in the constructor.
     * The coordinates of the element are tied to the virtual canvas.
     */
    var stickersItems: LinkedHashMap<UUID, StoryConstructor.StickerItem> = linkedMapOf()

    /**
     * Callback to notify about taps on a sticker
     */
    lateinit var listenerOnStickerTapListener: OnStickerTapListener

    /**
     * Callback to notify about the number of intermediate undo & redo changes.
     */
    lateinit var listenerOnUndoRedoRemainingStepsChanged: OnUndoRedoRemainingStepsChangedListener

    /**
     * Callback to notify about the number of stickers
     */
    lateinit var listenerOnStickerItemsCountChanged: OnStickerItemsCountChangedListener

    /**
     * Callback to notify about operation mode
     */
    lateinit var listenerOnOperationModeChanged: OnOperationModeChangedListener

    /**
     * Current operation mode
     *
     * @see OperationMode
     */
    private var operationMode: OperationMode = OperationMode.IDLE
        set(value) {
            // Every assignment notifies the listener and redraws, including one with the same
            // value. The initial IDLE does not pass through this setter, but the first touch on a
            // sticker does, so listenerOnOperationModeChanged must be set by then.
            field = value
            listenerOnOperationModeChanged.onOperationModeChanged(field)
            invalidate()
        }

    /**
     * A sticker object that is involved in the current operation
     */
    private var activeStickerItemIndex: UUID? = null

    /**
     * The state of the sticker at the beginning of the operation.
     */
    private var stickerItemStart: StoryConstructor.StickerItem? = null

    /**
     * The touch point at the moment (used for resizing, rotating, and moving the object)
     */
    private var currentTouchPoint: PointF? = null

    /**
     * The touch point at the beginning of an operation (used for moving stickers to the delete area)
     */
    private var startTouchPoint: PointF? = null

    /**
     * Operation mode enum
     */
    enum class OperationMode {
        IDLE, // nothing to do
        EDIT, // sticker editing
        DELETE // sticker deleting
    }

    /**
     * The method handles changes in the scale of a sticker.
     */
    private val listenerOnScale = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            activeStickerItemIndex?.let { index ->
                stickersItems.getValue(index).let { item ->
                    // Scale
                    val scaleValue = max(0.1f, min(item.scale * detector.scaleFactor, 5f))
                    stickersItems[index] = item.copy(scale = scaleValue)
                }

                invalidate()

                return true
            }

            return false
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // Returning false without an active sticker makes the detector ignore the pinch.
            return activeStickerItemIndex != null
        }
    }

    /**
     * Gesture detector that identifies the start and continuation of scaling
     */
    private val gestureDetectorScale = ScaleGestureDetectorFixed(context, listenerOnScale)

    /**
     * The method handles changes in the rotation of a sticker.
     */
    private val listenerOnRotate = object : RotationGestureDetector.OnRotationGestureListener {
        override fun onRotate(detector: RotationGestureDetector): Boolean {
            activeStickerItemIndex?.let { index ->
                currentTouchPoint = PointF(detector.focusX, detector.focusY)

                stickersItems.getValue(index).let { item ->
                    val rotationValue = item.rotation + detector.rotationDelta

                    // The value is used as degrees by Matrix.postRotate and accumulates without
                    // wrapping.
                    stickersItems[index] = item.copy(rotation = rotationValue)
                }

                invalidate()

                return true
            }

            return false
        }

        override fun onRotationBegin(detector: RotationGestureDetector) =
            activeStickerItemIndex != null

        override fun onRotationEnd(detector: RotationGestureDetector) = Unit
    }

    /**
     * Gesture detector that identifies the start and continuation of rotating
     */
    private val gestureDetectorRotation = RotationGestureDetector(context, listenerOnRotate)

    /**
     * The method handles identifying the beginning of sticker movement.
     */
    private val listenerOnGesture = object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            val touchPointOnDown = PointF(e.x, e.y)

            if (activeStickerItemIndex != null) {
                return false
            }

            // A touch that hits no sticker leaves the mode IDLE, so the scroll, scale and rotate
            // handlers do nothing for it.
            currentTouchPoint = touchPointOnDown
            startTouchPoint = touchPointOnDown
            isDeleteAreaActive = deleteAreaBounds.contains(touchPointOnDown.x, touchPointOnDown.y)

            // Find a sticker that was touched.
            getTouchedStickerIndex(touchPointOnDown, scale)?.let { index ->
                // Start editing.
                activeStickerItemIndex = index
                operationMode = OperationMode.EDIT
                stickerItemStart = stickersItems.getValue(index).copy()

                // Stop further handling and let the system continue to pass touch events.
                return true
            }

            return false
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // distanceX and distanceY are the previous minus the current position in view pixels.
            // Subtracting them moves the sticker with the finger, and dividing by scale converts
            // to virtual canvas units. At scale 0.5, a 20 px drag to the right gives distanceX -20
            // and adds 40 to translateX.
            activeStickerItemIndex?.let { index ->
                currentTouchPoint = PointF(e2.x, e2.y)

                currentTouchPoint?.let { currentPoint ->
                    // Define whether the object is hovering over the delete area.
                    isDeleteAreaActive = deleteAreaBounds.contains(currentPoint.x, currentPoint.y)
                }

                // Scroll the object
                stickersItems.getValue(index).let { item ->
                    val deltaX = item.translateX - distanceX / scale
                    val deltaY = item.translateY - distanceY / scale
                    stickersItems[index] = item.copy(translateX = deltaX, translateY = deltaY)
                }

                invalidate()

                return true
            }

            return false
        }
    }

    /**
     * Gesture detector to recognize touch down and scrolling
     */
    private val gestureDetector = GestureDetectorCompat(context, listenerOnGesture)

    /**
     * The method handles the finger touch for the sticker.
     */
    private val listenerOnLongTap = object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // Find a sticker that was touched.
            val touchPoint = PointF(e.x, e.y)
            // This runs its own hit test, so a tap is reported even though this detector keeps no
            // active sticker.
            val index = getTouchedStickerIndex(touchPoint, scale)

            // Notify about the tap on the sticker.
            if (index != null) {
                listenerOnStickerTapListener.onStickerTapListener(
                    stickersItems.getValue(index),
                    index,
                    touchPoint
                )

                performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)

                return true
            }

            return false
        }

        override fun onLongPress(e: MotionEvent) {
            // This runs only for a touch that started on a sticker. The snapshot is retaken here,
            // so a release outside the delete area returns the sticker to where it was at the long
            // press, not at touch down.
            activeStickerItemIndex?.let { index ->
                operationMode = OperationMode.DELETE
                stickerItemStart = stickersItems.getValue(index).copy()


                stickerItemStart?.let { it ->
                    deleteScaleStart = it.scale
                    deleteScaleCurrent = deleteScaleStart
                    // This is the scale at which the sticker's drawable is as tall as the inactive
                    // delete area image. For a 96 px area image and a 480 px sticker it is 0.2.
                    deleteScaleStop =
                        drawableDeleteAreaInactive.intrinsicHeight.toFloat() / it.drawable.intrinsicHeight
                }

                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
        }
    }

    /**
     * Gesture detector to recognize single tap and long tap
     */
    private val gestureDetectorLongTap =
        GestureDetectorCompat(context, listenerOnLongTap)

    /**
     * Delete Area Elements
     */
    private val drawableDeleteAreaInactive: Drawable by lazy { loadDrawable(R.drawable.view_story_constructor_delete_area_inactive) }
    private val drawableDeleteAreaActive: Drawable by lazy { loadDrawable(R.drawable.view_story_constructor_delete_area_active) }
    private val deleteAreaBottomMargin: Int by lazy { resources.getDimensionPixelSize(R.dimen.view_story_constructor_deleta_area_bottom_margin) }

    private var deleteScaleStart = 1f
    private var deleteScaleCurrent = 1f
    private var deleteScaleStop = 0f
    private var isDeleteAreaActive = false

    /**
     * We need a background image as a part of the canvas.
     */
    private var storyBackgroundDrawable: Drawable? = null

    /**
     * Undo/Redo stacks
     */
    var stackUndo: Stack<StoryConstructor.ConstructorAction> = Stack()
    var stackRedo: Stack<StoryConstructor.ConstructorAction> = Stack()

    /**
     * Keys of stickers removed by undoing an add, kept for redo.
     */
    private val addedStickerKeys = HashMap<ConstructorAction, UUID>()

    init {
        // Create a virtual canvas relative to the screen size
        val screenX: Int
        val screenY: Int
        val point = Point()
        context.getSystemService(Context.WINDOW_SERVICE).let { windowManager ->
            (windowManager as WindowManager).defaultDisplay.getSize(point)

            screenX = point.x
            screenY = point.y
        }

        val screenRatio = screenX.toFloat() / screenY.toFloat()

        // This keeps the screen's aspect ratio at a fixed height, and the result is truncated. A
        // 1080 x 2340 screen with height 1920 gives 1920 * 0.4615 ≈ 886.
        virtualCanvasWidth = (virtualCanvasHeight.toFloat() * screenRatio).toInt()

        // Long press is handled only by the long tap detector.
        gestureDetector.setIsLongpressEnabled(false)
        gestureDetectorLongTap.setIsLongpressEnabled(true)
    }

    /**
     * Needed to fit the view based on the virtual canvas
     */
    private val scale: Float
        get() {
            return calculateScale(
                fromWidth = virtualCanvasWidth.toFloat(),
                fromHeight = virtualCanvasHeight.toFloat(),
                toWidth = width.toFloat(),
                toHeight = height.toFloat()
            )
        }

    /**
     * Calculate the Delete area bounds
     */
    private val deleteAreaBounds: RectF
        get() {
            // The bounds are in view pixels, centred horizontally, with their centre
            // deleteAreaBottomMargin above the bottom edge. They are sized from the inactive
            // image, so the hit area stays the same while the active image is shown.
            val imageCenterY = height - deleteAreaBottomMargin
            val imageCenterX = width / 2f
            val imageLeft =
                imageCenterX - drawableDeleteAreaInactive.intrinsicWidth / 2f
            val imageTop = imageCenterY - drawableDeleteAreaInactive.intrinsicHeight / 2f
            val imageRight = imageLeft + drawableDeleteAreaInactive.intrinsicWidth
            val imageBottom = imageTop + drawableDeleteAreaInactive.intrinsicHeight

            return RectF(imageLeft, imageTop, imageRight, imageBottom)
        }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every detector sees each event before the ACTION_UP cleanup below, so onSingleTapUp and
        // the last onScroll still find the active sticker. Returning true keeps the rest of the
        // gesture coming to this view.
        gestureDetectorScale.onTouchEvent(event)
        gestureDetectorRotation.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        gestureDetectorLongTap.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Reset temporary points.
                currentTouchPoint = null
                startTouchPoint = null

                // Delete an object if it hovers over the delete area.
                val index = activeStickerItemIndex

                // Deletion needs both a long press (DELETE mode) and the finger over the delete
                // area at release.
                if (index != null && isDeleteAreaActive && operationMode == OperationMode.DELETE) {
                    // Remove sticker from sticker list.
                    stickersItems.remove(index)

                    // Add action to undo stack.
                    stickerItemStart?.let { item ->
                        addActionToUndoStack(
                            ConstructorAction.RemoveSticker(
                                index, item
                            )
                        )
                    }

                    // stickerItemStart is cleared here so the DELETE branch below has nothing to
                    // restore for a removed sticker.
                    stickerItemStart = null
                    activeStickerItemIndex = null

                    performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                }

                isDeleteAreaActive = false

                // Update sticker when editing.
                index?.let {
                    // A touch that began on a sticker records an entry here when it changed the
                    // sticker. In DELETE mode, a release outside the delete area puts
                    // back the state captured at the long press.
                    if (operationMode == OperationMode.EDIT) {
                        // Add action to undo stack.
                        val itemNew = stickersItems.getValue(it).copy()
                        stickerItemStart?.takeIf { itemOld -> itemOld != itemNew }?.let { itemOld ->
                            addActionToUndoStack(
                                ConstructorAction.StickerChanged(
                                    it, itemOld, itemNew
                                )
                            )
                        }
                    } else if (operationMode == OperationMode.DELETE) {
                        // Restore sticker to initial edit state.
                        stickerItemStart?.let { stickerItem ->
                            stickersItems[it] = stickerItem
                        }
                    }
                }

                // Reset state
                operationMode = OperationMode.IDLE
                stickerItemStart = null
                activeStickerItemIndex = null

                // This is sent on every release or cancel, whether or not the count changed.
                listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)
            }
        }

        return true
    }

    /**
     * Detect which sticker was touched
     *
     * @param point touch point
     * @param scale view scale
     */
    private fun getTouchedStickerIndex(point: PointF, scale: Float): UUID? {
        // The point is clamped to the bitmap's last column and row because Bitmap.getPixel throws
        // for coordinates outside the bitmap. The x coordinate is mapped around the view centre,
        // as drawStory scales around it; dividing y by scale matches while the height sets the scale.
        var pointXInCanvas = ((point.x - width / 2f) / scale + virtualCanvasWidth / 2f).toInt()
        if (pointXInCanvas >= virtualCanvasWidth) pointXInCanvas = virtualCanvasWidth - 1
        if (pointXInCanvas < 0) pointXInCanvas = 0

        var pointYInCanvas = (point.y / scale).toInt()
        if (pointYInCanvas >= virtualCanvasHeight) pointYInCanvas = virtualCanvasHeight - 1
        if (pointYInCanvas < 0) pointYInCanvas = 0

        // Canvas size is very important for this calculation, because we need accurate calculation.
        // But the touch point shift makes it not the best idea to use a bitmap of real canvas size
        val bitmap = Bitmap.createBitmap(
            virtualCanvasWidth,
            virtualCanvasHeight,
            Bitmap.Config.ARGB_8888
        )
        val stickerCanvas = Canvas(bitmap)

        // drawStory paints in map order, so the last entry is on top. Walking the keys in reverse
        // returns the topmost sticker with a non-transparent pixel at the point. Transparent areas
        // inside a sticker's bounds let the touch fall through to stickers below.
        if (stickersItems.isNotEmpty()) {
            // Reverse stickers list,for checking sticker from top to bottom.
            (stickersItems.keys).reversed().forEach {
                val item = stickersItems.getValue(it)

                // Clear bitmap before using new bitmap.
                // Its important for check alpha pixel correctly.
                stickerCanvas.drawColor(Color.TRANSPARENT)

                // The copy goes under a fresh random key, which never equals
                // activeStickerItemIndex. drawStory therefore renders it at item.scale, even while
                // a delete drag is shrinking it on screen.
                val map = LinkedHashMap<UUID, StoryConstructor.StickerItem>()
                map[UUID.randomUUID()] = item

                drawStory(
                    canvas = stickerCanvas,
                    storyBackgroundDrawable = null,
                    stickersItems = map
                )

                // If touch point not transparent pixel.
                // We can assume sticker was touched.
                if (bitmap.getPixel(pointXInCanvas, pointYInCanvas) != Color.TRANSPARENT) {
                    // The bitmap is recycled on both exits; it lives only for this call.
                    bitmap.recycle()
                    return it
                }
            }
        }

        bitmap.recycle()
        return null
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Black shows wherever the background leaves the view uncovered. The delete area is drawn
        // last so it stays above the stickers.
        canvas.drawColor(Color.BLACK)

        // Draw a story scene on the canvas.
        drawStory(canvas, storyBackgroundDrawable, stickersItems)

        // Draw a delete area when the object is in delete mode.
        if (operationMode == OperationMode.DELETE) {
            // Draw the delete area.
            val imageCenterY = height - deleteAreaBottomMargin
            val deleteAreaDrawable =
                if (isDeleteAreaActive) drawableDeleteAreaActive else drawableDeleteAreaInactive
            val imageCenterX = width / 2f
            val imageLeft = imageCenterX - deleteAreaDrawable.intrinsicWidth / 2f
            val imageTop = imageCenterY - deleteAreaDrawable.intrinsicHeight / 2f

            val saveImage = canvas.save()
            canvas.translate(imageLeft, imageTop)

            try {
                deleteAreaDrawable.draw(canvas)
            } finally {
                canvas.restoreToCount(saveImage)
            }
        }
    }

    /**
     * A method for drawing items to a bitmap, for rendering the main view and for predicting what the bitmap will look like.
     *
     * @param canvas Canvas where the elements will be drawn
     * @param storyBackgroundDrawable Will be drawn as the first object
     * @param stickersItems These items will be drawn on top of the background
     */
    private fun drawStory(
        canvas: Canvas,
        storyBackgroundDrawable: Drawable?,
        stickersItems: LinkedHashMap<UUID, StoryConstructor.StickerItem>
    ) {
        val pivotX = canvas.width * 0.5f
        val pivotY = canvas.height * 0.5f

        // The story scene is built on a virtual canvas, and we make it the size of the Canvas object.
        val scale = calculateScale(
            fromWidth = virtualCanvasWidth.toFloat(),
            fromHeight = virtualCanvasHeight.toFloat(),
            toWidth = canvas.width.toFloat(),
            toHeight = canvas.height.toFloat()
        )
        // The canvas is scaled about its centre, then the virtual canvas centre is moved onto it.
        // For the export bitmap, the canvas and virtual canvas match, so the scale is 1 and the
        // shift is 0. Each save is restored in finally, so the caller's canvas state stays
        // balanced even if a drawable throws.
        val saveEdit = canvas.save()
        canvas.scale(scale, scale, pivotX, pivotY)

        try {
            val imageCenterX = virtualCanvasWidth * 0.5f
            val imageCenterY = virtualCanvasHeight * 0.5f

            val saveEditPosition = canvas.save()
            canvas.translate(pivotX - imageCenterX, pivotY - imageCenterY)

            try {
                // Draw the story background.
                storyBackgroundDrawable?.let {
                    // Position the background in the center.
                    val backgroundTranslateX = storyBackgroundDrawable.bounds.width() * 0.5f
                    val backgroundTranslateY = storyBackgroundDrawable.bounds.height() * 0.5f

                    // The background is centred on the virtual canvas. Because only its width is
                    // fitted, any height difference shows equally above and below.
                    val savePoint = canvas.save()
                    canvas.translate(
                        imageCenterX - backgroundTranslateX, imageCenterY - backgroundTranslateY
                    )
                    try {
                        storyBackgroundDrawable.draw(canvas)
                    } finally {
                        canvas.restoreToCount(savePoint)
                    }
                }

                // Draw stickers above the background.
                stickersItems.forEach {
                    val index = it.key
                    val item = it.value
                    val drawable = item.drawable

                    // Rotation and scale pivot on the drawable's centre and translation comes
                    // last. translateX and translateY therefore stay the unrotated top-left
                    // position in virtual canvas units.
                    val matrix = Matrix()

                    // Set rotation
                    matrix.postRotate(
                        item.rotation,
                        drawable.bounds.exactCenterX(),
                        drawable.bounds.exactCenterY()
                    )

                    // Calculate and set scale.
                    // Use linear interpolation to calculate scale when object edited.
                    val rawStartTouchPoint = startTouchPoint
                    val rawCurrentTouchPoint = currentTouchPoint

                    if (operationMode == OperationMode.DELETE && index == activeStickerItemIndex && rawStartTouchPoint != null && rawCurrentTouchPoint != null) {
                        // Interpolation
                        val deleteAreaBounds = deleteAreaBounds
                        // t is 0 at the touch-down point and 1 at the delete area's vertical
                        // centre, so the sticker shrinks from deleteScaleStart towards
                        // deleteScaleStop as the finger moves towards the area. For example, start
                        // y 400, delete centre y 1600 and current y 1000 give t 0.5; with start
                        // scale 2 and stop scale 0.5 the result is 2 - 1.5 * 0.5 = 1.25.
                        val t =
                            (rawCurrentTouchPoint.y - rawStartTouchPoint.y) / (deleteAreaBounds.centerY() - rawStartTouchPoint.y)
                        val interpolatedScale =
                            deleteScaleStart - ((deleteScaleStart - deleteScaleStop) * t)

                        // The interpolated value is clamped to the range between deleteScaleStop
                        // and deleteScaleStart.
                        val deleteCurrentScaleValidated =
                            if (interpolatedScale > deleteScaleStart) {
                                deleteScaleStart
                            } else if (interpolatedScale < deleteScaleStop) {
                                deleteScaleStop
                            } else {
                                interpolatedScale
                            }

                        matrix.postScale(
                            deleteCurrentScaleValidated,
                            deleteCurrentScaleValidated,
                            drawable.bounds.exactCenterX(),
                            drawable.bounds.exactCenterY()
                        )
                    } else {
                        // Set calculated scale for object.
                        matrix.postScale(
                            item.scale,
                            item.scale,
                            drawable.bounds.exactCenterX(),
                            drawable.bounds.exactCenterY()
                        )
                    }

                    // Set translation
                    matrix.postTranslate(item.translateX, item.translateY)

                    // Draw sticker
                    val saveMatrix = canvas.save()
                    canvas.concat(matrix)
                    try {
                        drawable.draw(canvas)
                    } finally {
                        canvas.restoreToCount(saveMatrix)
                    }
                }
            } finally {
                canvas.restoreToCount(saveEditPosition)
            }
        } finally {
            canvas.restoreToCount(saveEdit)
        }
    }

    fun setStoryBackgroundDrawable(drawable: Drawable) {
        // An intrinsic size of -1 means the drawable has none, so the virtual canvas size is used
        // instead.
        val backgroundWidth: Int = if (drawable.intrinsicWidth != -1) {
            drawable.intrinsicWidth
        } else {
            virtualCanvasWidth
        }

        val backgroundHeight: Int = if (drawable.intrinsicHeight != -1) {
            drawable.intrinsicHeight
        } else {
            virtualCanvasHeight
        }

        // The background is scaled to the virtual canvas width, keeping its aspect ratio. A 1080 x
        // 1920 image on an 886-wide canvas gives a ratio of 0.82 and bounds of 886 x 1575.
        val virtualCanvasFitRatio = virtualCanvasWidth.toFloat() / backgroundWidth.toFloat()

        drawable.setBounds(
            0,
            0,
            (backgroundWidth * virtualCanvasFitRatio).toInt(),
            (backgroundHeight * virtualCanvasFitRatio).toInt()
        )

        this.storyBackgroundDrawable = drawable

        invalidate()
    }

    fun getStickerItemsCount() = stickersItems.size

    /**
     * Add sticker to canvas
     *
     * @param sticker sticker object
     * @param stickerType sticker type
     * @param bitmap sticker bitmap
     */
    fun addSticker(sticker: Sticker, stickerType: StoryStickerType, bitmap: Bitmap) {
        val drawable = BitmapDrawable(resources, bitmap)
        // This centres the sticker; a 400 x 400 bitmap on an 886 x 1920 canvas starts at 243, 760.
        val translateX: Float = virtualCanvasWidth / 2f - drawable.intrinsicWidth / 2f
        val translateY: Float = virtualCanvasHeight / 2f - drawable.intrinsicHeight / 2f

        // A drawable draws into its bounds, which start empty, so they are set to the intrinsic
        // size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val item = StoryConstructor.StickerItem(
            sticker,
            stickerType,
            drawable,
            translateX = translateX,
            translateY = translateY
        )

        stickersItems[UUID.randomUUID()] = item
        listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)

        addActionToUndoStack(
            ConstructorAction.AddSticker(item)
        )

        invalidate()
    }

    /**
     * Create bitmap from canvas.
     * Bitmap will have dimensions that equal to virtual canvas dimensions.
     */
    fun createStoryBitmap(): Bitmap {
        // The bitmap has the virtual canvas size and belongs to the caller. Black fills any area
        // the background leaves uncovered.
        val bitmap = Bitmap.createBitmap(
            virtualCanvasWidth,
            virtualCanvasHeight,
            Bitmap.Config.ARGB_8888
        )
        val bitmapCanvas = Canvas(bitmap)

        bitmapCanvas.drawColor(Color.BLACK)
        drawStory(canvas = bitmapCanvas, storyBackgroundDrawable = storyBackgroundDrawable, stickersItems = stickersItems)

        return bitmap
    }

    fun undo() {
        // This throws EmptyStackException when there is nothing to undo. Call it only when the
        // undo count reported through the listener is above zero.
        val action = stackUndo.pop()

        stackRedo.push(action)

        when (action) {
            is ConstructorAction.AddSticker -> {
                // AddSticker keeps no key, so undo removes the sticker that holds the added item.
                val index = stickersItems.entries.lastOrNull { it.value == action.item }?.key

                if (index != null) {
                    addedStickerKeys[action] = index
                    stickersItems.remove(index)

                    if (index == activeStickerItemIndex) {
                        activeStickerItemIndex = null
                    }
                }
            }

            is ConstructorAction.RemoveSticker -> {
                // The key is absent after removal, so the sticker is re-inserted at the end of the
                // map and drawn above all others.
                stickersItems[action.index] = action.item
            }

            is ConstructorAction.StickerChanged -> {
                // An existing key keeps its place in the insertion order.
                stickersItems[action.index] = action.itemOld
            }
        }

        listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)
        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )

        invalidate()
    }

    fun redo() {
        // This throws EmptyStackException when the redo stack is empty.
        val action = stackRedo.pop()

        stackUndo.push(action)

        when (action) {
            is ConstructorAction.AddSticker -> {
                // The sticker is re-added under the key it had before the undo, on top of the others.
                stickersItems[addedStickerKeys.remove(action) ?: UUID.randomUUID()] = action.item
            }

            is ConstructorAction.RemoveSticker -> {
                // Redo of RemoveSticker removes the most recently inserted sticker.
                val index = stickersItems.keys.lastOrNull()

                if (index != null) {
                    stickersItems.remove(index)

                    if (index == activeStickerItemIndex) {
                        activeStickerItemIndex = null
                    }
                }
            }

            is ConstructorAction.StickerChanged -> {
                stickersItems[action.index] = action.itemNew
            }
        }

        listenerOnStickerItemsCountChanged.onStickerItemsCountChanged(stickersItems.size)
        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )

        invalidate()
    }

    /**
     * Add release operation to undo stack.
     * Note that method will call onUndoRedoRemainingStepsChangedListener callback.
     *
     * @param action store action
     */
    private fun addActionToUndoStack(action: ConstructorAction) {
        stackUndo.push(action)
        // A new action discards the redo history.
        stackRedo.clear()
        addedStickerKeys.clear()

        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            stackUndo.size,
            stackRedo.size
        )
    }

    fun setUndoRedoQueue(
        queueUndo: Stack<StoryConstructor.ConstructorAction>,
        queueRedo: Stack<StoryConstructor.ConstructorAction>
    ) {
        // The stacks are held by reference, so later undo and redo steps change the caller's
        // stacks too.
        this.stackUndo = queueUndo
        this.stackRedo = queueRedo

        listenerOnUndoRedoRemainingStepsChanged.onUndoRedoRemainingStepsChangedListener(
            queueUndo.size,
            queueRedo.size
        )
    }

    fun updateEmotion(
        index: UUID,
        itemOld: StoryConstructor.StickerItem,
        itemNew: StoryConstructor.StickerItem
    ) {
        // Unlike drag edits, the undo entry here uses the before state supplied by the caller.
        stickersItems[index] = itemNew

        invalidate()

        addActionToUndoStack(
            ConstructorAction.StickerChanged(index, itemOld, itemNew)
        )
    }

    /**
     * Util helper
     */
    private fun loadDrawable(id: Int): Drawable {
        // This throws if the resource cannot be loaded. The lazy delegates defer the load to the
        // first use of the delete area.
        val drawable = ResourcesCompat.getDrawable(context.resources, id, context.theme)!!
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        return drawable
    }

    private fun calculateScale(
        fromWidth: Float,
        fromHeight: Float,
        toWidth: Float,
        toHeight: Float
    ): Float {
        // The scale fits the longer side of the virtual canvas. For an 886 x 1920 canvas shown in
        // a 1080 x 2160 view, the height wins: 2160 / 1920 = 1.125, and the width then spans about
        // 997 px.
        return if (fromWidth > fromHeight) {
            toWidth / fromWidth
        } else {
            toHeight / fromHeight
        }
    }

    /**
     * Callback to notify about changes in the counter of supported undo and redo operations.
     */
    interface OnUndoRedoRemainingStepsChangedListener {
        fun onUndoRedoRemainingStepsChangedListener(
            undoRemainingSteps: Int,
            redoRemainingSteps: Int
        )
    }

    /**
     * Callback to notify about a tap on the sticker
     */
    interface OnStickerTapListener {
        fun onStickerTapListener(
            item: StoryConstructor.StickerItem,
            stickerIndex: UUID,
            touchPosition: PointF
        )
    }

    /**
     * Callback to notify about a sticker items counter changes.
     */
    interface OnStickerItemsCountChangedListener {
        fun onStickerItemsCountChanged(count: Int)
    }

    /**
     * Callback to notify about a operation mode changes.
     */
    interface OnOperationModeChangedListener {
        fun onOperationModeChanged(operationMode: OperationMode)
    }
}
