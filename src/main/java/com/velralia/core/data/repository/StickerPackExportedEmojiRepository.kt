package com.velralia.core.data.repository

import com.velralia.core.data.Emoji
import com.velralia.core.data.Face
import com.velralia.core.data.StickerPackExportedEmoji
import com.velralia.core.data.room.MirrorDatabase
import com.velralia.core.data.room.dao.StickerPackExportedEmojiDao
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

/**
 * Stores and reads the exported rows of a sticker pack: one icon row plus one row per source
 * emoji.
 */
class StickerPackExportedEmojiRepository(db: MirrorDatabase, private val repositoryEmojiSuggestions: EmojiSuggestionsRepository) {
    private val daoEmoji = db.stickerPackExportedEmojiDao

    suspend fun getEmojis(stickerPackId: String): List<StickerPackExportedEmoji> {
        return daoEmoji.selectEmojis(stickerPackId)
    }

    suspend fun getIcon(stickerPackId: String): StickerPackExportedEmoji {
        return daoEmoji.selectIcon(stickerPackId)
    }

    suspend fun getEmoji(stickerPackId: String, emotion: String): StickerPackExportedEmoji {
        return daoEmoji.selectEmojiWithEmotion(stickerPackId, emotion)
    }

    /**
     * Inserts the icon row first, then one row per source emoji in list order. faceFriend may be
     * null only when neither the icon nor any source emoji is a friendmoji.
     */
    suspend fun fillStickers(
        faceMyself: Face,
        faceFriend: Face?,
        stickerPackId: String,
        icon: Emoji,
        stickerPackSourceEmojis: List<Emoji>
    ) {
        if (icon.isFriendmoji) {
            if (faceFriend == null) throw MissingFriendFaceForFriendmojiException()

            // Friend face id and version are stored only on friendmoji rows; faceStyle always
            // comes from faceMyself.
            val iconRoom = StickerPackExportedEmojiRoom(
                stickerPackId = stickerPackId,
                emojiId = icon.id,
                emojiEmotion = icon.emotion,
                emojiIconUrlTemplate = icon.dyn,
                emojiWhatsAppEmojisString = null,
                emojiIsFriendmoji = true,
                emojiIsAnimated = icon.isAnimated,
                emojiIsIcon = true,
                faceMyselfId = faceMyself.id,
                faceMyselfVersion = faceMyself.version,
                faceFriendId = faceFriend.id,
                faceFriendVersion = faceFriend.version,
                faceStyle = faceMyself.style
            )

            daoEmoji.insertEmoji(iconRoom)
        } else {
            val iconRoom = StickerPackExportedEmojiRoom(
                stickerPackId = stickerPackId,
                emojiId = icon.id,
                emojiEmotion = icon.emotion,
                emojiIconUrlTemplate = icon.dyn,
                emojiWhatsAppEmojisString = null,
                emojiIsFriendmoji = false,
                emojiIsAnimated = icon.isAnimated,
                emojiIsIcon = true,
                faceMyselfId = faceMyself.id,
                faceMyselfVersion = faceMyself.version,
                faceFriendId = null,
                faceFriendVersion = null,
                faceStyle = faceMyself.style
            )

            daoEmoji.insertEmoji(iconRoom)
        }

        // Source rows carry their WhatsApp suggestions joined with commas, e.g. three suggestions
        // give "a,b,c" and none gives "" rather than null. The icon row's string is null.
        stickerPackSourceEmojis.forEach { emoji ->
            val whatsAppEmojis = repositoryEmojiSuggestions
                .getWhatsAppEmojisForEmojiWithId(emoji.id)
                .joinToString(separator = ",")

            if (emoji.isFriendmoji) {
                // The check runs per emoji, so it throws at the first friendmoji. The icon row and
                // earlier emoji rows are already inserted, and this method does not remove them.
                if (faceFriend == null) throw MissingFriendFaceForFriendmojiException()

                val room = StickerPackExportedEmojiRoom(
                    stickerPackId = stickerPackId,
                    emojiId = emoji.id,
                    emojiEmotion = emoji.emotion,
                    emojiIconUrlTemplate = emoji.dyn,
                    emojiWhatsAppEmojisString = whatsAppEmojis,
                    emojiIsFriendmoji = true,
                    emojiIsAnimated = emoji.isAnimated,
                    emojiIsIcon = false,
                    faceMyselfId = faceMyself.id,
                    faceMyselfVersion = faceMyself.version,
                    faceFriendId = faceFriend.id,
                    faceFriendVersion = faceFriend.version,
                    faceStyle = faceMyself.style
                )

                daoEmoji.insertEmoji(room)
            } else {
                val room = StickerPackExportedEmojiRoom(
                    stickerPackId = stickerPackId,
                    emojiId = emoji.id,
                    emojiEmotion = emoji.emotion,
                    emojiIconUrlTemplate = emoji.dyn,
                    emojiWhatsAppEmojisString = whatsAppEmojis,
                    emojiIsFriendmoji = false,
                    emojiIsAnimated = emoji.isAnimated,
                    emojiIsIcon = false,
                    faceMyselfId = faceMyself.id,
                    faceMyselfVersion = faceMyself.version,
                    faceFriendId = null,
                    faceFriendVersion = null,
                    faceStyle = faceMyself.style
                )

                daoEmoji.insertEmoji(room)
            }
        }
    }

    /**
     * Callers outside this class can catch this only as Exception.
     */
    private class MissingFriendFaceForFriendmojiException : Exception()
}
