/*
 * Stores the stickers of exported packs and reads them per pack, using the is_icon flag to
 * separate the icon from the other stickers; every call suspends.
 */
package com.velralia.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.velralia.core.data.room.entity.StickerPackExportedEmojiRoom

/**
 * The stickers of exported packs (sticker_pack_exported_emoji); one of each pack is its icon.
 */
@Dao
abstract class StickerPackExportedEmojiDao {

    /**
     * Inserts any row, icon or not; the row's is_icon value decides which of the selects finds it.
     */
    @Insert
    abstract suspend fun insertEmoji(iconWhatsApp: StickerPackExportedEmojiRoom)

    // The pack's stickers without its icon
    @Query("SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = :stickerPackId AND is_icon = 0")
    abstract suspend fun selectEmojis(stickerPackId: String): List<StickerPackExportedEmojiRoom>

    /**
     * Null when the pack has no icon row.
     */
    @Query("SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = :stickerPackId AND is_icon = 1")
    abstract suspend fun selectIcon(stickerPackId: String): StickerPackExportedEmojiRoom?

    @Query("SELECT * FROM sticker_pack_exported_emoji WHERE sticker_pack_id = :stickerPackId AND emotion = :emotion")
    abstract suspend fun selectEmojiWithEmotion(stickerPackId: String, emotion: String): StickerPackExportedEmojiRoom?
}
