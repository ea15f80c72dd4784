/*
 * Builds a share intent for a bitmap. It compresses the bitmap to a file and copies that file to
 * the media store when write permission is already granted. It then shares the file through a
 * FileProvider content Uri.
 */
package com.velralia.core.data.repository

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import com.velralia.core.ApplicationContext
import com.velralia.core.IntentUtils
import com.velralia.core.PermissionRequestsManager
import com.velralia.core.StickerShareService
import com.velralia.core.utils.BitmapUtils

class ShareImageIntentRepository(
        private val context: ApplicationContext,
        private val serviceStickerShare: StickerShareService,
        private val managerPermissionRequests: PermissionRequestsManager,
        private val fileProviderAuthority: String
) {

    suspend fun createShareImageIntent(bitmap: Bitmap): Intent {
        // If compression returns a null file, this throws NullPointerException before any sharing
        // starts.
        val file = BitmapUtils.compressStoriesBitmap(context, bitmap)!!

        // Try to save image to media store. Errors are ignored and the compressed file
        // is shared anyway.
        runCatching {
            // Only checks the permission and never requests it; without it, the media store step
            // is skipped.
            if (managerPermissionRequests.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                serviceStickerShare.shareToMediaStore(file)
            }
        }

        val fileUri = FileProvider.getUriForFile(context, fileProviderAuthority, file)

        return IntentUtils.createShareBitmapUriIntent(fileUri)
    }
}
