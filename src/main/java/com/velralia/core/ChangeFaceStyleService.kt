/*
 * Switches the user's face style and rebuilds local face and emoji data to match. It fetches faces
 * from the network, asks the server to add faces when none of the requested style exist, then
 * fetches emoji sort data for the first matching face. It then wipes and restores the face, emoji,
 * contact-face and sticker-pack data in one database transaction. The new style is recorded in
 * profile storage and Mira only after that transaction.
 */
package com.velralia.core

import com.velralia.core.analytics.AmplitudeDeviceIdProvider
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.mira
import com.velralia.core.data.repository.CategoryRepository
import com.velralia.core.data.repository.ContactFaceRepository
import com.velralia.core.data.repository.EmojiRepository
import com.velralia.core.data.repository.FaceRepository
import com.velralia.core.data.repository.RemoteConfigRepository
import com.velralia.core.data.repository.StickerPackSuggestionRepository
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.network.NetworkCallHelper
import com.velralia.core.network.RemoteDataFetcher
import com.velralia.core.network.service.MirrorNetworkService
import com.velralia.core.utils.Constants
import com.velralia.core.utils.LocaleCompat
import com.velralia.mira.Mira
import kotlinx.coroutines.rx2.await
import org.threeten.bp.ZonedDateTime
import java.util.Locale

class ChangeFaceStyleService(
    private val mira: Mira,
    private val profileStorage: ProfileStorage,
    private val networkService: MirrorNetworkService,

    private val database: MirrorDatabase,
    private val repositoryCategory: CategoryRepository,
    private val repositoryFace: FaceRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryContactFace: ContactFaceRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryRemoteConfig: RemoteConfigRepository,

    private val remoteDataFetcher: RemoteDataFetcher,

    private val amplitudeDeviceIdProvider: AmplitudeDeviceIdProvider
) {

    suspend fun changeFaceStyle(faceStyle: FaceStyle) {
        // Returning early when the style is already stored skips every network call and the data
        // wipe.
        if (profileStorage.faceStyle == faceStyle) {
            return
        }

        val style = faceStyle
        val locale = Locale.getDefault()
        val localeTag = LocaleCompat.toLanguageTag(locale)

        var getEmojisResponse = NetworkCallHelper.callSingle(
            networkService.getEmojis(localeTag, amplitudeDeviceIdProvider.deviceId(), 1, 1, 1)
        ).await()
        var availableFaces = getEmojisResponse.faces.filter { it.style == style.value }

        // When the server has no face of this style, it is asked to add the configured first-start
        // faces for the style, and the face list is fetched again.
        if (availableFaces.isEmpty()) {
            // Perform explicit add.
            networkService
                .addFriend(repositoryRemoteConfig.getFirstStartFaceIds(style))
                .await()
            // Get Emoji again
            getEmojisResponse = NetworkCallHelper.callSingle(
                networkService.getEmojis(localeTag, amplitudeDeviceIdProvider.deviceId(), 1, 1, 1)
            ).await()
            availableFaces = getEmojisResponse.faces.filter { it.style == style.value }
        }

        // The second check throws before anything local is deleted, so the existing data and style
        // stay as they were.
        if (availableFaces.isEmpty()) {
            throw IllegalStateException("Missing $style faces after explicit adding.")
        }

        // Each category id is followed by a comma, so ids 3 and 7 give "3,7,", and no categories
        // give "".
        val categoryIdsString = repositoryCategory
            .getCategories(locale)
            .takeIf { it.isNotEmpty() }
            ?.map { it.id }
            ?.joinToString(",")
            ?.let { "$it," } ?: ""

        val minimumCacheDate =
            ZonedDateTime.now().format(Constants.GET_EMOJIS_DATE_FORMATTER)

        val face = availableFaces.first()

        val emojisSortResponse = networkService
            .emojisSortMemoji(localeTag, face.id, minimumCacheDate, categoryIdsString)
            .await()

        // The network requests finish before this block, so a failed request never leaves the
        // tables half-cleared, and the deletes and the new data commit together.
        database.runInTransaction {
            repositoryFace.deleteAllFaces()
            repositoryEmoji.deleteAllEmojiSortData()
            repositoryContactFace.deleteAllFaces()
            repositoryStickerPackSuggestion.deleteStickerPacks()

            // The faces response is stored with the same face the sort data was requested for.
            remoteDataFetcher.storeResponseGetEmojis(
                locale,
                style,
                getEmojisResponse,
                forceMyselfFaceId = face.id
            )
            remoteDataFetcher.storeResponseEmojisSort(
                locale,
                face.id,
                faceFriendId = null,
                emojisSortResponse
            )
        }

        // The style is saved only after the transaction, so a failure earlier keeps the old style
        // and a retry is not skipped by the early return.
        profileStorage.faceStyle = style
        mira.setFaceStyle(style.mira)
    }
}
