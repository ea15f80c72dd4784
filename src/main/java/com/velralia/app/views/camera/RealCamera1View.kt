/*
 * Shows a live camera preview through the legacy android.hardware.Camera API on a TextureView.
 * When the surface texture becomes available, it opens the camera whose facing matches the
 * constructor argument, chooses preview and picture sizes, and starts the preview. It then reports
 * the camera parameters to the injected Mira instance and rescales the view so the preview covers
 * it. Each preview frame goes to the registered listener with the size, format and rotation angle
 * cached during setup. takePhoto captures a picture, decodes it on a single-thread executor into a
 * rotated and possibly mirrored bitmap, and posts the result through the view's handler.
 */
package com.velralia.app.views.camera

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.View
import com.velralia.app.fragments.camera.cameraFacingToMiraCameraFacing
import com.velralia.app.views.camera.exceptions.CameraNotAvailableException
import com.velralia.app.views.camera.exceptions.CameraNotFoundException
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.CameraPictureSizeUtils
import com.velralia.core.utils.CameraPreviewSizeUtils
import com.velralia.core.utils.CameraSizeUtils
import com.velralia.core.analytics.CameraFacingAnalyticsSender
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraMaskScaleMethod
import com.velralia.mira.MiraSize
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.tan
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance
import timber.log.Timber

@Suppress("DEPRECATION")
internal class RealCamera1View(
    context: Context,
    private val facing: Int,
    private val remoteConfigRepository: RemoteConfigRepository
) : TextureView(context), RealCameraView, TextureView.SurfaceTextureListener, KodeinAware {

    /**
     * Kodein container taken from the view's context; mira and the analytics sender below are
     * resolved lazily from it on first access.
     */
    override val kodein by kodein()

    private val mira by instance<Mira>()
    private val senderCameraFacingAnalytics by instance<CameraFacingAnalyticsSender>()

    /**
     * Set by startCamera and used through safe calls everywhere, so callbacks that arrive before
     * the camera opens do nothing.
     */
    @Suppress("DEPRECATION")
    private var camera: Camera? = null
    @Suppress("DEPRECATION")
    private val cameraInfo = Camera.CameraInfo()

    /**
     * Assigned once the chosen parameters are read in onSurfaceTextureAvailable; the preview
     * callback drops frames until then, so no frame is reported with unset sizes.
     */
    @Suppress("DEPRECATION")
    private var cameraParameters: Camera.Parameters? = null

    /**
     * Both are derived by calculateDisplayOrientation: angle rotates preview frames and captured
     * bitmaps upright, displayOrientation is handed to setDisplayOrientation.
     */
    private var displayOrientation = 0
    private var angle = 0

    /**
     * Cached from the applied parameters so each preview frame can be reported without querying
     * the camera.
     */
    private var previewFormat = 0
    private var previewWidth = 0
    private var previewHeight = 0

    private var listenerOnPreviewFrameAvailable: CameraView.OnPreviewFrameAvailableListener? = null

    /**
     * Blocks overlapping captures; takePhoto sets it, and it is cleared on a failed capture
     * request or in takePictureHandler once the preview restarts.
     */
    private var isTakePictureInProgress = false

    /**
     * Single worker thread, so captured pictures are decoded one at a time and off the camera
     * callback thread.
     */
    internal val executorCamera = Executors.newSingleThreadExecutor()

    init {
        init(context)
    }

    private fun init(context: Context) {
        setSurfaceTextureListener(this)
    }

    /**
     * Throws CameraNotFoundException when the device reports no cameras; any RuntimeException
     * while looking up or opening the camera, such as one already held elsewhere, is logged and
     * rethrown as CameraNotAvailableException.
     */
    private fun startCamera() {
        senderCameraFacingAnalytics.sendAnalytics()

        val cameraNumber = Camera.getNumberOfCameras()

        if (cameraNumber == 0) {
            throw CameraNotFoundException()
        }

        try {
            // Falls back to index 0 when no camera has the requested facing.
            val i = cameraIndex(cameraNumber)

            Camera.getCameraInfo(i, cameraInfo)

            // Orientation values are computed before Camera.open, so they are already set when the
            // first preview frame arrives.
            mira.setCameraOrientation(cameraFacing = cameraInfo.facing.cameraFacingToMiraCameraFacing(), orientation = cameraInfo.orientation)

            calculateDisplayOrientation(cameraInfo)

            camera = Camera.open(i).apply {
                setPreviewCallback(object: Camera.PreviewCallback {
                    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
                        if (cameraParameters != null) {
                            if (data != null) {
                                listenerOnPreviewFrameAvailable?.onPreviewFrame(data, previewWidth, previewHeight, previewFormat, angle)
                            }
                        }
                    }
                })
            }
        }
        catch (e: RuntimeException) {
            Timber.e(e)

            throw CameraNotAvailableException()
        }
    }

    @Suppress("DEPRECATION")
    private fun cameraIndex(numCameras: Int): Int {
        var index = 0

        val cameraInfo = Camera.CameraInfo()

        for (cameraIndex in 0 until numCameras) {
            Camera.getCameraInfo(cameraIndex, cameraInfo)

            if (cameraInfo.facing == facing) {
                index = cameraIndex
                break
            }
        }

        return index
    }

    /**
     * The preview callback is cleared before release so no frame reaches the listener during
     * teardown; any RuntimeException is swallowed.
     */
    private fun stopCamera() {
        try {
            camera?.run {
                setPreviewCallback(null)
                release()
            }
        }
        catch (e: RuntimeException) {

        }
    }

    /**
     * Synchronized so two callers cannot both pass the in-progress check. Only the JPEG callback
     * of takePicture is supplied. A missing camera or a failing request lands in the catch, which
     * resets the flag and reports the error on the calling thread.
     */
    @Synchronized
    override fun takePhoto(listener: CameraView.TakePhotoListener) {
        if (isTakePictureInProgress) {
            return
        }

        isTakePictureInProgress = true

        // A pending capture holds the view only weakly; if the view is collected before the data
        // arrives, the listener is never called.
        val rThis = WeakReference(this)

        try {
            (camera ?: throw CameraNotAvailableException()).run {
                takePicture(null, null, object: Camera.PictureCallback {
                    override fun onPictureTaken(data: ByteArray, camera: Camera?) {
                        executorCamera.execute {
                            try {
                                rThis.get()?.takePictureHandler(listener, data)
                            }
                            catch (t: Throwable) {
                                listener.onError(t)
                            }
                        }
                    }
                })
            }
        }
        catch (t: Throwable) {
            Timber.e(t)

            isTakePictureInProgress = false

            listener.onError(t)
        }
    }

    @Suppress("DEPRECATION")
    internal fun takePictureHandler(listener: CameraView.TakePhotoListener, data: ByteArray) {
        camera?.run {
            try {
                stopPreview()
                startPreview()
            }
            catch (t: Throwable) {
                Timber.e(t)
            }

            isTakePictureInProgress = false

            try {
                val bitmap = BitmapUtils.createOutputBitmapWithDegreeOrientation(
                    BitmapUtils.ByteArrayStreamFactory(data), degrees = angle.toFloat(), shouldMirror = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                )

                handler?.post {
                    listener.onBitmapReceived(bitmap)
                }
            }
            catch (t: Throwable) {
                Timber.e(t)

                handler?.post {
                    listener.onError(t)
                }
            }
        }
    }

    override fun setOnPreviewFrameAvailableListener(listener: CameraView.OnPreviewFrameAvailableListener) {
        listenerOnPreviewFrameAvailable = listener
    }

    @Suppress("DEPRECATION")
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            startCamera()

            camera?.run {
                val p = parameters

                if (p != null) {
                    cameraParameters = p

                    val previewSizes = p.supportedPreviewSizes
                    // Sorted in place; pictureSizes[0] is later passed as maxCameraSize, so this
                    // sort order decides which size that is.
                    CameraSizeUtils.sortCameraSizesByWidthAndHeight(previewSizes, 1)
                    Timber.d("Available preview sizes:")
                    for (previewSize in previewSizes) {
                        Timber.d("\t%dx%d", previewSize.width, previewSize.height)
                    }

                    val pictureSizes = p.supportedPictureSizes
                    CameraSizeUtils.sortCameraSizesByWidthAndHeight(pictureSizes, 1)
                    Timber.d("Available picture sizes:")
                    for (pictureSize in pictureSizes) {
                        Timber.d("\t%dx%d", pictureSize.width, pictureSize.height)
                    }

                    // Logs the camera's default picture size before a new one is chosen.
                    Timber.d("\t%dx%d", p.pictureSize.width, p.pictureSize.height)

                    setPreviewTexture(surfaceTexture)
                    setDisplayOrientation(displayOrientation)

                    // Surface height and width are passed in swapped order.
                    val previewSize = CameraPreviewSizeUtils.getPreviewSize(p, height, width)

                    Timber.d("Preview surface size: %dx%d.", width, height)
                    Timber.d("Selected preview size: %dx%d.", previewSize.width, previewSize.height)

                    p.setPreviewSize(previewSize.width, previewSize.height)

                    val selectedPictureSize = CameraPictureSizeUtils.getPictureSize(p, previewSize)

                    Timber.d("Selected picture size: %dx%d.", selectedPictureSize.width, selectedPictureSize.height)

                    p.setPictureSize(selectedPictureSize.width, selectedPictureSize.height)

                    // Read back after setPreviewSize so the cached values match what the camera
                    // will deliver.
                    previewFormat = p.previewFormat
                    previewWidth = p.previewSize.width
                    previewHeight = p.previewSize.height

                    setupFocusMode(p)

                    // Assigning the parameters is what applies the preview size, picture size and
                    // focus mode; it happens before startPreview because the preview size must be
                    // set while the preview is stopped.
                    parameters = p

                    startPreview()

                    mira.setCameraParameters(
                        cameraFacing = facing.cameraFacingToMiraCameraFacing(),
                        supportedPreviewSizes = p.supportedPreviewSizes.map{ MiraSize(width = it.width, height = it.height) },
                        previewSize = MiraSize(width = p.previewSize.width, height = p.previewSize.height),
                        supportedPictureSizes = p.supportedPictureSizes.map{ MiraSize(width = it.width, height = it.height) },
                        pictureSize = MiraSize(width = p.pictureSize.width, height = p.pictureSize.height),
                        previewFormat = p.previewFormat,
                        focalLength = p.focalLength,
                        horizontalViewAngle = p.horizontalViewAngle,
                        verticalViewAngle = p.verticalViewAngle
                    )

                    if (remoteConfigRepository.isCameraMaskRescalingEnabled) {
                        // Preview width and height are passed swapped, matching the rotated
                        // display.
                        adjustAspectRatio(
                                videoWidth = previewSize.height,
                                videoHeight = previewSize.width,
                                verticalViewAngle = p.verticalViewAngle.toDouble(),
                                selectedPreviewSize = previewSize,
                                maxCameraSize = pictureSizes[0]
                        )
                    }
                    else {
                        adjustAspectRatioPrevious(videoWidth = previewSize.height, videoHeight = previewSize.width)
                    }
                }
            }
        }
        catch (e: IOException) {
            Timber.e(e)
        }
        catch (e: CameraNotFoundException) {
            Timber.e(e)
        }
        catch (e: CameraNotAvailableException) {
            Timber.e(e)
        }
        catch (e: RuntimeException) {
            Timber.e(e)
        }
    }

    @Suppress("DEPRECATION")
    private fun calculateDisplayOrientation(cameraInfo: Camera.CameraInfo) {
        // Fixed at 0, so the device's current display rotation is not included. Front camera with
        // orientation 270 gives angle 270 and displayOrientation 90 (mirror compensation); back
        // camera with orientation 90 gives 90 for both.
        val rotation = 0

        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + rotation) % 360
            displayOrientation = (360 - angle) % 360
        }
        else {
            angle = (cameraInfo.orientation + rotation + 360) % 360
            displayOrientation = angle
        }
    }

    @Suppress("DEPRECATION")
    private fun setupFocusMode(cameraParameters: Camera.Parameters) {
        val supportedFocusModes = cameraParameters.supportedFocusModes

        when {
            supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) -> cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) -> cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) -> cameraParameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }

    @Suppress("name_shadowing")
    private fun adjustAspectRatioPrevious(videoWidth: Int, videoHeight: Int) {
        val viewWidth = width
        val viewHeight = height

        val aspectRatio = videoHeight / videoWidth.toDouble()

        var newWidth = viewWidth
        var newHeight = (viewWidth * aspectRatio).toInt()

        if (viewHeight > newHeight) {
            newHeight = viewHeight
            newWidth = (viewHeight / aspectRatio).toInt()
        }

        val xoff = (viewWidth - newWidth) / 2
        val yoff = (viewHeight - newHeight) / 2

        val txform = Matrix()
        getTransform(txform)
        // setScale replaces the whole matrix, so the transform fetched above is not carried over.
        txform.setScale(newWidth / viewWidth.toFloat(), newHeight / viewHeight.toFloat())
        txform.postTranslate(xoff.toFloat(), yoff.toFloat())
        setTransform(txform)
    }

    @Suppress("DEPRECATION")
    private fun adjustAspectRatio(videoWidth: Int, videoHeight: Int,
                                  verticalViewAngle: Double,
                                  maxCameraSize: Camera.Size,
                                  selectedPreviewSize: Camera.Size
    ) {
        val viewWidth = width
        val viewHeight = height

        val aspectRatio = videoHeight / videoWidth.toDouble()

        var newWidth = viewWidth
        var newHeight = (viewWidth * aspectRatio).toInt()

        if (viewHeight > newHeight) {
            newHeight = viewHeight
            newWidth = (viewHeight / aspectRatio).toInt()
        }

        if (remoteConfigRepository.isCameraMaskRescalingEnabled) {
            val previewAs = selectedPreviewSize.width.toDouble() / selectedPreviewSize.height
            val pictureAs = maxCameraSize.width.toDouble() / maxCameraSize.height

            // Never below 1, so this factor only enlarges when the preview is wider relative to
            // its height than the picture size.
            val scaleFactorAs = max(1.0, previewAs / pictureAs)

            val scaleFactorFov = 14.0 / (84 * tan(Math.toRadians(verticalViewAngle) / 2f))

            val ultimateScaleFactor = scaleFactorAs * scaleFactorFov

            val previewScaleCoefficient = viewWidth * 0.6f / (videoWidth * ultimateScaleFactor)

            val scaledWidth = (videoWidth * previewScaleCoefficient).toInt()
            val scaledHeight = (videoHeight * previewScaleCoefficient).toInt()

            // Scale the mask with the preview only when the scaled preview still covers the whole view
            if (scaledWidth >= viewWidth && scaledHeight >= viewHeight) {
                newWidth = scaledWidth
                newHeight = scaledHeight

                mira.setCameraMaskScaleFactor(facing.cameraFacingToMiraCameraFacing(), ultimateScaleFactor)

                mira.setCameraMaskScaleMethod(facing.cameraFacingToMiraCameraFacing(), MiraCameraMaskScaleMethod.PREVIEW)
            }
            else {
                // Mask scale relative to the cover width; with newWidth equal to viewWidth this is
                // 0.6.
                val interfaceScaledCoefficient = 0.6f * viewWidth / newWidth.toDouble()

                mira.setCameraMaskScaleFactor(facing.cameraFacingToMiraCameraFacing(), interfaceScaledCoefficient)

                mira.setCameraMaskScaleMethod(facing.cameraFacingToMiraCameraFacing(), MiraCameraMaskScaleMethod.INTERFACE)
            }
        }

        val xoff = (viewWidth - newWidth) / 2
        val yoff = (viewHeight - newHeight) / 2

        val txform = Matrix()
        getTransform(txform)
        txform.setScale(newWidth / viewWidth.toFloat(), newHeight / viewHeight.toFloat())
        txform.postTranslate(xoff.toFloat(), yoff.toFloat())
        setTransform(txform)
    }

    @Suppress("DEPRECATION")
    private fun setupExposure(camera: Camera) {
        val parameters = camera.parameters

        parameters.exposureCompensation = parameters.maxExposureCompensation

        if (parameters.isAutoExposureLockSupported) {
            parameters.autoExposureLock = false
        }

        camera.parameters = parameters
    }

    @Suppress("DEPRECATION")
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        camera?.run {
            try {
                stopPreview()
            }
            catch (e: RuntimeException) {
                Timber.e(e)

                return
            }

            try {
                setPreviewTexture(surface)
                setDisplayOrientation(displayOrientation)
                startPreview()
            }
            catch (e: RuntimeException) {
                stopCamera()

                Timber.e(e)
            }
            catch (e: IOException) {
                stopCamera()

                Timber.e(e)
            }
        }
    }

    /**
     * A new surface later triggers onSurfaceTextureAvailable, which opens the camera again.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        stopCamera()

        // true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

    }

    /**
     * Callers place this view in their layout through the interface.
     */
    override val view: View
        get() = this
}
