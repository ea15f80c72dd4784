/*
 * Backs a background picker: it exposes, as flows, the local and remote backgrounds for one
 * background type, the premium state, the monetization icon, and the content Uris of gallery
 * images read from MediaStore. The gallery list is built at construction and rebuilt by
 * refreshGalleryImages, for example after a permission grant. A camera capture writes to one
 * output file in the app's external pictures directory, and its name is kept in shared
 * preferences, so generatePhotoUri must run before the capture and getCachedPhotoUri can find the
 * file afterwards, even in a new process. Permission requests run in a private scope that is
 * cancelled in onCleared.
 */
package com.velralia.feature.backgroundselector

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.extension.deleteQuietly
import com.velralia.core.monetization.BillingRepository
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import org.kodein.di.Kodein
import org.kodein.di.generic.factory
import timber.log.Timber

internal class BackgroundSelectorViewModel(
    arguments: Arguments,
    private val context: ApplicationContext,
    repositoryStoryBackground: BackgroundImageRepository,
    private val managerPermissionRequests: PermissionRequestsManager,
    repositoryBilling: BillingRepository,
    repositoryRemoteConfig: RemoteConfigRepository,
    private val fileProviderAuthority: String
) : ViewModel() {

    companion object {
        private const val KEY_OUTPUT_CAMERA_PHOTO_NAME = "output_camera_photo_name"
    }

    data class Arguments(
        val backgroundType: BackgroundType
    )

    /**
     * conflate drops emissions the collector cannot keep up with, and distinctUntilChanged then
     * skips consecutive equal lists.
     */
    val remoteBackgroundsFlow = repositoryStoryBackground.getLocalAndRemoteBackgroundsFlow(
        backgroundType = arguments.backgroundType
    )
        .conflate()
        .distinctUntilChanged()

    /**
     * It starts empty and is replaced as a whole on each refresh, never changed in place.
     */
    private val galleryImagesFlowMutableState = MutableStateFlow<List<Uri>>(emptyList())
    val galleryImagesFlow: Flow<List<Uri>> = galleryImagesFlowMutableState


    /**
     * This is lazy, so the preferences file opens on the first camera call; it holds only the last
     * photo name.
     */
    private val sharedPreferencesOutputCameraPhotoName by lazy {
        context.getSharedPreferences(
            "output_camera_photo_name", Context.MODE_PRIVATE
        )
    }

    /**
     * With SupervisorJob, one failed permission request does not cancel the other jobs in the
     * scope.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val hasPremiumFlow: Flow<Boolean> = repositoryBilling.hasPremiumStateFlow

    /**
     * The remote config value is read once at construction, so a later change is not emitted.
     */
    val monetizationIconFlow = flowOf(
        repositoryRemoteConfig.monetizationIcon
    )

    /**
     * This runs after the state flow above is initialized; placed above that declaration, the
     * refresh would write to a field that is still null.
     */
    init {
        refreshGalleryImages()
    }

    /**
     * This is checked again on each read and is never cached.
     */
    val hasCameraAccess: Boolean
        get() = managerPermissionRequests.isPermissionGranted(Manifest.permission.CAMERA)

    val hasPhotosAccess: Boolean
        get() = managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)

    fun refreshGalleryImages() {
        // Internal images are always listed first, and external ones only with storage permission;
        // e.g. 3 internal plus 5 external gives 8 Uris, while an error in the external query
        // leaves just the 3.
        galleryImagesFlowMutableState.value =
            getGalleryImages(MediaStore.Images.Media.INTERNAL_CONTENT_URI) +
                    if (managerPermissionRequests.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        try {
                            getGalleryImages(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        } catch (e: Throwable) {
                            Timber.e(e)
                            emptyList()
                        }
                    } else {
                        emptyList()
                    }
    }

    /**
     * Returns null if some error occurred, else [Cursor]
     */
    private fun getGalleryImagesCursor(uri: Uri): Cursor? {
        val projection = arrayOf(
            MediaStore.Images.Media._ID
        )

        // A SecurityException is logged at debug level and other errors at error level; both
        // return null, which getGalleryImages turns into an empty list.
        try {
            return context.contentResolver.query(
                uri,
                projection,
                null,
                null,
                null
            )
        } catch (e: SecurityException) {
            Timber.d(e)
        } catch (e: Throwable) {
            Timber.e(e)
        }

        return null
    }

    private fun getGalleryImages(uri: Uri): List<Uri> {
        val cursor = getGalleryImagesCursor(uri = uri) ?: return emptyList()
        val result = mutableListOf<Uri>()
        // use closes the cursor even when getColumnIndexOrThrow throws.
        cursor.use {
            val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)

            while (cursor.moveToNext()) {
                // Each row's id is appended as a path segment to the queried uri, e.g. id 42 gives
                // the base uri followed by /42.
                val contentUri =
                    ContentUris.withAppendedId(uri, cursor.getLong(idColumnIndex))

                result.add(contentUri)
            }
        }
        return result
    }

    /**
     * This returns the Job and discards the result, so the caller must call refreshGalleryImages
     * afterwards.
     */
    fun requestAccessToGallery() = coroutineScope.launch {
        managerPermissionRequests.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    fun requestAccessToCamera() = coroutineScope.launch {
        managerPermissionRequests.requestPermission(Manifest.permission.CAMERA)
    }

    /**
     * Returns the content Uri of the last generated camera photo file, if it still exists
     */
    fun getCachedPhotoUri(): Uri? {
        val value =
            sharedPreferencesOutputCameraPhotoName.getString(KEY_OUTPUT_CAMERA_PHOTO_NAME, null)
                ?: return null
        // This is null when external storage is unavailable.
        val picturesDirectory =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
        val file = File(picturesDirectory, value)

        if (!file.exists()) {
            return null
        }

        return FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            file
        )
    }

    /**
     * Deletes the previous camera photo file, creates a new one and returns its content Uri
     */
    fun generatePhotoUri(): Uri? {
        val picturesDirectory =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null

        // Only the previously recorded file is deleted, so at most one output photo is kept.
        sharedPreferencesOutputCameraPhotoName.getString(KEY_OUTPUT_CAMERA_PHOTO_NAME, null)
            ?.let { value ->
                File(picturesDirectory, value).deleteQuietly()
            }

        // A random name gives each capture a new file and a new content Uri.
        val name = UUID.randomUUID().toString() + ".jpg"

        val file = File(picturesDirectory, name)

        // If the file already exists, null is returned and the stored name is left unchanged.
        if (!file.createNewFile()) {
            return null
        }

        // apply writes to disk asynchronously, but getCachedPhotoUri sees the new name at once.
        with(sharedPreferencesOutputCameraPhotoName.edit()) {
            putString(KEY_OUTPUT_CAMERA_PHOTO_NAME, name)
            apply()
        }

        return FileProvider.getUriForFile(
            context,
            fileProviderAuthority,
            file
        )
    }

    /**
     * This suspends until the request completes and returns only whether it was granted.
     */
    suspend fun requestCameraPermission() = managerPermissionRequests
        .requestPermission(Manifest.permission.CAMERA)
        .isPermissionGranted

    override fun onCleared() {
        // Cancelling here stops any permission request still pending when the screen is gone.
        coroutineScope.cancel()
        super.onCleared()
    }

    class Factory(
        kodein: Kodein,
        private val arguments: Arguments
    ) : ViewModelProvider.Factory {

        /**
         * The Kodein binding takes Arguments and is resolved on first use.
         */
        private val factory by kodein.factory<Arguments, BackgroundSelectorViewModel>()

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; every call builds a new BackgroundSelectorViewModel from the
            // same arguments.
            return factory(
                arguments
            ) as T
        }
    }
}
