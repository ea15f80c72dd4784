package com.velralia.core.data.room.dao

import androidx.room.Dao
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

/**
 * The stickers of exported packs (sticker_pack_exported_emoji); one of each pack is its icon.
 */
@Dao
abstract class StickerPackExportedEmojiDao {

    abstract suspend fun insertEmoji(iconWhatsApp: StickerPackExportedEmojiRoom)

    // The pack's stickers without its icon
    abstract suspend fun selectEmojis(stickerPackId: String): List<StickerPackExportedEmojiRoom>

    abstract suspend fun selectIcon(stickerPackId: String): StickerPackExportedEmojiRoom?

    abstract suspend fun selectEmojiWithEmotion(stickerPackId: String, emotion: String): StickerPackExportedEmojiRoom?
}
