/*
 * Lets the user drag, pinch-scale and rotate a sticker over a background picture on a fixed-size
 * virtual canvas, and renders the result either to the screen or to a bitmap. The virtual canvas
 * is as tall as the remote-config story size and as wide as that height times the screen's aspect
 * ratio. Touch events go to the scale and rotation detectors first; their listeners update the
 * shared sticker scale and rotation, and single-finger drags update the sticker translation in
 * virtual-canvas units. Callers set content through the two setters, and createStoryBitmap then
 * renders through the same drawStory path that the view itself uses.
 */
package com.velralia.core.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.WindowManager

import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.detectors.RotationGestureDetector
import com.velralia.core.detectors.ScaleGestureDetectorFixed

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class StoryConstructorView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), KodeinAware {

  override val kodein: Kodein by closestKodein()

  private val remoteConfigRepository by instance<RemoteConfigRepository>()

  /**
   * Declared before the init block because the block derives the width from it, and Kotlin runs
   * initializers in declaration order.
   */
  private val virtualCanvasHeight = remoteConfigRepository.storyImageSize.toInt()

  private var storyBackgroundDrawable: Drawable? = null
  private var storyStickerDrawable: Drawable? = null

  private val virtualCanvasWidth: Int

  /**
   * The rotation is in degrees about the sticker's center, as Matrix.postRotate uses it; the scale
   * is a multiplier about the same center.
   */
  private var stickerRotation = 0f
  private var stickerScale = 1.0f

  /**
   * Offset of the sticker's top-left bounds corner within the virtual canvas, in virtual pixels
   * rather than view pixels.
   */
  private var stickerTranslateX = 0f
  private var stickerTranslateY = 0f

  /**
   * Last position of the pointer activePointerId, in view pixels, used to compute each drag delta.
   */
  private val lastTouch = PointF()
  private var activePointerId = MotionEvent.INVALID_POINTER_ID

  /**
   * Set and cleared by the detector listeners; while either flag is true, onTouchEvent skips drag
   * handling.
   */
  private var isRotating = false
  private var isScaling = false

  private val listenerOnScale = object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
      stickerScale *= detector.scaleFactor
      // Clamps the scale to the range 0.1 to 5.0; for example, 4.5 times a factor of 1.2 gives
      // 5.4, which is stored as 5.0.
      stickerScale = Math.max(0.1f, Math.min(stickerScale, 5.0f))
      invalidate()
      return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
      isScaling = true
      return super.onScaleBegin(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
      super.onScaleEnd(detector)
      isScaling = false
    }
  }

  private val gestureDetectorScale = ScaleGestureDetectorFixed(context, listenerOnScale)

  private val listenerOnRotate = object : RotationGestureDetector.OnRotationGestureListener {
    override fun onRotate(detector: RotationGestureDetector): Boolean {
      stickerRotation += detector.rotationDelta
      invalidate()
      return true
    }

    override fun onRotationBegin(detector: RotationGestureDetector): Boolean {
      isRotating = true
      return true
    }

    override fun onRotationEnd(detector: RotationGestureDetector) {
      isRotating = false
    }
  }

  private val gestureDetectorRotation = RotationGestureDetector(context, listenerOnRotate)

  init {
    val point = Point()
    (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)

    val screenAspectRatio = point.x.toFloat() / point.y
    // For example, a 1080x2160 screen (aspect ratio 0.5) and a virtual height of 1920 give a
    // virtual width of 960.
    virtualCanvasWidth = (screenAspectRatio * virtualCanvasHeight).toInt()
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    gestureDetectorScale.onTouchEvent(event)
    gestureDetectorRotation.onTouchEvent(event)

    // Clearing the active pointer also means that, after a scale or rotation, dragging stays off
    // until the next ACTION_DOWN, because findPointerIndex finds no pointer with
    // INVALID_POINTER_ID.
    if (isScaling || isRotating) {
      activePointerId = MotionEvent.INVALID_POINTER_ID
      return true
    }

    // This is the same scale that drawStory applies. Dividing by it turns view-pixel deltas into
    // virtual-canvas deltas: at scale 2, a 40 px finger move shifts the sticker by 20 virtual px.
    val scale =
      calculateScale(virtualCanvasWidth.toFloat(), virtualCanvasHeight.toFloat(), width.toFloat(), height.toFloat())

    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        val pointerIndex = event.actionIndex
        val x = event.getX(pointerIndex)
        val y = event.getY(pointerIndex)

        lastTouch.set(x, y)
        activePointerId = event.getPointerId(pointerIndex)
      }

      MotionEvent.ACTION_POINTER_DOWN -> {

      }

      MotionEvent.ACTION_MOVE -> {
        val pointerIndex = event.findPointerIndex(activePointerId)
        if (pointerIndex > -1 && pointerIndex < event.pointerCount) {
          val x = event.getX(pointerIndex)
          val y = event.getY(pointerIndex)

          val translateX = (x - lastTouch.x) / scale
          val translateY = (y - lastTouch.y) / scale

          stickerTranslateX += translateX
          stickerTranslateY += translateY

          invalidate()

          lastTouch.set(x, y)
        }
      }

      MotionEvent.ACTION_UP -> {
        activePointerId = MotionEvent.INVALID_POINTER_ID
      }

      MotionEvent.ACTION_POINTER_UP -> {
        val pointerIndex = event.actionIndex
        val pointerId = event.getPointerId(pointerIndex)

        if (pointerId == activePointerId) {
          // Hands the drag to whichever of the first two pointers stayed down, and resets
          // lastTouch so that the switch causes no jump.
          val newPointerIndex = if (pointerIndex == 0) 1 else 0
          lastTouch.set(event.getX(newPointerIndex), event.getY(newPointerIndex))
          activePointerId = event.getPointerId(newPointerIndex)
        }
      }

      MotionEvent.ACTION_CANCEL -> {
        activePointerId = MotionEvent.INVALID_POINTER_ID
      }
    }

    return true
  }

  /**
   * The story is painted after everything View.draw paints, so it sits on top of the view's own
   * background.
   */
  override fun draw(canvas: Canvas) {
    super.draw(canvas)

    drawStory(canvas)
  }

  /*
   * Drawing consists of several steps
   *
   * Step 0: Fit virtual canvas to real canvas from center and scale it.
   * Step 1: Center the virtual canvas inside the real canvas.
   * Step 2: Center the background drawable in the virtual canvas, then draw the sticker with its transform.
   * */
  private fun drawStory(canvas: Canvas) {

    val canvasCx = canvas.width * .5f
    val canvasCy = canvas.height * .5f

    /* STEP 0 */
    val scale =
      calculateScale(virtualCanvasWidth.toFloat(), virtualCanvasHeight.toFloat(), canvas.width.toFloat(), canvas.height.toFloat())

    // Steps 0 and 1 together map the virtual canvas onto the view. For example, a 540x960 virtual
    // canvas on a 1080x1920 canvas gets scale 2 about (540, 960) and a translation of (270, 480).
    // Virtual (0, 0) then lands at (270, 480), which the scale moves to (0, 0).
    val scaleSaveState = canvas.save()
    canvas.scale(scale, scale, canvasCx, canvasCy)

    try {
      /* STEP 1 */
      val virtualCx = virtualCanvasWidth * .5f
      val virtualCy = virtualCanvasHeight * .5f

      val borderSaveState = canvas.save()
      canvas.translate(canvasCx - virtualCx, canvasCy - virtualCy)

      try {
        storyBackgroundDrawable?.let {
          val backgroundPictureCx = it.bounds.width() * .5f
          val backgroundPictureCy = it.bounds.height() * .5f

          val centerSaveState = canvas.save()

          // Aligns the centers; the setter gives the bounds their origin at 0,0, so any overhang
          // of the covering image is split evenly on both sides.
          canvas.translate(virtualCx - backgroundPictureCx, virtualCy - backgroundPictureCy)
          try {
            it.draw(canvas)
          } finally {
            canvas.restoreToCount(centerSaveState)
          }
        }

        storyStickerDrawable?.let {
          val matrix = Matrix()
          // Rotating and scaling about the bounds center keep that center fixed, so the final
          // translation alone positions the sticker.
          matrix.postRotate(stickerRotation, it.bounds.exactCenterX(), it.bounds.exactCenterY())
          matrix.postScale(stickerScale, stickerScale, it.bounds.exactCenterX(), it.bounds.exactCenterY())
          matrix.postTranslate(stickerTranslateX, stickerTranslateY)

          val transformSaveState = canvas.save()
          canvas.concat(matrix)

          try {
            it.draw(canvas)
          } finally {
            canvas.restoreToCount(transformSaveState)
          }
        }
      } finally {
        canvas.restoreToCount(borderSaveState)
      }

    } finally {
      canvas.restoreToCount(scaleSaveState)
    }
  }

  fun setStoryBackgroundDrawable(drawable: Drawable) {
    // A drawable with no intrinsic size reports -1; it then takes the virtual size and ends up
    // with scale 1.
    val originalWidth = if (drawable.intrinsicWidth != -1) drawable.intrinsicWidth else virtualCanvasWidth
    val originalHeight = if (drawable.intrinsicHeight != -1) drawable.intrinsicHeight else virtualCanvasHeight

    // Covers the virtual canvas. For example, a 1000x500 image on a 540x960 canvas gets scale
    // 1.92, giving bounds of 1920x960 with the width overhanging.
    val scale = calculateScale(
      originalWidth.toFloat(),
      originalHeight.toFloat(),
      virtualCanvasWidth.toFloat(),
      virtualCanvasHeight.toFloat()
    )

    val scaledWidth = originalWidth * scale
    val scaledHeight = originalHeight * scale

    drawable.setBounds(0, 0, scaledWidth.toInt(), scaledHeight.toInt())
    storyBackgroundDrawable = drawable
    invalidate()
  }

  fun setStoryStickerBitmap(bitmap: Bitmap) {
    val drawable = BitmapDrawable(resources, bitmap)

    val pictureCenterX = virtualCanvasWidth / 2f
    val pictureCenterY = virtualCanvasHeight / 2f
    val backgroundPictureCenterX = drawable.intrinsicWidth / 2f
    val backgroundPictureCenterY = drawable.intrinsicHeight / 2f

    // Centers a newly set sticker in the virtual canvas; rotation and scale from earlier gestures
    // carry over.
    stickerTranslateX = pictureCenterX - backgroundPictureCenterX
    stickerTranslateY = pictureCenterY - backgroundPictureCenterY

    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    storyStickerDrawable = drawable
    invalidate()
  }

  /**
   * Creating bitmap with story of [virtualCanvasWidth]x[virtualCanvasHeight] size
   * */
  fun createStoryBitmap(): Bitmap {
    val result = Bitmap.createBitmap(virtualCanvasWidth, virtualCanvasHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)

    // On a canvas of exactly the virtual size, drawStory computes scale 1 and a zero translation,
    // so the output is at virtual resolution; the bitmap's edges crop any background overhang.
    drawStory(canvas)

    return result
  }

  private fun calculateScale(fromWidth: Float, fromHeight: Float, toWidth: Float, toHeight: Float): Float {
    // Compares aspect ratios without dividing. When the source is relatively wider, it matches
    // heights; otherwise it matches widths. Either way the result covers the target on both axes
    // and overflows on at most one axis.
    return if (fromWidth * toHeight > toWidth * fromHeight) {
      toHeight / fromHeight
    } else {
      toWidth / fromWidth
    }
  }
}
