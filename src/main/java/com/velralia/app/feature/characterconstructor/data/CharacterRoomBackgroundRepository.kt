/*
 * Keeps the character room background and publishes the current one as a BackgroundImage on a
 * replaying SharedFlow. The state lives in SharedPreferences and, for picked images, in one file
 * in filesDir. On construction, init reads the stored state and emits either an asset or the file.
 * If nothing is stored, it records and emits the stub asset instead. updateBackgroundWithUri loads
 * the image, writes it to a temporary file and moves it over the real file. It then updates the
 * preferences and emits the new value.
 */
package com.velralia.app.feature.characterconstructor.data

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.velralia.app.feature.characterconstructor.domain.BackgroundImage
import com.velralia.core.ApplicationContext
import com.velralia.core.extension.compressPng
import com.velralia.core.extension.moveRecursively
import com.velralia.core.glide.await
import com.velralia.feature.backgroundselector.BackgroundImageSource
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.withContext

class CharacterRoomBackgroundRepository(
    context: ApplicationContext
) {

    companion object {
        private const val STUB_BACKGROUND_ASSET_NAME = "character_constructor_room_bg.png"

        private const val BACKGROUND_IMAGE_FILE_NAME = "27snrdd5-c88e-5g1t-c263-2n3b200hc8sf"
        /**
         * The temporary file sits beside the final file in filesDir, so the move in
         * updateBackgroundWithUri stays within one directory.
         */
        private const val BACKGROUND_IMAGE_FILE_NAME_TMP = "$BACKGROUND_IMAGE_FILE_NAME.tmp"

        private const val KEY_HAS_BACKGROUND = "has_background"
        /**
         * The stored storage kind decides whether the image is read from KEY_ASSET_FILE_NAME or
         * from backgroundFile.
         */
        private const val KEY_IMAGE_STORAGE = "image_storage"
        private const val KEY_ASSET_FILE_NAME = "asset_file_name"
        private const val KEY_BACKGROUND_IMAGE_SOURCE = "background_image_source"
    }

    private enum class ImageStorage { ASSET, FILE }

    private val filesDir = context.filesDir

    private val glideRequests: RequestManager by lazy { Glide.with(context) }

    private val backgroundFile = File(filesDir, BACKGROUND_IMAGE_FILE_NAME)
    private val backgroundFileTmp = File(filesDir, BACKGROUND_IMAGE_FILE_NAME_TMP)

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(
            "7964ed14-6e5d-4102-aec9-01c617537f96",
            Context.MODE_PRIVATE
        )
    }

    /**
     * replay = 1 lets new collectors get the current background at once. DROP_OLDEST means tryEmit
     * never suspends or fails, because the older value is dropped instead.
     */
    private val backgroundImageFileMutableSharedFlow = MutableSharedFlow<BackgroundImage>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val backgroundImageFileSharedFlow: SharedFlow<BackgroundImage>
            = backgroundImageFileMutableSharedFlow.asSharedFlow()

    /**
     * Both writers store the source and the storage kind in the same edit that sets
     * has_background, and ASSET storage also stores the asset name. The !! reads therefore hold
     * for any preferences written by this class.
     */
    init {
        if (hasBackground()) {
            val backgroundImageSource = sharedPreferences
                .getString(KEY_BACKGROUND_IMAGE_SOURCE, null)!!
                .let<String, BackgroundImageSource>(BackgroundImageSource::valueOf)
            val imageStorage = sharedPreferences.getString(KEY_IMAGE_STORAGE, null)!!
                .let<String, ImageStorage>(ImageStorage::valueOf)

            when (imageStorage) {
                ImageStorage.ASSET -> {
                    val assetFileName = sharedPreferences.getString(KEY_ASSET_FILE_NAME, null)!!
                    backgroundImageFileMutableSharedFlow.tryEmit(
                        BackgroundImage.FromAsset(assetFileName, backgroundImageSource)
                    )
                }
                ImageStorage.FILE -> {
                    backgroundImageFileMutableSharedFlow.tryEmit(
                        BackgroundImage.FromFile(backgroundFile, backgroundImageSource)
                    )
                }
            }
        } else {
            // On first run the stub asset is saved and has_background becomes true, so later
            // launches take the branch above.
            updateBackgroundWithAsset(
                STUB_BACKGROUND_ASSET_NAME,
                BackgroundImageSource.DEFAULT
            )
        }
    }

    fun hasBackground(): Boolean {
        return sharedPreferences.getBoolean(KEY_HAS_BACKGROUND, false)
    }

    private fun updateBackgroundWithAsset(
        assetFileName: String,
        backgroundImageSource: BackgroundImageSource
    ) {
        // apply() writes to disk asynchronously, but the in-memory preferences and the emitted
        // value are updated right away.
        sharedPreferences.edit()
            .putBoolean(KEY_HAS_BACKGROUND, true)
            .putString(KEY_BACKGROUND_IMAGE_SOURCE, backgroundImageSource.name)
            .putString(KEY_ASSET_FILE_NAME, assetFileName)
            .putString(KEY_IMAGE_STORAGE, ImageStorage.ASSET.name)
            .apply()
        backgroundImageFileMutableSharedFlow.tryEmit(
            BackgroundImage.FromAsset(assetFileName, backgroundImageSource)
        )
    }

    suspend fun updateBackgroundWithUri(
        uri: Uri,
        backgroundImageSource: BackgroundImageSource
    ) {
        // Image is scaled to fit within 1080x1920
        val width = 1080
        val height = 1920

        // fitCenter keeps the aspect ratio. For example, a 3000x2000 image scales by
        // min(1080/3000, 1920/2000) = 0.36 and comes out as 1080x720.
        val requestFuture = glideRequests
            .asBitmap()
            .override(width, height)
            .fitCenter()
            .load(uri)
            .submit()

        val bitmap = requestFuture.await()
        // The PNG goes to the temporary file first, so an error while loading or compressing
        // leaves the current backgroundFile and the preferences untouched.
        bitmap.compressPng(backgroundFileTmp)

        // The preferences switch to FILE only after the move has replaced backgroundFile, so they
        // never point to a file that is still half written.
        withContext(Dispatchers.IO) {
            backgroundFileTmp.moveRecursively(backgroundFile, overwrite = true)
            sharedPreferences.edit()
                .putBoolean(KEY_HAS_BACKGROUND, true)
                .putString(KEY_BACKGROUND_IMAGE_SOURCE, backgroundImageSource.name)
                .putString(KEY_IMAGE_STORAGE, ImageStorage.FILE.name)
                .apply()
        }

        // The new value is emitted only after the file and the preferences are in place. A
        // collector that opens backgroundFile therefore reads the new image.
        backgroundImageFileMutableSharedFlow.emit(
            BackgroundImage.FromFile(
                backgroundFile,
                backgroundImageSource
            )
        )
    }

}
