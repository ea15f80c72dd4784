package com.velralia.app.views.main.share

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.velralia.app.MirrorApplication
import com.velralia.app.R
import com.velralia.app.activities.MainActivity
import com.velralia.app.fragments.camera.TakingPhotoFragment
import com.velralia.app.views.camera.CameraView
import com.velralia.app.fragments.main.MainNavigationFragment
import com.velralia.app.fragments.main.share.ShareFragment
import com.velralia.app.views.main.emojis.StickerView
import com.velralia.backend.finishedStartupFlow
import com.velralia.backend.layOut
import com.velralia.backend.startBackendForApp
import com.velralia.backend.stopForApp
import com.velralia.backend.waitFor
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera

/** The share sheet's emotion tile takes a front-camera frame, and the sticker takes the action units it gives. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [EmotionCameraTest.FrontCameraFrame::class])
class EmotionCameraTest {

    /** Robolectric's camera hands the picture callback no bytes: this one hands it a frame, bright below, dark above. */
    @Implements(Camera::class)
    class FrontCameraFrame : ShadowCamera() {
        /**
         * Only the jpeg callback is called, with the compressed frame and a null camera; shutter
         * and raw get nothing.
         */
        @Implementation
        override fun takePicture(shutter: Camera.ShutterCallback?, raw: Camera.PictureCallback?, jpeg: Camera.PictureCallback?) {
            val frame = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888).apply {
                // The whole canvas is filled with the light color first, then clipped to the top
                // 200 rows and filled dark gray there.
                Canvas(this).run { drawColor(Color.rgb(250, 220, 200)); clipRect(0, 0, 480, 200); drawColor(Color.DKGRAY) }
            }
            // JPEG at quality 90, the same kind of bytes a real camera's jpeg callback gets.
            jpeg?.onPictureTaken(ByteArrayOutputStream().also { frame.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray(), null)
        }
    }

    private val app = RuntimeEnvironment.getApplication() as MirrorApplication
    private val backend = startBackendForApp()

    @After
    fun stop() {
        backend.stopForApp()
        Glide.tearDown()
    }

    /**
     * The view and all its descendants, parent before children, built lazily so a search stops at
     * its first match.
     */
    private fun View.all(): Sequence<View> = sequenceOf(this) + ((this as? ViewGroup)?.let { group -> (0 until group.childCount).asSequence().flatMap { group.getChildAt(it).all() } } ?: emptySequence())

    @Test
    fun emotionTileTurnsTheStickerToTheFramesActionUnits() {
        finishedStartupFlow(app, backend.baseUrl)
        // A phone with a front camera the app may use
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // A lambda, so each wait looks up the navigation fragment again; it is null until
        // MainNavigationFragment is in the container.
        val main = { (activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as? MainNavigationFragment)?.childFragmentManager }

        // Memoji tab, the sticker whose emotion can change ("happy", the first), then the share sheet's camera tile
        waitFor(idle = { activity.layOut() }) { activity.findViewById<View>(R.id.action_item_mirror) }.performClick()
        waitFor("no sticker", idle = { activity.layOut() }) { activity.window.decorView.all().filterIsInstance<StickerView>().firstOrNull() }.performClick()
        val share = waitFor("no share sheet", idle = { activity.layOut() }) { main()?.fragments?.filterIsInstance<ShareFragment>()?.singleOrNull()?.view }
        // The tile is the parent of cameraView, clicked only once it is shown on screen.
        waitFor("no camera tile", idle = { activity.layOut() }) { (share.findViewById<View>(R.id.cameraView)?.parent as? View)?.takeIf { it.isShown } }.performClick()

        // The emotion camera: its preview surface comes up, the user takes the picture
        fun Fragment.all(): Sequence<Fragment> = sequenceOf(this) + childFragmentManager.fragments.asSequence().flatMap { it.all() }
        // TakingPhotoFragment can be nested at any depth under the navigation fragment's children,
        // so the whole fragment tree is searched.
        val photo = waitFor("no camera screen", idle = { activity.layOut() }) { main()?.fragments?.asSequence()?.flatMap { it.all() }?.filterIsInstance<TakingPhotoFragment>()?.firstOrNull()?.view }
        val preview = waitFor("no camera preview", idle = { activity.layOut() }) { photo.all().filterIsInstance<TextureView>().firstOrNull() }
        // The listener is called by hand with a texture of name 0 at 1080 by 1440, so the camera
        // starts its preview as if the surface had come up.
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1440)
        waitFor(idle = { activity.layOut() }) { activity.findViewById<View>(R.id.imageButtonTakePhoto) }.performClick()

        // Back on the share sheet, the sticker is asked for with the action units the frame gave
        val request = waitFor("no action-units sticker", idle = { activity.layOut() }) { backend.imageRequests.lastOrNull { "em=action_units" in it } }
        // Takes the au value up to the next &, URL-decodes it and splits it on commas.
        val actionUnits = Regex("au=([^&]*)").find(request)!!.groupValues[1].let { java.net.URLDecoder.decode(it, "UTF-8") }.split(",")
        // The frame must give exactly 52 action-unit values.
        assertEquals(52, actionUnits.size)
        waitFor("share sheet not back", idle = { activity.layOut() }) { main()?.fragments?.filterIsInstance<ShareFragment>()?.singleOrNull()?.view }
    }

    /** A tile first shown without the camera permission shows the preview once shown again with it. */
    @Test
    fun emotionTileShowsThePreviewWhenShownAgainAfterTheCameraIsAllowed() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val tile = ShareEmotionsView(activity)
        val previewShown = { (tile.findViewById<View>(R.id.cameraView).parent as View).isShown }

        // Shown first while the camera permission is not granted, so the preview's parent stays
        // hidden.
        content.addView(tile)
        assertEquals(false, previewShown())
        content.removeView(tile)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Re-added after the grant: showing the tile again must check the permission again and
        // show the preview.
        content.addView(tile)
        assertEquals(true, previewShown())
    }

    /** A preview listener given before the camera starts gets the camera's frames. */
    @Test
    fun aPreviewListenerGivenBeforeTheCameraStartsGetsItsFrames() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val frames = mutableListOf<ByteArray>()
        val cameraView = CameraView(activity)
        // The listener is set before startCamera, which is the order under test.
        cameraView.setOnPreviewFrameAvailableListener(object : CameraView.OnPreviewFrameAvailableListener {
            override fun onPreviewFrame(data: ByteArray, width: Int, height: Int, format: Int, angle: Int) { frames += data }
        })
        cameraView.startCamera(Camera.CameraInfo.CAMERA_FACING_FRONT)
        // CameraView's first child is the TextureView its preview draws on.
        val preview = cameraView.getChildAt(0) as TextureView
        preview.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 1080, 1440)

        // The camera the preview opened hands over a frame
        val camera = preview.javaClass.getDeclaredField("camera").apply { isAccessible = true }.get(preview) as Camera
        // The shadow hands 16 bytes to the preview callback of the camera the preview opened;
        // exactly one frame must reach the listener.
        shadowOf(camera).invokePreviewCallback(ByteArray(16))
        assertEquals(1, frames.size)
    }
}
