/*
 * Saves and reads back the rows exported for a sticker pack. fillStickers first inserts a single
 * row for the pack icon with isIcon true, then inserts one row per source emoji. Every row records
 * the user's face id, version and style, and friendmoji rows also record the friend's face.
 * Sticker rows also get their suggested WhatsApp emojis stored as one comma-joined string. The
 * three getters pass the pack id, and optionally an emotion, straight to the DAO.
 */
package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerPackExportedEmoji
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

class StickerPackExportedEmojiRepository(db: MirrorDatabase, private val repositoryEmojiSuggestions: EmojiSuggestionsRepository) {
    /**
     * The DAO is taken from the database once at construction and is used for every read and
     * insert here.
     */
    private val daoEmoji = db.stickerPackExportedEmojiDao

    suspend fun getEmojis(stickerPackId: String): List<StickerPackExportedEmoji> {
        return daoEmoji.selectEmojis(stickerPackId)
    }

    suspend fun getIcon(stickerPackId: String): StickerPackExportedEmoji? {
        return daoEmoji.selectIcon(stickerPackId)
    }

    suspend fun getEmoji(stickerPackId: String, emotion: String): StickerPackExportedEmoji? {
        return daoEmoji.selectEmojiWithEmotion(stickerPackId, emotion)
    }

    /**
     * Rows are inserted one call at a time, with no enclosing transaction in this method, so a
     * failure part way through leaves the earlier rows in place.
     */
    suspend fun fillStickers(
        faceMyself: Face,
        faceFriend: Face?,
        stickerPackId: String,
        icon: Emoji,
        stickerPackSourceEmojis: List<Emoji>
    ) {
        if (icon.isFriendmoji) {
            // This check runs before any insert, so a friendmoji icon with no friend face writes
            // nothing at all.
            if (faceFriend == null) throw MissingFriendFaceForFriendmojiException()

            // The icon row stores null for emojis because the icon gets no WhatsApp suggestions,
            // unlike the sticker rows written below.
            val iconRoom = StickerPackExportedEmojiRoom(
                pk = 0,
                stickerPackId = stickerPackId,
                id = icon.id,
                emotion = icon.emotion,
                dyn = icon.dyn,
                emojis = null,
                isFriendmoji = true,
                isAnimated = icon.isAnimated,
                isIcon = true,
                faceId = faceMyself.id,
                faceVersion = faceMyself.version,
                faceFriendId = faceFriend.id,
                faceFriendVersion = faceFriend.version,
                faceStyle = faceMyself.style
            )

            daoEmoji.insertEmoji(iconRoom)
        } else {
            // For a non-friendmoji the friend columns are always null, even if a faceFriend was
            // passed in.
            val iconRoom = StickerPackExportedEmojiRoom(
                pk = 0,
                stickerPackId = stickerPackId,
                id = icon.id,
                emotion = icon.emotion,
                dyn = icon.dyn,
                emojis = null,
                isFriendmoji = false,
                isAnimated = icon.isAnimated,
                isIcon = true,
                faceId = faceMyself.id,
                faceVersion = faceMyself.version,
                faceFriendId = null,
                faceFriendVersion = null,
                faceStyle = faceMyself.style
            )

            daoEmoji.insertEmoji(iconRoom)
        }

        stickerPackSourceEmojis.forEach { emoji ->
            val whatsAppEmojis = repositoryEmojiSuggestions
                .getWhatsAppEmojisForEmojiWithId(emoji.id)
                .joinToString(separator = ",")

            if (emoji.isFriendmoji) {
                // The check is repeated for each emoji, so a friendmoji later in the list throws
                // only after the icon and the stickers before it were already inserted.
                if (faceFriend == null) throw MissingFriendFaceForFriendmojiException()

                val room = StickerPackExportedEmojiRoom(
                    pk = 0,
                stickerPackId = stickerPackId,
                    id = emoji.id,
                    emotion = emoji.emotion,
                    dyn = emoji.dyn,
                    emojis = whatsAppEmojis,
                    isFriendmoji = true,
                    isAnimated = emoji.isAnimated,
                    isIcon = false,
                    faceId = faceMyself.id,
                    faceVersion = faceMyself.version,
                    faceFriendId = faceFriend.id,
                    faceFriendVersion = faceFriend.version,
                    faceStyle = faceMyself.style
                )

                daoEmoji.insertEmoji(room)
            } else {
                val room = StickerPackExportedEmojiRoom(
                    pk = 0,
                stickerPackId = stickerPackId,
                    id = emoji.id,
                    emotion = emoji.emotion,
                    dyn = emoji.dyn,
                    emojis = whatsAppEmojis,
                    isFriendmoji = false,
                    isAnimated = emoji.isAnimated,
                    isIcon = false,
                    faceId = faceMyself.id,
                    faceVersion = faceMyself.version,
                    faceFriendId = null,
                    faceFriendVersion = null,
                    faceStyle = faceMyself.style
                )

                daoEmoji.insertEmoji(room)
            }
        }
    }

    /**
     * Because the class is private, callers outside this repository can only catch it as a plain
     * Exception.
     */
    private class MissingFriendFaceForFriendmojiException : Exception()
}
