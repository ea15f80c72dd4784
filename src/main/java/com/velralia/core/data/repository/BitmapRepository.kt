/*
 * Loads a bitmap from an image Uri with its EXIF orientation applied. If the first attempt is
 * refused, it asks for external storage read permission and tries once more.
 */
package com.velralia.core.data.repository

import android.Manifest
import android.graphics.Bitmap
import android.net.Uri
import com.velralia.core.ApplicationContext
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.utils.BitmapUtils
import com.velralia.core.utils.ExifInterfaceUtils

class BitmapRepository(
        private val context: ApplicationContext,
        private val permissionRequestsManager: PermissionRequestsManager
) {

    /**
     * A SecurityException triggers one READ_EXTERNAL_STORAGE request. If the permission is
     * granted, the load is repeated; if not, the original exception is rethrown. Any exception
     * from the retry propagates unchanged.
     */
    suspend fun getBitmapFromImageUri(imageUri: Uri): Bitmap {
        return try {
            getBitmapFromImageUriWithPermission(imageUri)

        } catch (exception: SecurityException) {
            val (isGranted) = permissionRequestsManager
                    .requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE)

            if (isGranted) {
                getBitmapFromImageUriWithPermission(imageUri)

            } else {
                throw exception
            }
        }
    }

    private fun getBitmapFromImageUriWithPermission(imageUri: Uri): Bitmap {
        // The orientation is read from the Uri separately. It is then passed to BitmapUtils
        // together with a stream factory that opens the same Uri.
        val orientation = ExifInterfaceUtils.orientationFromUri(context, imageUri)

        return BitmapUtils.createOutputBitmapWithExifOrientation(
                streamFactory = BitmapUtils.ImageUriStreamFactory(context, imageUri),
                exifOrientation = orientation
        )
    }
}
