/*
 * Builds Android intents that hand sticker image files to other apps: a share intent for a
 * sticker, an ACTION_SEND intent aimed at one package, and ACTION_ATTACH_DATA intents aimed at the
 * packages named WHATSAPP, WHATSAPP_FOR_BUSINESS and CONTACT_PHOTO. The file-based intents first
 * pass the file through createStickerUri, which turns it into a FileProvider content URI and
 * grants the target package read access. They then map an integer compression format to a MIME
 * type through getStickerImageMimeType. clearShareDir wraps deletion of the share directory in a
 * Completable, so nothing is deleted until it is subscribed.
 */
package com.velralia.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import com.velralia.core.R
import com.velralia.core.data.ShareTargetPackageName
import com.velralia.core.data.Sticker
import com.velralia.core.extension.deleteRecursivelyQuietly
import io.reactivex.Completable
import java.io.File

object StickerShareUtils {

    fun shareStickerIntent(activity: Activity, sticker: Sticker): Intent {
        val builder = shareStickerIntentBuilder(activity, sticker)

        return builder.intent
    }

    private fun shareStickerIntentBuilder(activity: Activity, sticker: Sticker): ShareCompat.IntentBuilder {
        // Animated stickers are shared as GIF, static ones as PNG
        val compressionFormat = when (sticker.emoji.isAnimated) {
            true -> 2
            false -> 1
        }
        // Example: an animated sticker gives format 2, so the builder's type becomes image/gif.
        val imageMimeType = getStickerImageMimeType(compressionFormat)

        val activityIntentBuilder = activity
            .let { ShareCompat.IntentBuilder.from(it) }
            .setChooserTitle(R.string.share_memoji)
            .setType(imageMimeType)

        return activityIntentBuilder
    }

    fun createShareStickerIntent(context: Context, packageName: String, file: File, compressionFormat: Int): Intent {
        val uri = createStickerUri(context, packageName, file)
        val mimeType = getStickerImageMimeType(compressionFormat)

        return createSendFileIntent(packageName, uri, mimeType)
    }

    fun createSetWhatsAppProfilePictureIntent(context: Context, file: File): Intent {
        val packageName = ShareTargetPackageName.WHATSAPP.packageName

        return createSetWhatsAppProfilePictureIntent(context, file, packageName)
    }

    fun createSetWhatsAppForBusinessProfilePictureIntent(context: Context, file: File): Intent {
        val packageName = ShareTargetPackageName.WHATSAPP_FOR_BUSINESS.packageName

        return createSetWhatsAppProfilePictureIntent(context, file, packageName)
    }

    fun createSetContactPhotoIntent(context: Context, file: File): Intent {
        val packageName = ShareTargetPackageName.CONTACT_PHOTO.packageName

        return createSetWhatsAppProfilePictureIntent(context, file, packageName)
    }

    /**
     * The MIME type is always PNG (format 1), whatever the file holds. It is set both with the
     * data URI and in a plain "mimeType" extra.
     */
    private fun createSetWhatsAppProfilePictureIntent(context: Context, stickerFile: File, packageName: String): Intent {
        val uri = createStickerUri(context, packageName, stickerFile)
        val mimeType = getStickerImageMimeType(1)

        return Intent(Intent.ACTION_ATTACH_DATA).apply {
            // The read flag lets the receiver open the content URI. FLAG_ACTIVITY_NEW_TASK is
            // required because these builders may be started from a non-Activity Context.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            setDataAndType(uri, mimeType)
            putExtra("mimeType", mimeType)
            // Setting the package limits resolution to that single app, so no chooser appears. If
            // the app is not installed, startActivity throws ActivityNotFoundException.
            `package` = packageName
        }
    }

    private fun createStickerUri(context: Context, packageName: String, stickerFile: File): Uri {
        // grantUriPermission gives packageName a standing read grant, separate from the flag the
        // intent carries, and issues it before the intent is even built.
        return FileProvider.getUriForFile(context, context.getString(R.string.fileprovider_authority), stickerFile).also {
            context.grantUriPermission(packageName, it, Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
    }

    private fun createSendFileIntent(packageName: String, fileUri: Uri, mimeType: String): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
            type = mimeType
            `package` = packageName
            // The receiving app reads the file from EXTRA_STREAM, while type only describes its
            // format.
            putExtra(Intent.EXTRA_STREAM, fileUri)
        }
    }

    fun clearShareDir(context: Context): Completable {
        // The deletion runs once per subscription, on whatever scheduler the caller subscribes on.
        return Completable.create {
            PathUtils.getShareDir(context).deleteRecursivelyQuietly()

            // onComplete is reached only after the delete call returns.
            it.onComplete()
        }
    }

    // 1 is PNG, 2 is GIF
    private fun getStickerImageMimeType(compressionFormat: Int): String {
        return when (compressionFormat) {
            1 -> "image/png"
            2 -> "image/gif"
            else -> "image/*"
        }
    }
}
