/*
 * Hosts a camera preview inside a FrameLayout: startCamera checks for camera hardware, builds a
 * RealCamera1View for the requested facing and adds its view as a full-size child. stopCamera
 * removes that child and clears the reference, so the next start builds a new one. A preview-frame
 * listener can be set before or after starting and is passed to whichever camera view exists.
 * Photo requests are forwarded to the current camera, and any failure is reported through the
 * listener.
 */
package com.velralia.app.views.camera

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.velralia.app.views.camera.exceptions.CameraNotAvailableException
import com.velralia.app.views.camera.exceptions.CameraNotFoundException
import com.velralia.core.data.repository.RemoteConfigRepository
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class CameraView : FrameLayout, KodeinAware {

    override val kodein: Kodein by kodein()
    private val remoteConfigRepository: RemoteConfigRepository by instance()

    /**
     * This is recorded even when startCamera returns early, so getCameraFacing can report a facing
     * that differs from the running camera.
     */
    private var cameraFacing: Int = 0
    private var listenerPreviewFrame: OnPreviewFrameAvailableListener? = null
    private var viewCamera: RealCameraView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    fun startCamera(facing: Int) {
        this.cameraFacing = facing

        // A second call while a camera exists only updates cameraFacing; switching facing needs
        // stopCamera first, as setCameraFacing does.
        if (viewCamera != null) return

        if (!hasCameraHardware()) {
            throw CameraNotFoundException()
        }

        val lpCamera = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        val camera = RealCamera1View(context, facing, remoteConfigRepository)
        // Passes on a listener registered before the camera existed, so it is not lost.
        listenerPreviewFrame?.let { camera.setOnPreviewFrameAvailableListener(it) }
        camera.view.layoutParams = lpCamera
        addView(camera.view)
        viewCamera = camera
    }

    /**
     * Returns true if either the back or the front camera feature is present.
     */
    private fun hasCameraHardware(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
    }

    fun stopCamera() {
        viewCamera?.let { removeView(it.view) }
        // Clearing the reference lets the next startCamera build a new camera instead of returning
        // early.
        viewCamera = null
    }

    fun takePhoto(listener: TakePhotoListener) {
        // Any failure, including calling before startCamera, reaches the caller through
        // listener.onError and is never thrown from here.
        try {
            val camera = viewCamera ?: throw IllegalStateException("Camera is not started")
            camera.takePhoto(listener)
        } catch (t: Throwable) {
            listener.onError(t)
        }
    }

    fun setOnPreviewFrameAvailableListener(listener: OnPreviewFrameAvailableListener) {
        this.listenerPreviewFrame = listener

        // Without a camera the listener is only stored; startCamera attaches it.
        viewCamera?.setOnPreviewFrameAvailableListener(listener)
    }

    @Throws(CameraNotFoundException::class, CameraNotAvailableException::class)
    fun setCameraFacing(cameraFacing: Int) {
        // Stopping first is required, since startCamera would otherwise return early and keep the
        // old facing.
        stopCamera()
        startCamera(cameraFacing)

        // Re-attach the preview listener to the newly created camera view
        if (listenerPreviewFrame != null) {
            viewCamera?.setOnPreviewFrameAvailableListener(listenerPreviewFrame!!)
        }
    }

    fun getCameraFacing(): Int {
        return cameraFacing
    }

    interface OnPreviewFrameAvailableListener {
        fun onPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, angle: Int)
    }

    interface TakePhotoListener {
        fun onBitmapReceived(bitmap: Bitmap)
        fun onError(e: Throwable)
    }
}
