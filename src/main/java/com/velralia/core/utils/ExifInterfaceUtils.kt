package com.velralia.core.utils

import android.content.Context
import android.net.Uri
import androidx.exifinterface.media.ExifInterface

object ExifInterfaceUtils {

    /**
     * The EXIF orientation of the image at [uri] (one of ExifInterface.ORIENTATION_*);
     * ORIENTATION_NORMAL when the image has none or can't be read.
     */
    fun orientationFromUri(context: Context, uri: Uri): Int =
        try {
            context.contentResolver.openInputStream(uri)?.use { stream ->
                ExifInterface(stream).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
            } ?: ExifInterface.ORIENTATION_NORMAL
        } catch (e: Exception) {
            ExifInterface.ORIENTATION_NORMAL
        }
}
