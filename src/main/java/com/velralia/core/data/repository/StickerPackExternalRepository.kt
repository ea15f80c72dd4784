/*
 * Keeps sticker packs imported from a share response in a Room table and turns them back into
 * displayable stickers. importStickerPack checks the new pack against the profile's face style,
 * serializes the sticker entries to JSON and inserts one row. getStickers decodes that JSON with
 * getExternalStickers, removes entries whose emoji id appears in the "story_pose" suggestions, and
 * resolves the rest through EmojiRepository into StickerData. The other methods pass straight
 * through to the DAO.
 */
package com.velralia.core.data.repository

import com.velralia.core.ProfileStorage
import com.velralia.core.data.FaceStyle
import com.velralia.core.data.Sticker
import com.velralia.core.data.StickerData
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.StickerPackExternalSticker
import com.velralia.core.data.room.dao.StickerPackExternalDao
import com.velralia.core.data.room.entity.StickerPackExternalRoom
import com.velralia.core.network.response.ShareStickerPackResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.Date

class StickerPackExternalRepository(
    db: MirrorDatabase,
    private val profileStorage: ProfileStorage,
    private val json: Json,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository
) {
    private val daoStickerPackExternal: StickerPackExternalDao = db.stickerPackExternalDao

    fun getStickerPacksFlow(faceStyle: FaceStyle): Flow<List<StickerPackExternal>> =
        daoStickerPackExternal.selectStickerPacksFlow(faceStyle)

    suspend fun getStickerPackWithId(stickerPackId: String) =
        daoStickerPackExternal.selectStickerPackWithId(stickerPackId)

    suspend fun deleteStickerPack(stickerPackExternal: StickerPackExternal) {
        deleteStickerPackWithId(stickerPackExternal.id)
    }

    suspend fun deleteStickerPackWithId(stickerPackId: String) {
        daoStickerPackExternal.deleteStickerPackWithId(stickerPackId)
    }

    @Throws(InvalidExternalStickerPackFaceStyleException::class)
    suspend fun importStickerPack(response: ShareStickerPackResponse) {
        val id = response.stickerPackId

        // A pack that is already stored returns quietly, so importing it again keeps the existing
        // row and its original imported date.
        if (daoStickerPackExternal.hasStickerPack(id)) {
            // already imported
            return
        }

        // Runs before any row is built, so a style mismatch inserts nothing.
        if (response.style != profileStorage.faceStyle.value) {
            // imported sticker pack has different style than the user's profile
            throw InvalidExternalStickerPackFaceStyleException()
        }

        // first throws NoSuchElementException if no FaceStyle has this value.
        val faceStyle = FaceStyle.values().first { faceStyle -> faceStyle.value == response.style }
        val stickers = response.stickers.map { sticker ->
            StickerPackExternalSticker(sticker.emojiId, sticker.faceId, sticker.faceVersion, sticker.faceFriendId, sticker.faceFriendVersion)
        }
        // All sticker entries go into one JSON text column; getExternalStickers reverses this
        // encoding.
        val data = json.encodeToString(stickers)
        val name = response.name
        val locale = response.locale
        val isPremium = response.premium
        val importedDate = Date()

        val stickerPack = StickerPackExternalRoom(
            id, name, locale, faceStyle, isPremium, importedDate, data
        )

        daoStickerPackExternal.insertStickerPack(stickerPack)
    }

    /**
     * Any decode failure gives an empty list, so a corrupt row reads as a pack with no stickers
     * instead of throwing.
     */
    fun getExternalStickers(stickerPack: StickerPackExternal): List<StickerPackExternalSticker> = try {
        json.decodeFromString(stickerPack.stickers)
    } catch (throwable: Throwable) {
        emptyList()
    }

    suspend fun getStickers(stickerPack: StickerPackExternal): List<Sticker> {
        // Ids are compared as strings, which is why emojiId is converted with toString below.
        val suggestions = repositoryEmojiSuggestions.getMemojisAndFriendmojis("story_pose").map { it.id }.toSet()
        val externalStickers = getExternalStickers(stickerPack).run {
            // With an empty suggestion set the list is used unchanged.
            if (suggestions.isNotEmpty()) {
                filter { stickerPackExternalSticker -> !suggestions.contains(stickerPackExternalSticker.emojiId.toString()) }
            } else {
                this
            }
        }

        // mapNotNull drops entries whose emoji id is not found, and friendmoji entries that lack
        // friend data. For example, three stored entries with one unknown emoji and one friendmoji
        // with a null faceFriendVersion give one StickerData.
        val stickers = externalStickers.mapNotNull { stickerPackExternalSticker ->
            repositoryEmoji.getStickerWithId(stickerPackExternalSticker.emojiId.toString())?.let{ emoji ->
                val face = StickerPackExternalFace(
                    stickerPackExternalSticker.faceId,
                    stickerPackExternalSticker.faceVersion,
                    true,
                    false,
                    stickerPack.style
                )

                if (emoji.isFriendmoji) {
                    val faceFriendId = stickerPackExternalSticker.faceFriendId
                    val faceFriendVersion = stickerPackExternalSticker.faceFriendVersion

                    // Both the friend id and the friend version must be present, or the entry is
                    // skipped.
                    if (faceFriendId != null && faceFriendVersion != null) {
                        val faceFriend = StickerPackExternalFace(
                            faceFriendId,
                            faceFriendVersion,
                            false,
                            true,
                            stickerPack.style
                        )

                        StickerData(face, faceFriend, emoji, stickerPack.locale)
                    } else {
                        null
                    }
                } else {
                    // Any stored friend fields are ignored for emojis that are not friendmojis.
                    StickerData(face, null, emoji, stickerPack.locale)
                }
            }
        }

        return stickers
    }
}
