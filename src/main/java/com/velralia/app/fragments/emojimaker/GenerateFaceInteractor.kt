/*
 * Turns a photo bitmap into generated emoji faces. It refreshes the sticker URL templates from the
 * server config, saves the bitmap as a JPEG under a new photo id, uploads it to the emoji
 * generator, and logs the outcome with timing. When remote config asks for it, the icon URL of
 * each returned face is rebuilt through the sticker URL builder with a style-specific emoji. The
 * bitmap is recycled on every exit path.
 */
package com.velralia.app.fragments.emojimaker

import android.graphics.Bitmap

import com.velralia.app.utils.EmojiGeneratorService
import com.velralia.core.ApplicationContext
import com.velralia.core.ProfileStorage
import com.velralia.core.StickerImageUrlBuilder
import com.velralia.core.data.Face
import com.velralia.core.data.FaceData
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.GeneratedFaces
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerImageUrlTemplateRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.exception.FaceGeneratorFaceNotDetectedException
import com.velralia.core.extension.compressJpg
import com.velralia.core.network.GenerateSource
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.mira
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.PathUtils
import com.velralia.mira.Mira

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.rx2.await

class GenerateFaceInteractor(
        private val context: ApplicationContext,
        private val profileStorage: ProfileStorage,
        private val mira: Mira,
        private val serviceEmojiGenerator: EmojiGeneratorService,
        private val repositoryStickerImageUrlTemplate: StickerImageUrlTemplateRepository,
        private val networkService: MirrorNetworkService,
        private val remoteConfigRepository: RemoteConfigRepository,
        private val stickerImageUrlBuilderFactory: (sticker: Sticker) -> StickerImageUrlBuilder
) {

    /**
     * Every exception is caught, logged as a failure with no execution time, and rethrown,
     * including the not-detected one thrown below. The caller gets either faces or the original
     * exception, and must not touch bm afterwards.
     */
    suspend fun generateFacesFromBitmap(bm: Bitmap, source: GenerateSource, isFriendmoji: Boolean): GeneratedFaces {
        try {
            val config = NetworkCallHelper.callSingle(networkService.config()).await()
            // Templates are updated before the upload so that the URL builder used later in
            // convertIconUrlToActionUnitsUrl reads the current config.
            repositoryStickerImageUrlTemplate.update(config)

            val photoId = UUID.randomUUID().toString()
            val photoPath = PathUtils.getPrototypePhotoPath(context, photoId)
            // The id is stored before the upload, so it stays recorded even when generation then
            // fails.
            profileStorage.photoId = photoId

            bm.compressJpg(photoPath)

            // Only the upload is timed. Fetching the config and compressing the JPEG are not
            // counted in executionTime.
            val requestMillis = System.currentTimeMillis()

            val response = serviceEmojiGenerator.uploadPhoto(photoPath, source).await()

            val responseMillis = System.currentTimeMillis()

            // A non-editable response is still accepted the first time this profile generates a
            // face. After that it counts as no face detected.
            if (response.editable || profileStorage.isMemojiGeneratedOnce.not()) {
                profileStorage.isMemojiGeneratedOnce = true

                mira.logEventEmojiGenerationResult(
                        source = source.mira,
                        isFriendmoji = isFriendmoji,
                        isSuccess = true,
                        executionTime = responseMillis - requestMillis,
                        errorMessage = null)

                return response
                        .createGeneratedFaces()
                        .let {
                            // Only the Kenga and Anime faces are rewritten. Every other field of
                            // the result is kept as returned.
                            if (remoteConfigRepository.shouldUseActionUnitsInsteadOfFaceIconUrl) {
                                it.copy(
                                        faceKenga = it.faceKenga.convertIconUrlToActionUnitsUrl(FaceStyle.KENGA),
                                        faceAnime = it.faceAnime.convertIconUrlToActionUnitsUrl(FaceStyle.ANIME)
                                )
                            } else {
                                it
                            }
                        }
            } else {
                throw FaceGeneratorFaceNotDetectedException()
            }

        } catch (ex: Throwable) {
            mira.logEventEmojiGenerationResult(
                    source = source.mira,
                    isFriendmoji = isFriendmoji,
                    isSuccess = false,
                    executionTime = null,
                    errorMessage = ex.message
            )
            throw ex
        } finally {
            // This runs after both success and failure, so bm is recycled before any result or
            // exception reaches the caller.
            bm.recycle()
        }
    }

    /**
     * Keeps the id, iconUrl and version of the face and sets the other FaceData arguments to
     * constants. It then replaces only iconUrl, using the URL built from that data, the chosen
     * emoji and the default locale.
     */
    private fun Face.convertIconUrlToActionUnitsUrl(faceStyle: FaceStyle): Face {
        val locale = Locale.getDefault()

        val emoji = when (faceStyle) {
            FaceStyle.KENGA -> remoteConfigRepository.actionUnitsKengaSystemEmoji
            // Faces from /api/generate are Kenga or Anime; the big-eyed Mau goes with Anime
            FaceStyle.ANIME, FaceStyle.MAU -> remoteConfigRepository.actionUnitsAnimeSystemEmoji
        }

        val faceData = FaceData(id, iconUrl, version, null, 0, false, false, true)

        return faceData.copy(
                iconUrl = stickerImageUrlBuilderFactory(
                        StickerData(faceData, null, emoji, locale)
                ).build()
        )
    }

}
