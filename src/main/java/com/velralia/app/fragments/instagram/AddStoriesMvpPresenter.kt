/*
 * Runs the add-story screen: it checks camera and storage permissions, turns a captured bitmap, a
 * gallery pick or a colour list into a showStickers call, logs analytics through mira, and turns
 * failures into messages. All UI work goes through viewState, so calls made while no view is
 * attached are queued and replayed as the strategies on AddStoriesMvpView decide. Dependencies
 * come lazily from the Kodein container of the given context. cameraFacing is the one piece of
 * mutable state, and changeCameraFacing flips it.
 */
package com.velralia.app.fragments.instagram

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.content.FileProvider

import com.velralia.core.PermissionRequestsManager
import com.velralia.app.R
import com.velralia.core.data.repository.StringRepository
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExceptionUtils
import com.velralia.mira.Mira
import com.velralia.mira.MiraCameraSource

import moxy.InjectViewState
import moxy.MvpPresenter

import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Lets Moxy supply viewState through AddStoriesMvpPresenter$$ViewStateProvider, so the presenter
 * never calls a view directly.
 */
@InjectViewState
class AddStoriesMvpPresenter(
    private val context: Context
) :
    MvpPresenter<AddStoriesMvpView>(), KodeinAware {
    /**
     * The three properties below are resolved from this container on first use, not at
     * construction.
     */
    override val kodein by kodein(context)

    private val mira: Mira by instance()
    private val permissionRequestsManager: PermissionRequestsManager by instance()
    private val repositoryString: StringRepository by instance()


    // 0 is the back camera, 1 the front one.
    var cameraFacing = 0

    fun onResume() {
        mira.logEventAddStoryScreenOpened()
    }

    fun takePhoto() {
        viewState.takePhoto()
    }

    fun setColors() {
        viewState.setColors()
    }

    internal fun startCamera() {
        permissionRequestsManager.requestPermission(
            Manifest.permission.CAMERA,
            object :
                PermissionRequestsManager.PermissionRequestListener {
                override fun onResult(
                    isPermissionGranted: Boolean,
                    isExplicitlyGranted: Boolean,
                    shouldShowRequestPermissionRationale: Boolean
                ) {
                    // Grant and deny events are logged only for an explicit answer, but the camera
                    // flag below is set either way, so a permission already held enables the
                    // camera without logging a grant.
                    if (isExplicitlyGranted) {
                        if (isPermissionGranted) {
                            mira.logEventAppGrantAccessToCamera()
                        } else {
                            mira.logEventAppDeniedAccessToCamera()
                        }
                    }

                    if (isPermissionGranted) {
                        mira.setCameraEnabled(true)
                        viewState.startCamera()
                    } else {
                        mira.setCameraEnabled(false)
                        viewState.requestCameraPermissions()
                    }
                }
            })
    }

    fun changeCameraFacing() {
        // Any value other than 0 also becomes 0; 0 becomes 1, which maps to FRONT below.
        cameraFacing = if (cameraFacing == 0) {
            1
        } else {
            0
        }

        val miraCameraSource = if (cameraFacing == 0) {
            MiraCameraSource.BACK
        } else {
            MiraCameraSource.FRONT
        }

        viewState.setCameraFacing(cameraFacing)

        // Logs the facing just switched to, not the one that was left.
        mira.logEventAddStoryCameraToggle(miraCameraSource)
    }

    fun takePhotoFromGallery() {
        mira.logEventAddStoryPhotoLibraryOpened()

        viewState.takePhotoFromGallery()
    }

    /**
     * The selection is logged before the URI is checked, so an Intent without data is still logged
     * but shows nothing and reports no error.
     */
    fun uploadPhotoFromGallery(data: Intent) {
        mira.logEventAddStoryPhotoLibraryPhotoSelected()

        val imageUri = data.data
        if (imageUri != null) {
            uploadPhotoFromGallery(imageUri)
        }
    }

    /**
     * A SecurityException from showing the URI triggers a storage permission request and one
     * retry; any other exception goes to the outer catch.
     */
    private fun uploadPhotoFromGallery(imageUri: Uri) {
        try {
            try {
                viewState.showStickers(imageUri, null)
            } catch (securityException: SecurityException) {
                Timber.d("Image URI: %s.", imageUri.toString())
                Timber.e(securityException)

                // The listener may run after this method returns, outside the outer try, so its
                // retry needs its own catch.
                permissionRequestsManager.requestPermission(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    object :
                        PermissionRequestsManager.PermissionRequestListener {
                        override fun onResult(
                            isPermissionGranted: Boolean,
                            isExplicitlyGranted: Boolean,
                            shouldShowRequestPermissionRationale: Boolean
                        ) {
                            if (isPermissionGranted) {
                                try {
                                    viewState.showStickers(imageUri, null)
                                } catch (error: Exception) {
                                    Timber.d("Image URI: %s.", imageUri.toString())
                                    Timber.e(error)
                                    onError(error.localizedMessage)
                                }

                            } else {
                                // On denial, the original SecurityException is the one reported.
                                Timber.d("Image URI: %s.", imageUri.toString())
                                Timber.e(securityException)
                                onError(securityException.localizedMessage)

                            }
                        }
                    })
            }
        } catch (e: Exception) {
            Timber.d("Image URI: %s.", imageUri.toString())
            Timber.e(e)
            onError(e.localizedMessage)
        }
    }

    fun onTakePhotoError(e: Throwable) {
        Timber.e(e)
        // Logs first, unlike showError below, which maps the throwable the same way without
        // logging it.
        onError(ExceptionUtils.getHumanReadableErrorMessage(context, e))
    }

    private fun onError(errorMessage: String) {
        viewState.showError(errorMessage)
    }

    fun showError(t: Throwable) {
        viewState.showError(ExceptionUtils.getHumanReadableErrorMessage(context, t))
    }

    fun showStickersWithColor(colorsList: ArrayList<Int>) {
        // Sends colours with a null URI, the reverse of the image paths, which send a URI with
        // null colours.
        viewState.showStickers(null, colorsList)
    }

    /**
     * Compresses the bitmap to a file and hands it on as a FileProvider content URI under the
     * authority from resources; a null file or any throwable from that lookup shows the same
     * generic unknown-error text, and the throwable is not logged.
     */
    fun showStickersWithImage(bm: Bitmap) {
        val file = BitmapUtils.compressStoriesBitmap(context, bm)
        if (file != null) {
            try {
                val uri = FileProvider.getUriForFile(
                    context,
                    context.getString(R.string.fileprovider_authority),
                    file
                )
                uri?.let {
                    viewState.showStickers(it, null)
                }
            } catch (e: Throwable) {
                viewState.showError(repositoryString.getString(R.string.error_message_unknown_error))
            }
        } else {
            viewState.showError(repositoryString.getString(R.string.error_message_unknown_error))
        }

    }

}
