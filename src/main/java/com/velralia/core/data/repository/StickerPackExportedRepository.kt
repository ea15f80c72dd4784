/*
 * Creates and looks up sticker packs exported to a target, currently only WhatsApp, from three
 * sources: a suggestion, a locally built pack or an external pack. Each create method runs inside
 * one Room transaction. It derives a deterministic id, returns the stored pack if that id already
 * exists, and otherwise inserts the pack row and then its sticker rows. Suggestion and local packs
 * hand sticker filling to the exported-emoji repository, while external packs write their emoji
 * rows directly through the emoji DAO. An exception thrown inside the transaction rolls back the
 * pack row inserted before it.
 */
package com.velralia.core.data.repository

import androidx.room.withTransaction
import com.velralia.core.data.StickerPackExported
import com.velralia.core.data.StickerPackExportedTarget
import com.velralia.core.data.StickerPackExternal
import com.velralia.core.data.StickerPackLocal
import com.velralia.core.data.StickerPackSuggestion
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom
import com.velralia.core.data.room.entity.StickerPackExportedRoom
import com.velralia.core.utils.MD5Calculator

import java.io.ByteArrayInputStream
import java.util.Locale

class StickerPackExportedRepository(
    private val db: MirrorDatabase,
    private val repositoryFace: FaceRepository,
    private val repositoryEmojiSuggestions: EmojiSuggestionsRepository,
    private val repositoryEmoji: EmojiRepository,
    private val repositoryStickerPackLocal: StickerPackLocalRepository,
    private val repositoryStickerPackSuggestion: StickerPackSuggestionRepository,
    private val repositoryStickerPackExternal: StickerPackExternalRepository,
    private val repositoryStickerPackExportedEmoji: StickerPackExportedEmojiRepository
) {

    /**
     * Pack rows and their sticker rows live in two tables, reached through these two DAOs.
     */
    private val daoStickerPack = db.getStickerPackExportedDao()
    private val daoEmoji = db.getStickerPackExportedEmojiDao()

    /**
     * Returns null when no exported pack has this id.
     */
    suspend fun getStickerPack(stickerPackId: String): StickerPackExported? = daoStickerPack.selectStickerPack(stickerPackId)

    suspend fun getStickerPacks(target: StickerPackExportedTarget): List<StickerPackExported> = daoStickerPack.selectStickerPacks(target)

    suspend fun createStickerPack(stickerPackSuggestion: StickerPackSuggestion, target: StickerPackExportedTarget): StickerPackExported =
        db.withTransaction {
            // The user's own face is required for a suggestion export; without it the transaction
            // fails before anything is written.
            val faceMyself = repositoryFace.faceMyself ?: throw MissingFaceMyselfException()
            // The friend face is optional, and when it is null the friend part is left out of the
            // hashed text.
            val faceFriend = repositoryFace.getSuggestionStickerPackFaceFriend()

            // The id is derived from the suggestion and the user's and friend's faces so that re-exports reuse the same pack
            val uniqueId = when (target) {
                StickerPackExportedTarget.WHATSAPP -> {
                    // For suggestion "love", version 2, face "f1", version 3, the hashed text is
                    // "love-2-f1-3", and with friend face "f2", version 1, "love-2-f1-3-f2-1", so a
                    // new face or friend face version gives a new pack.
                    val bytes = (stickerPackSuggestion.suggestion + "-" + stickerPackSuggestion.version + "-" + faceMyself.id + "-" + faceMyself.version + (faceFriend?.let { "-" + it.id + "-" + it.version } ?: "")).toByteArray()
                    "whatsapp" + MD5Calculator.checksum(ByteArrayInputStream(bytes))
                }
            }

            // A pack already exported under this id is returned unchanged, so its stickers are not
            // refilled.
            daoStickerPack.selectStickerPack(uniqueId)?.let {
                return@withTransaction it
            }

            val stickerPackName = repositoryStickerPackSuggestion.getStickerPackName(stickerPackSuggestion)

            // The default locale is stored in the pack row and also passed to the emoji lookup
            // below.
            val now = Locale.getDefault()
            val stickerPack = StickerPackExportedRoom(
                uniqueId,
                stickerPackName,
                now,
                target
            )
            daoStickerPack.insertStickerPack(stickerPack)

            // This is thrown after the pack row is inserted, so the transaction rollback removes
            // that row again.
            val iconEmoji = repositoryEmoji.getStickerWithEmotion(stickerPackSuggestion.iconEmotion) ?: throw MissingIconException()
            // Only the first 30 returned stickers are exported.
            val emojis = repositoryEmojiSuggestions.getMemojisAndFriendmojis(now, faceMyself, faceFriend, stickerPackSuggestion.suggestion)
                .take(30)
            repositoryStickerPackExportedEmoji.fillStickers(faceMyself, faceFriend, uniqueId, iconEmoji, emojis)

            stickerPack
        }

    /**
     * The local-pack path takes the friend face from the local pack itself rather than from the
     * face repository.
     */
    suspend fun createStickerPack(stickerPackLocal: StickerPackLocal, target: StickerPackExportedTarget): StickerPackExported = db.withTransaction {
        val faceMyself = repositoryFace.faceMyself ?: throw MissingFaceMyselfException()
        val faceFriend = stickerPackLocal.faceFriend

        val uniqueId = when (target) {
            StickerPackExportedTarget.WHATSAPP -> {
                // For local pack id 7 and face f1 version 3 with no friend face, the hashed text
                // is "7-f1-3-null-null", because Kotlin writes null values into the string as the
                // text null.
                val bytes = (stickerPackLocal.id.toString() + "-" + faceMyself.id + "-" + faceMyself.version + "-" + faceFriend?.id + "-" + faceFriend?.version)
                    .toByteArray()
                "whatsapp" + MD5Calculator.checksum(ByteArrayInputStream(bytes))
            }
        }

        daoStickerPack.selectStickerPack(uniqueId)?.let {
            return@withTransaction it
        }

        val now = Locale.getDefault()
        val stickerPack = StickerPackExportedRoom(
            uniqueId,
            stickerPackLocal.name,
            now,
            target
        )
        daoStickerPack.insertStickerPack(stickerPack)

        val emojis = repositoryStickerPackLocal.getEmojis(stickerPackLocal).take(30)
        // The first exported sticker doubles as the icon, so a local pack with no emojis fails
        // here and rolls back.
        val iconEmoji = emojis.firstOrNull() ?: throw MissingIconException()
        repositoryStickerPackExportedEmoji.fillStickers(faceMyself, faceFriend, uniqueId, iconEmoji, emojis)

        stickerPack
    }

    /**
     * External packs need no face of the user, and their id comes straight from the external pack.
     */
    suspend fun createStickerPack(stickerPackExternal: StickerPackExternal, target: StickerPackExportedTarget): StickerPackExported =
        db.withTransaction {

            val uniqueId = when (target) {
                // For an external pack with id abc, the pack id is "whatsappabc".
                StickerPackExportedTarget.WHATSAPP -> "whatsapp${stickerPackExternal.id}"
            }

            daoStickerPack.selectStickerPack(uniqueId)?.let {
                return@withTransaction it
            }

            val now = Locale.getDefault()
            val stickerPack = StickerPackExportedRoom(
                uniqueId,
                stickerPackExternal.name,
                now,
                target
            )
            daoStickerPack.insertStickerPack(stickerPack)

            val emojis = repositoryStickerPackExternal.getStickers(stickerPackExternal).take(30)
            val iconEmoji = emojis.firstOrNull() ?: throw MissingIconException()

            // The icon row has a null WhatsApp emoji list and its flag set to true, unlike the
            // sticker rows below.
            StickerPackExportedEmojiRoom(
                0,
                uniqueId,
                iconEmoji.emoji.id,
                iconEmoji.emoji.emotion,
                iconEmoji.emoji.dyn,
                null,
                iconEmoji.emoji.isFriendmoji,
                iconEmoji.emoji.isAnimated,
                true,
                iconEmoji.faceMyself.id,
                iconEmoji.faceMyself.version,
                iconEmoji.faceFriend?.id,
                iconEmoji.faceFriend?.version,
                iconEmoji.faceMyself.style
            ).also {
                daoEmoji.insertEmoji(it)
            }

            // Every sticker gets its own row, including the one already stored as the icon. Each
            // row holds the WhatsApp emojis mapped to the sticker's id, joined by commas, so ids a
            // and b give "a,b".
            emojis.forEach { sticker ->
                val emojiIds = repositoryEmojiSuggestions.getWhatsAppEmojisForEmojiWithId(sticker.emoji.id).joinToString(",")

                StickerPackExportedEmojiRoom(
                    0,
                    uniqueId,
                    sticker.emoji.id,
                    sticker.emoji.emotion,
                    sticker.emoji.dyn,
                    emojiIds,
                    sticker.emoji.isFriendmoji,
                    sticker.emoji.isAnimated,
                    false,
                    sticker.faceMyself.id,
                    sticker.faceMyself.version,
                    sticker.faceFriend?.id,
                    sticker.faceFriend?.version,
                    sticker.faceMyself.style
                ).also {
                    daoEmoji.insertEmoji(it)
                }
            }

            stickerPack
        }

    /**
     * Thrown by all three create methods when no icon sticker is found. Unlike the face exception,
     * callers can catch it by its own type.
     */
    class MissingIconException : Exception()

    /**
     * Being private, this can only be caught outside the class as a plain Exception.
     */
    private class MissingFaceMyselfException : Exception()
}
